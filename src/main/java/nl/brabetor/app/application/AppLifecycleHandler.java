package nl.brabetor.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Turns activity and memory callbacks into app-wide foreground, background and kill events. The
 * app counts as in the background once no activity is started (a configuration change excepted) or
 * once the system reports that its UI is hidden; each event is reported once per change.
 */
public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private final LifeCycleDelegate lifeCycleDelegate;
    /**
     * Starts false, so the first resumed activity reports onForeground.
     */
    private boolean inForeground = false;
    private int startedActivities = 0;
    private int createdActivities = 0;

    public AppLifecycleHandler(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Once per return: further resumes while in the foreground report nothing.
        if (!inForeground) {
            inForeground = true;
            lifeCycleDelegate.onForeground(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A rotation stops one instance before starting its replacement; skipping it avoids a
        // false background event.
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            toBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities--;
        // An activity destroyed for a configuration change is recreated at once, so this is no
        // kill.
        if (createdActivities == 0 && !activity.isChangingConfigurations()) {
            lifeCycleDelegate.onAppKill();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            toBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Called from both onActivityStopped and onTrimMemory; the flag keeps onBackground to one call
     * per change.
     */
    private void toBackground() {
        if (inForeground) {
            inForeground = false;
            lifeCycleDelegate.onBackground();
        }
    }
}
