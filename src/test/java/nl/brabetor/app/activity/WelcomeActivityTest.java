/*
 * Each test resets to a guest and builds the welcome screen, taps a sign-in button and answers the
 * screen it started for a result through answer(), which consumes the next recorded start. Success
 * is read from the activity finishing, its result code, the guest flag and the token in User. For
 * an e-mail login, the intent the welcome screen starts next is used to build MainActivity, which
 * then opens the profile editor.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.fragment.AccountEditFragment;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * J30: the welcome screen signs in with Google or Facebook through the sign-in stand-ins and the backend; after an
 * e-mail login (J31) with an incomplete profile the main screen opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static WelcomeActivity welcome(Intent intent) {
        // Every test begins as a guest, so a sign-in shows as the guest flag turning off.
        Run.guest();
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Answers the sign-in screen the activity started with the given result. */
    private static void answer(Activity activity, int resultCode, Intent data) {
        // Takes the next activity started for a result, removing it from the queue, and delivers
        // the given code and data to the activity for that intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void googleSignInLogsInAndClosesWithOk() {
        // With VISIBLE_CHECK set, the guest favourite button is hidden.
        WelcomeActivity welcome = welcome(new Intent().putExtra(Tag.VISIBLE_CHECK, true));
        // Saved to show that the sign-in replaces the guest token.
        String guestToken = User.getInstance().getToken();
        assertEquals(View.GONE, welcome.findViewById(R.id.btnGuestFavorite).getVisibility());
        welcome.findViewById(R.id.loginGoogle).performClick();
        // A unique id token on each run, taken from the nanosecond clock.
        answer(welcome, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-" + System.nanoTime()));
        Run.until("the welcome screen to close", welcome::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertFalse(User.getInstance().isGuestUser());
        assertNotEquals(guestToken, User.getInstance().getToken());
    }

    @Test
    public void facebookLoginWithDirectAddsTheStoresToFavourites() {
        // _direct with store ids 2 and 3, so after the sign-in both stores become favourites.
        WelcomeActivity welcome = welcome(new Intent().putExtra("_direct", true)
                .putIntegerArrayListExtra("_ids", new ArrayList<>(Arrays.asList(2, 3))));
        ((View) welcome.findViewById(R.id.buttonRegisterFacebook).getParent()).performClick();
        // The click was made on the button's parent view; the result carries an access token.
        answer(welcome, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-" + System.nanoTime()));
        Run.until("the welcome screen to close", welcome::isFinishing);
        assertFalse(User.getInstance().isGuestUser());
        Run.until("the stores among the favourites", () -> RealmRuntime.getFavoriteStoreIds().containsAll(Arrays.asList(2, 3)));
    }

    @Test
    public void aCancelledGoogleSignInShowsTheFailureDialog() {
        WelcomeActivity welcome = welcome(new Intent());
        welcome.findViewById(R.id.loginGoogle).performClick();
        // A cancelled result with no data: after 100 ms of looper time the failure dialog shows,
        // the screen stays open and the user remains a guest.
        answer(welcome, Activity.RESULT_CANCELED, null);
        Run.idle(100);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(App.translations().LOGIN_FAILED_TITLE, title.getText().toString());
        assertFalse(welcome.isFinishing());
        assertTrue(User.getInstance().isGuestUser());
    }

    @Test
    public void anEmailLoginWithAnIncompleteProfileOpensTheProfileOnMoreWithADialog() {
        WelcomeActivity welcome = welcome(new Intent());
        welcome.findViewById(R.id.buttonLogin).performClick();
        // peek leaves the login request in the queue, so answer() can take it next.
        assertEquals(LoginActivity.class, shadowOf(shadowOf(welcome).peekNextStartedActivityForResult().intent).getIntentClass());
        // A login result with completeness score 28 and the logged-in flag; the welcome screen
        // sets RESULT_OK from it.
        answer(welcome, Activity.RESULT_OK, new Intent().putExtra(Tag.USER_PROFILE_COMPLETENESS_SCORE, 28).putExtra("logged_in", true));
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // The intent the welcome screen then started is used to build the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        Run.until("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(App.translations().LOGGED_IN_SUCCESSFULLY,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The pager is on tab index 4, and some host fragment has the profile editor on top.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.fragment_container)).getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(host ->
                ((HostFragment) host).getTopFragment() instanceof AccountEditFragment));
    }
}
