/*
 * Turns an object's state into a byte array and back through a MementoHandler, optionally
 * deflating the payload. The first byte is always the handler version and is written outside any
 * compression, so restore can check it before inflating. Restore failures are logged and returned
 * as false, while save failures are thrown as IllegalStateException.
 */
package app.memento;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import logging.Logger;
import logging.LoggerFactory;

public abstract class Mementos {
	private static final Logger logger = LoggerFactory.getLogger("Memento");

	private static boolean restore(Object object, MementoHandler handler, byte[] memento, boolean compress) {
		// Null input returns false without calling onInvalidVersion.
		if (memento == null) return false;
		InputStream in = new ByteArrayInputStream(memento);
		// The first byte holds the version the memento was written with
		int version = ((ByteArrayInputStream) in).read();
		// Versions newer than the handler's are refused before any inflation, while older ones
		// reach restoreState to be read.
		if (version > handler.version()) {
			logger.error("Invalid memento version: {}", version);
			handler.onInvalidVersion(version, object);
			return false;
		}
		try {
			if (compress) {
				in = new InflaterInputStream(in);
			}
			handler.restoreState(new DataInputStream(in), version, object);
		} catch (IOException e) {
			logger.error("Error restoring memento", e);
			handler.onInvalidVersion(version, object);
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		return true;
	}

	public static boolean restoreCompressed(Object object, MementoHandler handler, byte[] memento) {
		return restore(object, handler, memento, true);
	}

	public static boolean restorePlain(Object object, MementoHandler handler, byte[] memento) {
		return restore(object, handler, memento, false);
	}

	private static byte[] save(Object object, MementoHandler handler, boolean compress) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream(256);
		// The version byte goes straight into the buffer, outside the deflater, which matches the
		// way restore reads it.
		bout.write(handler.version());
		Deflater deflater = compress ? new Deflater(Deflater.BEST_SPEED) : null;
		try {
			OutputStream out = bout;
			if (compress) {
				out = new DeflaterOutputStream(bout, deflater);
			}
			DataOutputStream dout = new DataOutputStream(out);
			handler.saveState(dout, object);
			// Closing finishes the deflate stream and flushes it into bout, so calling toByteArray
			// before this would miss compressed bytes.
			dout.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			if (deflater != null) {
				// DeflaterOutputStream does not end a Deflater that was passed to it when it
				// closes, so its native memory is released here.
				deflater.end();
			}
		}
		return bout.toByteArray();
	}

	public static byte[] saveCompressed(Object object, MementoHandler handler) {
		return save(object, handler, true);
	}

	public static byte[] savePlain(Object object, MementoHandler handler) {
		return save(object, handler, false);
	}
}
