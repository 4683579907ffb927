/*
 * Wraps the User Messaging Platform consent flow: it first refreshes consent information, then
 * shows the consent form only when the platform reports one is required, and lets the user reopen
 * the privacy options later. Errors at any step are only logged as warnings and are never thrown
 * to the caller.
 */
package nl.brabetor.app.helper

import android.app.Activity
import android.util.Log

import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentHelper {

    @JvmStatic
    fun requestConsentFormIfRequired(activity: Activity) {
        val parameters = ConsentRequestParameters
            .Builder()
            .build()

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            parameters,
            {
                // This runs only in the success callback, because whether a form is required is
                // decided from the refreshed information.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                    if (it != null)
                        logWarning(activity, it)
                }
            },
            { requestConsentError ->
                logWarning(activity, requestConsentError)
            }
        )
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            if (it != null)
                logWarning(activity, it)
        }
    }

    /**
     * Tags the log with the activity's class name so the warning shows which screen failed.
     */
    private fun logWarning(activity: Activity, formError: FormError) {
        Log.w(
            activity.javaClass.canonicalName,
            String.format(
                "Consent form error with error code: %s and message: %s",
                formError.errorCode,
                formError.message
            )
        )
    }
}
