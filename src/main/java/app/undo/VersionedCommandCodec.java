package app.undo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A codec that writes a version byte before each {@link Command} body and rejects
 * versions newer than its own on reading.
 */
public abstract class VersionedCommandCodec implements CommandCodec {
	
	/**
	 * Written as a single byte, so it must be in the range 0 to 255.
	 */
	private final int version;
	
	protected VersionedCommandCodec() {
		this(1);
	}
	
	protected VersionedCommandCodec(int version) {
		this.version = version;
	}
	
	protected abstract void writeBody(DataOutput out, Command command) throws IOException;
	
	protected abstract Command readBody(DataInput in, int version) throws IOException;
	
	@Override
	public final void write(DataOutput out, Command command) throws IOException {
		out.writeByte(version);
		writeBody(out, command);
	}
	
	@Override
	public final Command read(DataInput in) throws IOException {
		final int readVersion = in.readUnsignedByte();
		// Older or equal versions are passed on to readBody, which must handle every version up to
		// the current one.
		if (readVersion > version) {
			throw new IOException("Unsupported command version: " + readVersion);
		}
		return readBody(in, readVersion);
	}
}
