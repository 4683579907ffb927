/*
 * Builds the reset screen, types an address and presses its send button, whose view id is
 * buttonLogin. An address registered first through Run.register leads to the confirmation screen.
 * An address that was never registered gets a not-found dialog, and the screen stays open.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J33: asking for a new password by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private static ResetPasswordActivity send(String email) {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.editTextEmail)).setText(email);
        reset.findViewById(R.id.buttonLogin).performClick();
        return reset;
    }

    @Test
    public void aKnownEmailShowsTheEmailSentScreen() {
        Run.guest();
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setEmail("vergeten" + System.nanoTime() + "@example.nl");
        form.setPassword("folders123");
        // The account must exist before the reset is asked for.
        Run.register(form);

        ResetPasswordActivity reset = send(form.getEmail());
        Run.until("the confirmation", reset::isFinishing);
        // The reset screen finishes after starting the confirmation screen.
        assertEquals(ResetPasswordFinishActivity.class, shadowOf(shadowOf(reset).getNextStartedActivity()).getIntentClass());
        // The confirmation screen is built on its own, without the started intent, and shows the
        // e-mail-sent translation as its title.
        ResetPasswordFinishActivity done = Robolectric.buildActivity(ResetPasswordFinishActivity.class).setup().get();
        assertEquals(App.translations().EMAIL_SENT, ((TextView) done.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void anUnknownEmailIsReportedAsNotFound() {
        Run.guest();
        ResetPasswordActivity reset = send("onbekend" + System.nanoTime() + "@example.nl");
        Run.until("the answer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is the user-not-found translation.
        assertEquals(App.translations().LOGIN_USER_NOT_FOUND_MESSAGE, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(reset.isFinishing());
    }
}
