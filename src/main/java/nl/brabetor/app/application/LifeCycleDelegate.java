package nl.brabetor.app.application;

import android.app.Activity;

/**
 * App-wide lifecycle events reported by AppLifecycleHandler.
 */
public interface LifeCycleDelegate {

    /**
     * No activity of the app is visible any more.
     */
    void onBackground();

    /**
     * An activity is shown after the app was in the background, or for the first time.
     */
    void onForeground(Activity activity);

    /**
     * The last activity of the app has been destroyed.
     */
    void onAppKill();
}
