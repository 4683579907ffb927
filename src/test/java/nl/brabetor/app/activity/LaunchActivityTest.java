package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.service.realmEngine.RealmHelper;
import nl.brabetor.app.settings.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J01: the splash gets a session and the translations from the backend, then routes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Runs the looper until the splash has started another activity, failing after 20 s, and gives
     * that intent's target class; the array carries the intent out of the lambda.
     */
    private static Class<?> routeOf(LaunchActivity launch) {
        Intent[] next = new Intent[1];
        Run.until("the next screen", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return shadowOf(next[0]).getIntentClass();
    }

    /** What the app sent, seen after its own header interceptor. */
    @Rule
    public final Run.Requests requests = new Run.Requests();

    @Test
    public void firstRunGetsAnAnonymousSessionTheExperimentAndTranslationsThenOnboarding() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(OnBoardingActivityDialog.class, routeOf(launch));
        assertFalse(User.getInstance().getToken().isEmpty());
        assertFalse(App.translations().onBoardingLocationTitle().isEmpty());

        // experiment/init first meets the empty token; the refused refresh gets a guest and sends it after all.
        Run.until("the backend's experiment kept", () -> !RealmHelper.getExperiments().isEmpty());
        // The position of the first experiment/init request; the check below needs an anonymous
        // token request before it.
        int init = requests.sent.indexOf(requests.await(0, r -> r.url().encodedPath().endsWith("experiment/init")));
        synchronized (requests.sent) {
            assertTrue(requests.sent.subList(0, init).stream().anyMatch(r -> r.url().encodedPath().endsWith("auth/token/anonymous")));
        }
        // From init on, the first request carrying the experiment header must name home_layout.
        assertEquals("home_layout", requests.await(init, r -> r.header("x-experiment-name") != null).header("x-experiment-name"));
        assertTrue(User.getInstance().isGuestUser());
    }

    @Test
    public void aReturningUserGoesToTheMainScreen() {
        // Stores an anonymous token and Amsterdam as the chosen city, as a finished first run
        // would.
        Run.guest();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class, routeOf(launch));
    }

    @Test
    public void aFirstRunLeftAndReopenedOnTheSplashStillGoesOn() {
        // Pausing and resuming before any route was taken must not stop the splash from routing to
        // onboarding.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().pause().resume().get();
        assertEquals(OnBoardingActivityDialog.class, routeOf(launch));
    }
}
