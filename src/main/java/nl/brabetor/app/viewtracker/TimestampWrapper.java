/*
 * Pairs a value with the uptime-clock time it was wrapped, for measuring visible duration.
 */
package nl.brabetor.app.viewtracker;

import android.os.SystemClock;

public class TimestampWrapper<T> {

    final T mInstance;
    long mCreatedTimestamp;

    TimestampWrapper(final T instance) {
        mInstance = instance;
        mCreatedTimestamp = SystemClock.uptimeMillis();
    }
}
