/*
 * Copies one stream into another in 512-byte chunks and closes either side on request. readAll and
 * writeAll use this to move whole byte arrays, and both close the stream they are given.
 */
package app.mimevel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    private static final int COPY_BUFFER_SIZE = 512;

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        copyStreamClosing(is, os, true, true);
    }

    public static void copyStreamClosing(
        InputStream is, OutputStream os, boolean closeInput, boolean closeOutput)
        throws IOException {
        try {
            byte[] buf = new byte[COPY_BUFFER_SIZE];
            while (true) {
                // A read returning 0 writes nothing and loops again; only a negative count ends
                // the copy.
                int n = is.read(buf);
                if (n < 0) {
                    break;
                }
                os.write(buf, 0, n);
            }
        } finally {
            // An exception thrown while closing here replaces any exception from the copy loop.
            if (closeInput) {
                try {
                    is.close();
                } catch (Throwable e) {
                    if (closeOutput) {
                        os.close();
                    }

                    throw e;
                }
            }

            if (closeOutput) {
                os.close();
            }
        }
    }

    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyStream(is, os);
        return os.toByteArray();
    }

    public static void writeAll(byte[] data, OutputStream os) throws IOException {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        copyStream(is, os);
    }
}
