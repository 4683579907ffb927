/*
 * Reports whether the app can post notifications by combining the app-wide setting with the state
 * of the channel named channel1. It also sends the user's notification preference to the server.
 */
package nl.brabetor.app.helper

import android.app.Activity
import android.app.NotificationManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat

import nl.brabetor.app.application.App
import nl.brabetor.app.dataModel.NotificationSetting
import nl.brabetor.app.network.RequestManager
import nl.brabetor.app.network.SimpleNetCallback

object NotificationHelper {

    const val NOTIFICATION_PERMISSION_REQUEST_CODE = 1000

    @JvmStatic
    fun isNotificationEnabled(): Boolean {
        return NotificationManagerCompat.from(App.context()).areNotificationsEnabled()
    }

    @JvmStatic
    fun isNotificationChannel1Enabled(): Boolean {
        // Channels exist only from Android O. Earlier versions, or a channel not yet created,
        // count as enabled, and only importance NONE counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationManagerCompat.from(App.context())
                    .getNotificationChannel("channel1")
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun areNotificationsEnabled(): Boolean {
        // Both must hold: a blocked channel1 reads as disabled even when app notifications are on.
        return isNotificationChannel1Enabled() && isNotificationEnabled()
    }

    @JvmStatic
    fun updateNotificationSettings(activity: Activity, areNotificationsEnabled: Boolean) {
        val callback: SimpleNetCallback<NotificationSetting> = object : SimpleNetCallback<NotificationSetting>() {
            // Success needs no local follow-up, so this call changes no state on the device.
            override fun onSuccess(result: NotificationSetting, statusCode: Int) {
                // Nothing to do on success.
            }
        }

        RequestManager.changeNotificationSetting(activity, areNotificationsEnabled, callback)
    }
}
