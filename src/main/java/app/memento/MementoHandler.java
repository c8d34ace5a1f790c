/*
 * Defines versioned saving and restoring of an object's state over data streams. The static
 * helpers put an unsigned version byte before each memento. readMemento rejects versions newer
 * than the handler's own and passes older ones on to restoreState, so subclasses can still read
 * earlier formats.
 */
package app.memento;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class MementoHandler {

	private final int version;

	public MementoHandler(int version) {
		this.version = version;
	}

	protected static void readMemento(DataInput din, Object target, MementoHandler handler) throws IOException {
		int version = din.readUnsignedByte();
		if (version > handler.version()) throw new IOException("Invalid memento version: " + version);
		handler.restoreState(din, version, target);
	}

	protected static void writeMemento(DataOutput dout, Object target, MementoHandler handler) throws IOException {
		dout.writeByte(handler.version());
		handler.saveState(dout, target);
	}

	public abstract void restoreState(DataInput din, int version, Object object) throws IOException;

	public abstract void saveState(DataOutput dout, Object object) throws IOException;

	public final int version() { return version; }

	/**
	 * Hook for a rejected or unreadable memento; it does nothing by default.
	 */
	public void onInvalidVersion(int version, Object object) {}
}
