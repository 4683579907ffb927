/*
 * Stand-in for the User Messaging Platform entry point (com.google.android.ump.UserMessagingPlatform): with no consent
 * requirement no consent form is needed and no privacy options form exists, so no form is ever shown.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private static final int ERROR_CODE_INVALID_OPERATION = 3;

    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** The form is not required, so the listener hears at once that it was dismissed without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** Privacy options are not required, so there is no form to show: the listener gets an error saying so. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(ERROR_CODE_INVALID_OPERATION, "Privacy options form is not required"));
    }
}
