/*
 * Stand-in for the location settings status codes (com.google.android.gms.location.LocationSettingsStatusCodes): the
 * code of a settings check the user can fix through a dialog.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;

    private LocationSettingsStatusCodes() {
    }
}
