/*
 * Turns bytes into ciphertext and back; decrypt can reject an unsupported version.
 */
package app.sync;

import java.io.IOException;

public interface BlobTransform {
    
    byte[] encrypt(byte[] plaintext) throws IOException;    
    
    byte[] decrypt(byte[] ciphertext) throws UnsupportedVersionException, IOException;
}
