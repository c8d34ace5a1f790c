// A plain stand-in for the device's Play services check (sign-in services are not rebuilt here). It
// takes the place of the play-services-base class of this name, which reads the Play services app of a
// device: here the services count as present (0, SUCCESS), so the Drive provider is offered and its
// sign-in runs on the token stand-in (GoogleAuthUtil).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
