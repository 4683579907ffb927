/*
 * Registers a new account through the backend, opens MainActivity on the More tab and taps the
 * Profile row to reach AccountEditFragment. It then edits rows that it finds by their translated
 * titles. Each saved change is checked by reading the profile back through APIExtended.getProfile
 * rather than from the screen. The save button is enabled only while the form differs from the
 * loaded values. Pressing back with unsaved edits shows a warning whose right button saves them.
 * Logging out must leave a guest with a new token and no signed-in Google account.
 */
package nl.brabetor.app.fragment;

import static nl.brabetor.app.Run.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J34: the profile opened from the More tab is edited and saved on the backend; logging out makes a guest again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccountEditFragmentTest {

    /**
     * The activity that openProfile builds, kept so that the tests can press back and look up
     * fragments after the helper returns.
     */
    private MainActivity main;

    /** A user signed in with a new account (first name Anna), on the profile screen opened from More → Profile. */
    private AccountEditFragment openProfile() {
        Run.guest();
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        // nanoTime in the address makes each registration unique, so a repeated run does not
        // collide with an email already taken.
        form.setEmail("profiel" + System.nanoTime() + "@example.nl");
        form.setPassword("folders123");
        form.setFirst_name("Anna");
        // The registered user is stored in the User singleton before the activity is built, so
        // MainActivity starts as this user and not as the guest set just before.
        User.getInstance().updateUserInfo(Run.register(form));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(4);
        // The row lookup returns null until the list is laid out, so it serves as the wait
        // condition before the click.
        Run.until("the More list", () -> row(shown(main, MoreFragment.class), App.translations().PROFILE) != null);
        row(shown(main, MoreFragment.class), App.translations().PROFILE).performClick();
        Run.until("the profile", () -> row(shown(main, AccountEditFragment.class), Translation.get(UserEnum.VOORNAME)) != null);
        return shown(main, AccountEditFragment.class);
    }

    /** The list row titled title, or null. */
    private static View row(Fragment fragment, String title) {
        if (fragment == null) return null;
        // MoreFragment keeps its rows in more_rv, while the profile screen uses recycler_view, so
        // one lookup serves both.
        RecyclerView list = fragment.requireView().findViewById(fragment instanceof MoreFragment ? R.id.more_rv : R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_text);
            // Only children that are laid out at the moment are searched, so a row scrolled off
            // screen reads as absent.
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static TextView value(Fragment fragment, UserEnum field) {
        // Throws if the row titled with the field's translation is not on screen, because row
        // returns null in that case.
        return row(fragment, Translation.get(field)).findViewById(R.id.item_right_txt);
    }

    private static ModelGetProfile savedProfile() {
        AtomicReference<ModelGetProfile> profile = new AtomicReference<>();
        // Only onSuccess is overridden, so a failed request leaves the reference null and the wait
        // below never sees a profile.
        APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile result, int statusCode) {
                profile.set(result);
            }
        });
        Run.until("the saved profile", () -> profile.get() != null);
        return profile.get();
    }

    @Test
    public void anEditLeftUnsavedIsSavedFromTheWarningAndTheScreenCloses() {
        AccountEditFragment profile = openProfile();
        TextView save = profile.requireView().findViewById(R.id.right_btn);
        // A form that has just opened has nothing to save, so the button starts disabled.
        assertFalse(save.isEnabled());
        value(profile, UserEnum.VOORNAME).setText("Anneke");
        assertTrue(save.isEnabled());
        main.onBackPressed();
        View warning = main.findViewById(R.id.save_warning_parent);
        assertNotNull(warning);
        // Choosing save in the warning both stores the edit and leaves the profile, so the screen
        // disappears and the backend then returns Anneke.
        warning.findViewById(R.id.right_btn).performClick();
        Run.until("the profile to close", () -> shown(main, AccountEditFragment.class) == null);
        assertEquals("Anneke", savedProfile().getFirstName());
    }

    @Test
    public void genderAndBirthDateArePickedInDialogsAndTypingTheOldValueBackLeavesNothingToSave() {
        AccountEditFragment profile = openProfile();
        TextView save = profile.requireView().findViewById(R.id.right_btn);
        value(profile, UserEnum.VOORNAME).setText("Anneke");
        // Typing the original name back makes the form equal to the loaded profile again, which
        // disables save once more.
        value(profile, UserEnum.VOORNAME).setText("Anna");
        assertFalse(save.isEnabled());

        row(profile, Translation.get(UserEnum.GESLACHT)).findViewById(R.id.container).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the gender list is expected to show WOMAN and to be stored by the backend
        // as female.
        genders.getListView().performItemClick(null, 2, 2);
        Run.idle(100);
        assertEquals(Translation.get(UserEnum.WOMAN), value(profile, UserEnum.GESLACHT).getText().toString());

        row(profile, Translation.get(UserEnum.GEBOORTEDATUM)).findViewById(R.id.container).performClick();
        Run.idle(100);
        // The date picker is a platform DialogFragment tagged CalendarDialogFragment, so it is
        // found through getFragmentManager and not the support manager.
        android.app.AlertDialog calendar = (android.app.AlertDialog) ((DialogFragment) main.getFragmentManager()
                .findFragmentByTag("CalendarDialogFragment")).getDialog();
        ((DatePicker) ((ViewGroup) calendar.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(1990, 0, 5);
        calendar.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Run.idle(100);
        assertEquals("05 januari 1990", value(profile, UserEnum.GEBOORTEDATUM).getText().toString());

        save.performClick();
        // Save becomes disabled again once the changes are stored, which is the signal that the
        // request is done.
        Run.until("the save", () -> !save.isEnabled());
        ModelGetProfile saved = savedProfile();
        assertEquals("female", saved.getGender());
        assertEquals("1990/01/05", saved.getDateOfBirth());
    }

    @Test
    public void loggingOutMakesAGuestWithANewSessionAndSignsOutOfGoogle() {
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("idToken", "google-" + System.nanoTime()));
        AccountEditFragment profile = openProfile();
        String token = User.getInstance().getToken();
        row(profile, Translation.get(UserEnum.UITLOGGEN)).performClick();
        Run.until("the profile to close", () -> shown(main, AccountEditFragment.class) == null);
        assertTrue(User.getInstance().isGuestUser());
        // The guest gets a new session, so its token differs from the registered user's token.
        assertNotEquals(token, User.getInstance().getToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
    }
}
