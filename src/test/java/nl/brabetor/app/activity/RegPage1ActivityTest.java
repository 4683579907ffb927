/*
 * Walks through the three registration pages the way the system would. next() presses Next, checks
 * which page was started for a result and builds that page from a parceled copy of the intent, so
 * the form passed between pages must survive being written to a Parcel. After the last page
 * registers, the test asks the backend for the profile and hands each page's result back to the
 * page before it. Finally it opens the login screen to check the saved log-in.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J32: registering in three pages; the new log-in is saved on the device and offered by the login screen (J31). */
@RunWith(RobolectricTestRunner.class)
public class RegPage1ActivityTest {

    /** Clicks Next and opens the page it started as the system would, with the Intent passed on in a Parcel. */
    private static <T extends Activity> T next(Activity page, Class<T> type) {
        page.findViewById(R.id.buttonNext).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Fails unless the page that was started is the expected next one.
        assertEquals(type, shadowOf(started.intent).getIntentClass());
        Parcel parcel = Parcel.obtain();
        started.intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without this, createFromParcel would read from the
        // end of the written data.
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    @Test
    public void threePagesRegisterTheAccountAndSaveTheLogIn() {
        Run.guest();
        // A fresh address on each run, taken from the nanosecond clock, so the backend never sees
        // it as already registered.
        String email = "nieuw" + System.nanoTime() + "@example.nl";
        RegPage1Activity page1 = Robolectric.buildActivity(RegPage1Activity.class).setup().get();
        ((EditText) page1.findViewById(R.id.editTextFirstName)).setText("Anna");
        ((EditText) page1.findViewById(R.id.editTextLastName)).setText("de Vries");
        RegPage2Activity page2 = next(page1, RegPage2Activity.class);
        // With the space a keyboard adds after a word.
        ((EditText) page2.findViewById(R.id.editTextEmail)).setText(email + " ");
        RegPage3Activity page3 = next(page2, RegPage3Activity.class);
        ((EditText) page3.findViewById(R.id.editTextPassword)).setText("folders123");
        page3.findViewById(R.id.buttonNext).performClick();

        Run.until("the last page to close", page3::isFinishing);
        // The last page ends with RESULT_OK and a registered flag, and the user is no longer a
        // guest.
        assertEquals(Activity.RESULT_OK, shadowOf(page3).getResultCode());
        assertTrue(shadowOf(page3).getResultIntent().getBooleanExtra("registered", false));
        assertFalse(User.getInstance().isGuestUser());
        AtomicReference<ModelGetProfile> profile = new AtomicReference<>();
        // Fetches the profile through the API as the new user; the callback fills the reference
        // that the wait below checks.
        APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile result, int statusCode) {
                profile.set(result);
            }
        });
        Run.until("the new profile", () -> profile.get() != null);
        // The stored e-mail has no trailing space, although a space was typed after it.
        assertEquals("Anna de Vries " + email, profile.get().getFirstName() + " " + profile.get().getLastName() + " " + profile.get().getEmail());
        // Results are passed back last page first, page 3 to page 2 and then page 2 to page 1,
        // which must then finish with the registered flag as well.
        shadowOf(page2).receiveResult(page3.getIntent(), Activity.RESULT_OK, shadowOf(page3).getResultIntent());
        shadowOf(page1).receiveResult(page2.getIntent(), Activity.RESULT_OK, shadowOf(page2).getResultIntent());
        assertTrue(page1.isFinishing());
        assertTrue(shadowOf(page1).getResultIntent().getBooleanExtra("registered", false));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView emailView = login.findViewById(R.id.editTextEmail);
        // The login screen's e-mail suggestions appear once its adapter is set, with the new
        // address first.
        Run.until("the saved log-in offered", () -> emailView.getAdapter() != null);
        assertEquals(email, emailView.getAdapter().getItem(0));
        // Choosing that first suggestion fills in the password that was registered with it.
        emailView.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("folders123", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
    }
}
