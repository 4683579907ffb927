/*
 * Tests for the settings screen reached from the More tab by a newly registered user whose device
 * has a push token: the notifications switch, the notification permission path, account deletion
 * and picking a city. openSettings gives the device a unique token, registers an account with a
 * unique e-mail through Run.register, and stores it in the User singleton before MainActivity
 * starts. It then moves the pager to page 4 and taps the More row with the translated settings
 * title. The public static row() finds a list row by its title among laid-out children only, and
 * the class config makes the screen tall so that every row is laid out.
 */
package nl.brabetor.app.fragment;

import static nl.brabetor.app.Run.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicReference;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.SearchCitiesActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.dataModel.NotificationSetting;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.notification.NotificationService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J35: settings opened from the More tab of a signed-in user, on a phone that has a push token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UserSettingsFragmentTest {

    /**
     * Set by openSettings(); the tests and notificationsOnTheBackend use it afterwards.
     */
    private MainActivity main;

    private UserSettingsFragment openSettings() {
        Run.guest();
        // nanoTime keeps the push token distinct between tests, like the e-mail address below.
        Robolectric.buildService(NotificationService.class).create().get().onNewToken("fcm-" + System.nanoTime());
        ModelUserRegistrationForm form = new ModelUserRegistrationForm();
        form.setEmail("instellingen" + System.nanoTime() + "@example.nl");
        form.setPassword("folders123");
        // The account is stored in User before the activity is built, so More starts with the
        // signed-in list.
        User.getInstance().updateUserInfo(Run.register(form));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(4);
        String settings = App.translations().SETTINGS_AND_NOTIFICATIONS;
        // row() returns null while the More fragment is not shown or its list is not laid out, so
        // polling it is safe.
        Run.until("the More list", () -> row(shown(main, MoreFragment.class), settings) != null);
        row(shown(main, MoreFragment.class), settings).performClick();
        // The settings screen counts as ready once its push notification row exists.
        Run.until("the settings", () -> row(shown(main, UserSettingsFragment.class), App.translations().PUSH_NOTIFICATIONS) != null);
        return shown(main, UserSettingsFragment.class);
    }

    /** The list row titled title, or null. */
    public static View row(Fragment fragment, String title) {
        // A null fragment is accepted so that callers can pass the result of shown(...) straight
        // in while waiting.
        if (fragment == null) return null;
        // The More screen uses a different recycler view id from the settings lists.
        RecyclerView list = fragment.requireView().findViewById(fragment instanceof MoreFragment ? R.id.more_rv : R.id.rv);
        // Only attached children are scanned, so a row scrolled out of view reads as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_text);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** What the backend holds for this user's notifications. */
    private boolean notificationsOnTheBackend() {
        // The callback runs later, so an AtomicReference carries the result back; only onSuccess
        // sets it, so if the request fails the wait below never ends.
        AtomicReference<NotificationSetting> setting = new AtomicReference<>();
        RequestManager.getNotificationSetting(main, new SimpleNetCallback<NotificationSetting>() {
            @Override
            public void onSuccess(NotificationSetting result, int statusCode) {
                setting.set(result);
            }
        });
        Run.until("the notification setting", () -> setting.get() != null);
        return setting.get().isActive;
    }

    @Test
    public void switchingNotificationsOffTellsTheBackend() {
        UserSettingsFragment settings = openSettings();
        CompoundButton notifications = row(settings, App.translations().PUSH_NOTIFICATIONS).findViewById(R.id.switch_view);
        Run.until("the switch on", notifications::isChecked);
        notifications.performClick();
        // Each poll sends a new request until the backend reports notifications as inactive.
        Run.until("the backend told", () -> !notificationsOnTheBackend());
        // The default of true means this only passes if false was actually stored.
        assertFalse(SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true));
        assertFalse(notifications.isChecked());
    }

    @Test
    public void withNotificationsBlockedTheSwitchAsksForThePermissionOnceThenOffersTheSystemSettings() {
        UserSettingsFragment settings = openSettings();
        // Notifications are blocked at system level after settings is open, so the switch meets
        // the blocked state on its first tap.
        shadowOf(main.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        CompoundButton notifications = row(settings, App.translations().PUSH_NOTIFICATIONS).findViewById(R.id.switch_view);
        // The first tap asks for POST_NOTIFICATIONS; the second shows the app's permission dialog,
        // whose positive button opens the app notification settings.
        notifications.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        notifications.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(App.translations().PUSH_NOTIFICATION_PERMISSION, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void deletingTheAccountAfterConfirmingMakesAGuestAgain() {
        UserSettingsFragment settings = openSettings();
        // The old token is kept to prove that deletion replaces it.
        String token = User.getInstance().getToken();
        row(settings, App.translations().DELETE_ACCOUNT_TITLE).performClick();
        // The latest dialog is the delete confirmation opened by the row click.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Run.until("the settings to close", () -> shown(main, UserSettingsFragment.class) == null);
        assertTrue(User.getInstance().isGuestUser());
        assertNotEquals(token, User.getInstance().getToken());
        // After deletion the More tab shows a login button again.
        Run.until("the login card on More", () -> shown(main, MoreFragment.class).requireView().findViewById(R.id.login_btn) != null);
    }

    @Test
    public void aCityPickedUnderMyLocationBecomesTheLocationAndClosesSettings() {
        UserSettingsFragment settings = openSettings();
        row(settings, App.translations().getSETTINGSMYLOCATION()).performClick();
        // The My location row starts SearchCitiesActivity for a result; the test plays back that
        // result with a Utrecht location instead of using that screen.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchCitiesActivity.class, shadowOf(search.intent).getIntentClass());
        ModelLocationSettings utrecht = new ModelLocationSettings();
        utrecht.cityName = "Utrecht";
        utrecht.province = "Utrecht";
        utrecht.slug = "utrecht";
        utrecht.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
        utrecht.latLon = new LocationPointModel(52.09, 5.12);
        utrecht.range = 25;
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(ModelLocationSettings.TagModelLocationSettings, utrecht));
        // Receiving the city closes settings, stores it as the current location and shows its name
        // on More.
        Run.until("the settings to close", () -> shown(main, UserSettingsFragment.class) == null);
        assertEquals("Utrecht", SettingsLocation.cityName());
        Run.until("the city on More", () -> "Utrecht".equals(
                ((TextView) shown(main, MoreFragment.class).requireView().findViewById(R.id.location_name)).getText().toString()));
    }
}
