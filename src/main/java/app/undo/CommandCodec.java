/*
 * Reads and writes one Command in binary form; CommandStack picks the codec by the command's
 * registered id.
 */
package app.undo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface CommandCodec {

	public abstract Command read(DataInput in) throws IOException;
	
	public abstract void write(DataOutput out, Command command) throws IOException;
	
}
