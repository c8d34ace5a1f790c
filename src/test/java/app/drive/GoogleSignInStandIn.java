package app.drive;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' sign-in on the device (not to be had here): Play services
 * count as present and the token service hands out a plain local token for the chosen account,
 * which LocalDriveServer accepts. Robolectric shadows, because the real play-services classes are
 * on the class path; tests use them with @Config(shadows = ..., instrumentedPackages = the two
 * class names).
 */
public final class GoogleSignInStandIn {

    @Implements(GoogleAuthUtil.class)
    public static class Token {
        @Implementation
        public static String getToken(Context context, android.accounts.Account account, String scope) {
            return "local-token-" + account.name;
        }

        @Implementation
        public static void clearToken(Context context, String token) {
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class Services {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }
}
