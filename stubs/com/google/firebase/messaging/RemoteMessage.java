/*
 * Stand-in for Firebase Messaging's RemoteMessage (com.google.firebase.messaging.RemoteMessage): a push message
 * carrying its data payload, made by whoever delivers the message to the service.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
