/*
 * Starts the password page on its own, with a registration form that holds only an e-mail, and
 * presses Next. One test registers the same address twice to get the refusal dialog; the other
 * types a password that has no digit. Both start as a guest, so the outcome shows in User.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J32: the password page refuses a weak password and an e-mail that is already registered. */
@RunWith(RobolectricTestRunner.class)
public class RegPage3ActivityTest {

    private static RegPage3Activity register(String email, String password) {
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setEmail(email);
        // The form reaches the page under USER_REGISTRATION_FORM, as the previous page would pass
        // it.
        RegPage3Activity page = Robolectric.buildActivity(RegPage3Activity.class,
                new Intent().putExtra(Tag.USER_REGISTRATION_FORM, form)).setup().get();
        ((EditText) page.findViewById(R.id.editTextPassword)).setText(password);
        page.findViewById(R.id.buttonNext).performClick();
        return page;
    }

    @Test
    public void anEmailAlreadyRegisteredOpensTheLoginOrForgotPasswordDialog() {
        Run.guest();
        String email = "dubbel" + System.nanoTime() + "@example.nl";
        RegPage3Activity first = register(email, "folders123");
        Run.until("the first registration", first::isFinishing);
        // The second attempt, with the same address and another password, made once the first has
        // finished.
        RegPage3Activity again = register(email, "anders456");
        Run.until("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title must be the translated e-mail-in-use text, and the page must stay
        // open.
        assertEquals(App.getInstance().getTranslationModel().getMap().getLOGINEMAILUSED(),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(again.isFinishing());
        // The dialog's positive button starts the login screen for a result.
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(LoginActivity.class, shadowOf(shadowOf(again).getNextStartedActivityForResult().intent).getIntentClass());
    }

    @Test
    public void aPasswordWithoutADigitShowsTheErrorAndSendsNothing() {
        Run.guest();
        RegPage3Activity page = register("zwak" + System.nanoTime() + "@example.nl", "alleenletters");
        // The error shows right after the click, without any wait.
        assertEquals(View.VISIBLE, page.findViewById(R.id.password_err_view_id).getVisibility());
        // Runs the looper for 500 ms to give any request time; the page stays open and the user
        // remains a guest.
        Run.idle(500);
        assertFalse(page.isFinishing());
        assertTrue(User.getInstance().isGuestUser());
    }
}
