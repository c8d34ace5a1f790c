/*
 * Wraps sync payloads for upload and verifies them on download. encrypt signs the raw bytes with
 * HMAC-SHA1 and appends them deflated. decrypt inflates the payload when its flag is set and
 * rejects it unless the stored digest matches. Neither method encrypts; the payload is only
 * compressed and signed, using the constant key bytes through a single shared instance.
 */
package app.cloud;

import app.mimevel.util.StreamUtils;
import app.sync.BlobTransform;
import app.sync.UnsupportedVersionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

// Blob layout: version byte, compressed flag byte, 20-byte HMAC-SHA1 of the payload, then the payload
public class SignedCompressor implements BlobTransform {
   private static final SignedCompressor INSTANCE = new SignedCompressor();
   private static final byte[] key = "SIGNING_KEY_PLACEHOLDER".getBytes(StandardCharsets.US_ASCII);

   private SignedCompressor() {
   }

   /**
    * Reads the array from the given offset, inflating it only when the blob's flag marks it as
    * compressed.
    */
   private InputStream openStream(byte[] data, int offset, boolean compressed) {
      InputStream stream = new ByteArrayInputStream(data, offset, data.length - offset);
      if (compressed) {
         stream = new InflaterInputStream(stream);
      }

      return stream;
   }

   public static SignedCompressor getInstance() {
      return INSTANCE;
   }

   /**
    * Builds a fresh Mac for each call, so concurrent callers share no Mac state; a missing
    * algorithm surfaces as IllegalStateException.
    */
   private static byte[] sign(byte[] data) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA1");
         Mac mac = Mac.getInstance("HmacSHA1");
         mac.init(keySpec);
         return mac.doFinal(data);
      } catch (InvalidKeyException | NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public byte[] decrypt(byte[] data) throws UnsupportedVersionException, IOException {
      // 22 is the two header bytes plus the 20-byte digest; any shorter blob cannot hold a header
      // and is rejected.
      int signatureOffset = 22;
      if (data.length < signatureOffset) {
         throw new IOException("Length: " + data.length);
      } else {
         int version = data[0] & 255;
         if (version >= 1 && version <= 3) {
            boolean compressed = data[1] != 0;
            byte[] digest = Arrays.copyOfRange(data, 2, signatureOffset);
            InputStream inputStream = this.openStream(data, signatureOffset, compressed);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(256);
            // The whole payload is inflated before the digest is checked, because the digest
            // covers the uncompressed bytes.
            StreamUtils.copyStream(inputStream, byteStream);
            byte[] payload = byteStream.toByteArray();
            byte[] computedDigest = sign(payload);
            if (!Arrays.equals(digest, computedDigest)) {
               throw new IOException("Signature mismatch!");
            } else {
               return payload;
            }
         } else {
            throw new UnsupportedVersionException(version);
         }
      }
   }

   @Override
   public byte[] encrypt(byte[] data) throws IOException {
      byte[] digest = sign(data);
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream(256);
      // Writes version 3 with the compressed flag set, then the digest of the uncompressed input,
      // so decrypt's checks accept the result.
      byteStream.write(3);
      byteStream.write(1);
      byteStream.write(digest);
      // Level 1 favors speed over size; end releases the deflater's native memory even if copying
      // fails.
      Deflater deflater = new Deflater(1);
      try {
         InputStream inputStream = new DeflaterInputStream(new ByteArrayInputStream(data), deflater);
         StreamUtils.copyStream(inputStream, byteStream);
      } finally {
         deflater.end();
      }
      return byteStream.toByteArray();
   }
}
