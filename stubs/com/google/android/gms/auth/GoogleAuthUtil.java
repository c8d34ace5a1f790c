// A plain stand-in for Google sign-in's token service (sign-in services are not rebuilt here). It takes
// the place of the play-services-auth class of this name, which needs Play services on a device: the
// Drive backend asks it for the chosen account's access token and gets a plain local token, which the
// Drive stand-in server (stubs/app/drive/LocalDriveServer) accepts.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        return "local-token-" + account.name;
    }

    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
    }
}
