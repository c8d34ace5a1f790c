/*
 * Checks that SignedCompressor round-trips data and refuses a blob with one flipped bit.
 */
package app.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SignedCompressorTest {

    @Test
    public void blobWithAlteredSignatureIsRefused() throws Exception {
        SignedCompressor codec = SignedCompressor.getInstance();
        byte[] data = "settings payload settings payload".getBytes(StandardCharsets.UTF_8);
        byte[] blob = codec.encrypt(data);
        assertArrayEquals(data, codec.decrypt(blob));

        // Flipping the low bit of byte 2 must make decrypt throw an IOException with the signature
        // message instead of returning altered data.
        blob[2] ^= 1;
        try {
            codec.decrypt(blob);
            fail();
        } catch (IOException e) {
            assertEquals("Signature mismatch!", e.getMessage());
        }
    }
}
