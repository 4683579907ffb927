/*
 * Builds a BiometricPrompt and its PromptInfo for an AppCompatActivity. createBiometricPrompt
 * sends each final outcome to one lambda: the AuthenticationResult on success, or null on an
 * error. A rejected attempt does not call the lambda. Callbacks run on the activity's main
 * executor, and the PromptInfo from createPromptInfo is what BiometricPrompt.authenticate takes to
 * show the dialog.
 */
package nl.brabetor.app.encryption

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

object BiometricPromptUtils {
    private const val TAG = "BiometricPromptUtils"
    fun createBiometricPrompt(
        activity: AppCompatActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult?) -> Unit
    ): BiometricPrompt {
        // Callbacks arrive on the main thread, so processSuccess may update views directly.
        val executor = ContextCompat.getMainExecutor(activity)
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errCode, errString)
                // An error ends the prompt, for example when the negative button is tapped, and
                // null lets the caller tell this apart from success.
                processSuccess(null)
                Log.d(TAG, "errCode is $errCode and errString is: $errString")
            }

            // A rejected biometric leaves the prompt open for another try, so processSuccess is
            // not called here.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(TAG, "Biometric authentication failed for unknown reason.")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                Log.d(TAG, "Authentication was successful")
                processSuccess(result)
            }
        }
        return BiometricPrompt(activity, executor, callback)
    }

    fun createPromptInfo(activity: AppCompatActivity): BiometricPrompt.PromptInfo {

        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.setTitle("Title")
        builder.setSubtitle("SubTitle")
        builder.setDescription("Description")
        // No extra confirm tap is needed after passive biometrics such as face, so success is
        // reported right away.
        builder.setConfirmationRequired(false)
        // build() requires negative text when device credentials are not allowed. Tapping the
        // button reports an error, which reaches the caller as null.
        builder.setNegativeButtonText("NegativeButton")

        return builder.build()
    }
}
