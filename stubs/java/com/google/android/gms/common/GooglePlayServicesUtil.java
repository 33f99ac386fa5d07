// Stand-in for Google Play services' availability check, which no registry here serves: the
// stand-in GCM client of stubs/ is always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    static final int SUCCESS = 0, SERVICE_MISSING = 1, SERVICE_VERSION_UPDATE_REQUIRED = 2, SERVICE_DISABLED = 3, SERVICE_INVALID = 9;

    /** Availability of the services on the device: SUCCESS, as the stand-in client is built in. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /** Whether the user can mend the given availability result (install, update or enable). */
    public static boolean isUserRecoverableError(int resultCode) {
        return resultCode == SERVICE_MISSING || resultCode == SERVICE_VERSION_UPDATE_REQUIRED || resultCode == SERVICE_DISABLED || resultCode == SERVICE_INVALID;
    }
}
