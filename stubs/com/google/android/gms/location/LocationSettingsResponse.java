/*
 * Stand-in for the location settings answer (com.google.android.gms.location.LocationSettingsResponse): the settings
 * satisfy the request.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
