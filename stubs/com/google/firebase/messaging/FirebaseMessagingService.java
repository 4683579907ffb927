/*
 * Stand-in for Firebase Messaging's service base class (com.google.firebase.messaging.FirebaseMessagingService): an
 * android.app.Service that the push service would hand new tokens and messages to. Nothing delivers pushes here; a run
 * calls onNewToken or onMessageReceived with a RemoteMessage itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
