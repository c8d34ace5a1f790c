/*
 * Builds an RSA public key from a string in the app's resources and keeps it in a static field, so
 * later callers reuse the same key.
 */
package app.game;

import android.content.Context;

import app.mimevel.util.Base64Codec;
import logging.Logger;
import logging.LoggerFactory;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public abstract class PublicKeys
{

    private static final Logger log = LoggerFactory.getLogger("GPLK");
    private static PublicKey cachedKey;

    /**
     * Decodes the resource string with Base64Codec and parses the bytes as an X.509-encoded key.
     * Any failure in either step is logged and rethrown as IllegalStateException, so the caller
     * gets an unchecked error instead of a null key.
     */
    private static PublicKey loadPublicKey(Context context)
    {
        PublicKey encodeToPublic;

	    try {

		    byte[] buffer = Base64Codec.decode(context.getString(ResourceIds.publicKey));
		    encodeToPublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
            return encodeToPublic;
	    }
	    catch (Exception exc) {

		    log.error("Error generating pk", exc);
		    throw new IllegalStateException(exc);
	    }
    }

    /**
     * Loads the key on the first call only; later calls return the cached key whatever Context
     * they pass. If loading throws, cachedKey stays null and the next call tries again.
     */
    static PublicKey getPublicKey(Context context)
    {
        if (cachedKey == null) {

	        cachedKey = loadPublicKey(context);
        }

        return cachedKey;
    }
}
