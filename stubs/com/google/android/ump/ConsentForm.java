/*
 * Stand-in for the User Messaging Platform's ConsentForm (com.google.android.ump.ConsentForm): only its dismissed
 * listener, which the app passes as a lambda.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was shown and dismissed, or did not need to be shown. */
        void onConsentFormDismissed(FormError formError);
    }
}
