/*
 * Stand-in for the Facebook SDK's settings (com.facebook.FacebookSdk): the SDK is not set up here (the manifest holds
 * no Facebook application id), so the application id is null until a run sets one.
 */
package com.facebook;

public final class FacebookSdk {

    private static volatile String applicationId;

    private FacebookSdk() {
    }

    /**
     * Unset gives null here, whereas the real SDK throws before it is initialised.
     */
    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String applicationId) {
        FacebookSdk.applicationId = applicationId;
    }
}
