/*
 * Drives MainActivity into the background with Robolectric and reads the TimerTask that App keeps
 * in its private timerTask field. It runs that task by hand so that no real ten minutes need to
 * pass. Once the task has run, resuming must start LaunchActivity for a result with
 * App.DATA_UPDATE_CODE. Feeding RESULT_OK back must then mark the activity's data invalidated and
 * put an _invalidate flag on its finishing result. When the task is not run, a resume starts
 * nothing, and LaunchActivity built after the task has run starts no relaunch of its own.
 */
package nl.brabetor.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.TimerTask;

import nl.brabetor.app.Run;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J02: after ten minutes in the background the splash runs again and the screens learn that their data is stale. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Puts the app in the background and returns the timer task App scheduled, checking it is due in ten minutes. */
    private static TimerTask toBackground(ActivityController<?> activity) throws Exception {
        activity.pause().stop();
        // timerTask is private in App, so the helper reads it by reflection, and a rename of that
        // field breaks every test here.
        Field field = App.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        TimerTask task = (TimerTask) field.get(App.getInstance());
        // The delay is measured as scheduled time minus now, 600000 ms, with a 2000 ms tolerance
        // for the time spent stopping the activity and reading the field.
        assertEquals(600000, task.scheduledExecutionTime() - System.currentTimeMillis(), 2000);
        return task;
    }

    @Test
    public void backAfterTenMinutesTheSplashRefreshesAndTheDataIsMarkedInvalidated() throws Exception {
        Run.guest();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Calling run() here makes the ten minutes count as elapsed, so the restart that follows
        // is treated as a long absence.
        toBackground(main).run();
        main.restart().resume();

        ShadowActivity.IntentForResult relaunch = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(LaunchActivity.class.getName(), relaunch.intent.getComponent().getClassName());
        assertEquals(App.DATA_UPDATE_CODE, relaunch.requestCode);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, relaunch.intent).setup().get();
        Run.until("the splash to finish", launch::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());

        // The splash's RESULT_OK is handed back under the same intent MainActivity started, which
        // is what triggers the invalidation checked next.
        shadowOf(main.get()).receiveResult(relaunch.intent, Activity.RESULT_OK, null);
        assertTrue(main.get().didAppDataInvalidated());
        main.get().finish();
        // On finish the flag travels as the boolean extra _invalidate on the result intent, and it
        // reads false if the extra is absent.
        assertTrue(shadowOf(main.get()).getResultIntent().getBooleanExtra("_invalidate", false));
    }

    @Test
    public void aShortAbsenceOrAReturnToTheSplashItselfStartsNoRelaunch() throws Exception {
        Run.guest();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The task is fetched but not run, so this resume comes before the ten minutes are up.
        toBackground(main);
        main.restart().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // This time the task does run, yet a LaunchActivity built on its own must not start itself
        // again for a result.
        toBackground(main).run();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(launch).getNextStartedActivityForResult());
    }
}
