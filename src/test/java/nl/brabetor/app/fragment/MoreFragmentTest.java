/*
 * Robolectric tests of the More tab, page 4 of main's ViewPager, for a guest, a new user and a
 * user with a complete profile. moreTab flattens each laid-out row into its visible texts, and
 * expected builds the full list: the fixed menu, then the rows that depend on the account, then
 * the information rows. A RecyclerView only creates children for rows on screen, so the Config
 * uses a 1600dp-tall screen to lay out every row. signIn registers a fresh account and, when a
 * profile is given, waits for the server to save it before the tab is built.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J29: the More tab (tab 4) for a guest and for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MoreFragmentTest {

    /**
     * The menu rows, in the order they must appear.
     */
    private static final List<String> MENU = Arrays.asList("Aanbiedingen", "Folders", "Winkels", "Categorieën",
            "Supermarkt", "Bakker", "Huisdieren");
    private static final List<String> MORE_INFO = Arrays.asList("Instellingen en meldingen", "Meer informatie",
            "Veelgestelde vragen", "Algemene voorwaarden", "Privacybeleid", "Beoordeel onze app", "App versie 2.5.7");

    private MainActivity main;

    /** The More tab's rows once built, each as its shown texts. */
    private List<String> moreTab() {
        // The wait requires more than ten children, so the list is fully laid out before it is
        // read.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(4);
        Run.until("the More list", () -> main.findViewById(R.id.more_rv) != null
                && ((RecyclerView) main.findViewById(R.id.more_rv)).getChildCount() > 10);
        RecyclerView list = main.findViewById(R.id.more_rv);
        List<String> rows = new ArrayList<>();
        // Each child is one row, trimmed to drop the leading space from texts.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)).trim());
        return rows;
    }

    /**
     * Depth-first walk that gives each visible TextView's text a leading space and skips hidden or
     * gone subtrees entirely. Buttons are TextViews, so a card's button label is included. For
     * example, a title, body and button become " title body button".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " " + ((TextView) view).getText();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Signs in with a new account named Anna, and with profile (when given) saved to it. */
    private static void signIn(ModelGetProfile profile) {
        Run.guest();
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        // nanoTime keeps the email unique, so repeated registrations never clash.
        form.setEmail("meer" + System.nanoTime() + "@example.nl");
        form.setPassword("folders123");
        form.setFirst_name("Anna");
        User.getInstance().updateUserInfo(Run.register(form));
        // With no profile, the account has only what the form set.
        if (profile == null) return;
        AtomicBoolean saved = new AtomicBoolean();
        RequestManager.updateProfile(profile, null, new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile result, int code) {
                saved.set(true);
            }
        });
        // The tab reads the profile, so the test waits for the server's success before building
        // it.
        Run.until("the profile saved", saved::get);
    }

    private List<String> expected(List<String> account) {
        List<String> rows = new ArrayList<>(MENU);
        rows.addAll(account);
        rows.addAll(MORE_INFO);
        return rows;
    }

    @Test
    public void aGuestGetsTheMenuALoginCardAndALoginButton() {
        Run.guest();
        List<String> rows = moreTab();
        // The guest's login card flattens its title, explanation and button into one row string.
        assertEquals(expected(Arrays.asList("Je hebt nog geen account Zonder account raak je je favorieten en je lijst kwijt als je van telefoon wisselt. Inloggen")), rows);
        assertEquals("Niet ingelogd", ((TextView) main.findViewById(R.id.user_msg)).getText().toString());
        main.findViewById(R.id.btn_login).performClick();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class, shadowOf(welcome).getIntentClass());
        // The login button opens the welcome screen with VISIBLE_CHECK set to true.
        assertTrue(welcome.getBooleanExtra(Tag.VISIBLE_CHECK, false));
    }

    @Test
    public void aSignedInUserIsWelcomedByNameAndSeesHowCompleteTheProfileIs() {
        signIn(null);
        List<String> rows = moreTab();
        assertEquals(expected(Arrays.asList("Account", "Je profiel is voor 28 procent compleet", "Profiel")), rows);
        // A signed-in user gets a greeting with their first name, and the login button is gone.
        assertEquals("Welkom bij Brabetor Anna", ((TextView) main.findViewById(R.id.user_msg)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void aCompleteProfileHasNoCompletenessRow() {
        // All six profile fields are filled, and with that the completeness row disappears.
        ModelGetProfile complete = new ModelGetProfile();
        complete.setFirstName("Anna");
        complete.setLastName("de Vries");
        complete.setGender("female");
        complete.setZipCode("1012AB");
        complete.setStreetNumber("12");
        complete.setDateOfBirth("1990/01/05");
        signIn(complete);
        assertEquals(expected(Arrays.asList("Account", "Profiel")), moreTab());
    }
}
