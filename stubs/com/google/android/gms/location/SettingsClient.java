/*
 * Stand-in for the location settings client (com.google.android.gms.location.SettingsClient): the device here has no
 * Play services to ask, and the app checks the GPS provider itself, so every settings check succeeds.
 */
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    SettingsClient() {
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
