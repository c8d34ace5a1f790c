/*
 * Keeps a Dropbox OAuth credential in SharedPreferences under four keys. The client id, refresh
 * token and access token each go through NonceXorCipher and Base64 before storing and are reversed
 * on reading, while the expiry is a plain long. saveCredential writes all four after sign-in,
 * updateCredential later rewrites only the access token and expiry, getCredential rebuilds a
 * DbxCredential, and clear empties the store. migrate runs first so that data without a client id
 * gains the fields the readers require.
 */
package app.dropbox;

import app.mimevel.util.Base64Codec;
import app.mimevel.util.NonceXorCipher;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

class CredentialStore {
    private static final logging.Logger LOG = logging.LoggerFactory.getLogger(CredentialStore.class.getSimpleName());

    private final SharedPreferences prefs;

    public CredentialStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Putting null removes a string key, so afterwards getCredential returns null; the expiry is
     * reset to 0 rather than removed.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dropboxClientId", null);
        editor.putString("dropboxRefreshToken", null);
        editor.putString("dropboxAccessToken", null);
        editor.putLong("dropboxExpiresAt", 0);
        editor.apply();
    }

    @Nullable
    public com.dropbox.core.oauth.DbxCredential getCredential() {
        String encryptedAccessToken = prefs.getString("dropboxAccessToken", null);
        if (encryptedAccessToken == null) {
            return null;
        }

        String accessToken = decrypt(encryptedAccessToken);
        long expiresAt = prefs.getLong("dropboxExpiresAt", 0);
        String refreshToken = decrypt(prefs.getString("dropboxRefreshToken", null));
        String clientId = decrypt(prefs.getString("dropboxClientId", null));

        return new com.dropbox.core.oauth.DbxCredential(accessToken, expiresAt, refreshToken, clientId);
    }

    /**
     * Runs only while a client id is missing, so once it has written one, later calls do nothing.
     */
    public void migrate(String clientId) {
        // Converts stored data that has an access token but no client id: fills in the client id,
        // marks the refresh token as absent and lets the access token never expire.
        if (prefs.contains("dropboxAccessToken") && !prefs.contains("dropboxClientId")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("dropboxClientId", encrypt(clientId));
            editor.putString("dropboxRefreshToken", encrypt("NONE"));
            // Re-save the stored access token in encrypted form
            editor.putString("dropboxAccessToken", encrypt(prefs.getString("dropboxAccessToken", "")));
            editor.putLong("dropboxExpiresAt", Long.MAX_VALUE);
            editor.apply();
        }
    }

    /**
     * Every field of the credential must be non-null, because encrypt rejects null through
     * requireNonNull; a credential without a refresh token throws here.
     */
    public void saveCredential(com.dropbox.core.oauth.DbxCredential credential) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dropboxClientId", encrypt(credential.getAppKey()));
        editor.putString("dropboxRefreshToken", encrypt(credential.getRefreshToken()));
        editor.putString("dropboxAccessToken", encrypt(credential.getAccessToken()));
        editor.putLong("dropboxExpiresAt", credential.getExpiresAt());
        editor.apply();
    }

    public void updateCredential(com.dropbox.core.oauth.DbxCredential credential) {
        String encryptedAccessToken = prefs.getString("dropboxAccessToken", null);
        String oldAccessToken = encryptedAccessToken == null ? null : decrypt(encryptedAccessToken);
        // When no access token is stored, oldAccessToken is null and this comparison is false, so
        // the checks and the write below still run; a repeated call with the same token writes
        // nothing.
        if (credential.getAccessToken().equals(oldAccessToken)) {
            // Access token has not changed after all; no need to update
            return;
        }

        LOG.debug("updateCredential(credential={})", credential);

        // Validate credential (must not change client id or refresh token after initialisation)
        String clientId = decrypt(prefs.getString("dropboxClientId", null));
        String refreshToken = decrypt(prefs.getString("dropboxRefreshToken", null));

        // Both stored values must exist, since decrypt throws NullPointerException on a missing
        // key; a mismatch of either aborts before anything is written.
        if (!credential.getAppKey().equals(clientId) || !credential.getRefreshToken().equals(refreshToken)) {
            throw new IllegalArgumentException();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dropboxAccessToken", encrypt(credential.getAccessToken()));
        editor.putLong("dropboxExpiresAt", credential.getExpiresAt());
        editor.apply();
    }

    /**
     * Applies NonceXorCipher.encrypt and then Base64Codec.encode so the result can be kept as a
     * string preference; decrypt undoes the two steps in reverse order.
     */
    @NonNull
    private String encrypt(@Nullable String value) {
        //noinspection ConstantConditions
        return Base64Codec.encode(NonceXorCipher.encrypt(Objects.requireNonNull(value)));
    }

    @NonNull
    private String decrypt(@Nullable String value) {
        //noinspection ConstantConditions
        return NonceXorCipher.decrypt(Base64Codec.decode(Objects.requireNonNull(value)));
    }
}
