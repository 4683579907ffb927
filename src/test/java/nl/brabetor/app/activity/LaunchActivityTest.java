package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J01: the splash gets a session and the translations from the backend, then routes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static Class<?> routeOf(LaunchActivity launch) {
        Intent[] next = new Intent[1];
        Run.until("the next screen", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return shadowOf(next[0]).getIntentClass();
    }

    @Test
    public void firstRunGetsAnAnonymousSessionAndTranslationsThenOnboarding() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(OnBoardingActivityDialog.class, routeOf(launch));
        assertFalse(User.getInstance().getToken().isEmpty());
        assertFalse(App.translations().onBoardingLocationTitle().isEmpty());
    }

    @Test
    public void aReturningUserGoesToTheMainScreen() {
        Run.guest();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class, routeOf(launch));
    }
}
