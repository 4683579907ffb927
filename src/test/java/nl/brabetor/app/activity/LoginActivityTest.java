/*
 * Logs in through LoginActivity against the backend. Each account test first registers a fresh
 * e-mail with Run.register, then tries the shared password or a wrong one. It checks the activity
 * result and the user's guest flag, or the refusal dialog. A third test saves two log-ins with
 * UserCredentials and checks that picking one from the narrowed autocomplete list also fills in
 * its own password.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J31: logging in with e-mail and password against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Used for both registration and the successful login; the refusal test types a different
     * password.
     */
    private static final String PASSWORD = "geheim123";

    /** A guest session on a device, and an account the backend already knows. */
    private static String existingAccount() {
        Run.guest();
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        // System.nanoTime makes each address unique, so registrations in one run never hit an
        // account that already exists.
        form.setEmail("login" + System.nanoTime() + "@example.nl");
        form.setPassword(PASSWORD);
        Run.register(form);
        return form.getEmail();
    }

    private static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        // Checks that the button is enabled once both fields hold text, before clicking it.
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void theRightPasswordLogsInAndClosesWithOk() {
        LoginActivity login = logIn(existingAccount(), PASSWORD);
        // The login completes asynchronously, so the test waits for the screen to finish.
        Run.until("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The result intent marks the login with a true "logged_in" extra, and the user is no
        // longer a guest.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("logged_in", false));
        assertFalse(User.getInstance().isGuestUser());
    }

    @Test
    public void aSavedLogInPickedFromTheNarrowedListFillsInItsOwnPassword() {
        Run.guest();
        UserCredentials device = new UserCredentials(Robolectric.buildActivity(LoginActivity.class).setup().get(), false);
        AtomicInteger saved = new AtomicInteger();
        // Each save reports completion through the callback; the test waits for the first before
        // starting the second.
        device.encryptAndSaveUser(new AppUser("anna@example.nl", "anna1234"), saved::incrementAndGet);
        Run.until("the first log-in saved", () -> saved.get() == 1);
        device.encryptAndSaveUser(new AppUser("bert@example.nl", "bert1234"), saved::incrementAndGet);
        Run.until("the second log-in saved", () -> saved.get() == 2);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView email = login.findViewById(R.id.editTextEmail);
        // The e-mail field gets its adapter once the saved log-ins are loaded.
        Run.until("the saved log-ins offered", () -> email.getAdapter() != null);
        email.setText("b");
        // Typing "b" narrows the list to bert's entry alone.
        Run.until("the list narrowed", () -> email.getAdapter().getCount() == 1);
        // Calls the listener directly for position 0, the one remaining entry; parent and view are
        // passed as null.
        email.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("bert@example.nl", email.getText().toString());
        assertEquals("bert1234", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedWithAForgotPasswordWay() {
        LoginActivity login = logIn(existingAccount(), "verkeerd99");
        Run.until("the refusal", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong password shows the INVALID_ENTRY dialog, and the user stays a guest with the
        // screen open.
        assertEquals(App.translations().INVALID_ENTRY, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(User.getInstance().isGuestUser());
        assertFalse(login.isFinishing());
        // The negative button is the forgot-password way and starts ResetPasswordActivity.
        dialog.findViewById(R.id.negative_button).performClick();
        assertEquals(ResetPasswordActivity.class, shadowOf(shadowOf(login).getNextStartedActivity()).getIntentClass());
    }
}
