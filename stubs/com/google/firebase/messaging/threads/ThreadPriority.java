/*
 * Stand-in for Firebase Messaging's thread priority (com.google.firebase.messaging.threads.ThreadPriority): what a
 * pooled executor's threads are for.
 */
package com.google.firebase.messaging.threads;

public enum ThreadPriority {
    HIGH_SPEED
}
