/*
 * Tests the More tab's rate row and AppUtils.openAppPage's fallbacks, then the prompt to turn
 * notifications on that appears on returning from a flyer. openFlyerAndReturn taps flyer 1 through
 * MainActivity.onItemClick, drops the started activity, pauses and resumes the activity, and
 * returns the latest dialog only while it shows a message view. The prompt tests move the Joda
 * clock forward, and the @After method resets it so that later tests run on real time.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.network.manager.NetworkManager;

import org.joda.time.DateTimeUtils;
import org.joda.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J38 rate the app (Play Store page) and J41 the "turn on notifications" prompt after flyer openings. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @After
    public void realClock() {
        // The Joda clock offset is global state, so without this reset a shifted clock would leak
        // into the next test in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void rateOurAppInMoreOpensTheAppsPageInThePlayStore() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        View[] row = new View[1];
        // Waits for at least six rows, scrolls to the last one so the bottom rows are attached,
        // then scans each attached row for the rate text; the array lets the lambda hand the row
        // out.
        Run.until("the rate row in More", () -> {
            RecyclerView rv = main.findViewById(R.id.more_rv);
            if (rv == null || rv.getAdapter().getItemCount() < 6) return false;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            for (int i = 0; i < rv.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                rv.getChildAt(i).findViewsWithText(found, "Beoordeel onze app", View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) row[0] = rv.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first choice is a market: URI built from the app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void withoutAStoreAppTheStoresWebPageOpensAndWithoutABrowserNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, an intent that no activity resolves is not started, so with
        // neither a store app nor a browser nothing is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppUtils.openAppPage(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // A browser is registered for exactly the ACTION_VIEW intent on the web page URL, so the
        // second call falls back to that page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        AppUtils.openAppPage(activity);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void fromTheThirdFlyerWithNotificationsOffTheReturnAsksToTurnThemOn() {
        Run.guest();
        notificationsOff();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first two returns show no prompt; the third shows the notification rationale
        // message.
        assertNull(openFlyerAndReturn(main));
        assertNull(openFlyerAndReturn(main));
        Dialog prompt = openFlyerAndReturn(main);
        assertEquals(App.translations().NOTIFICATION_RATIONAL_POPUP_MESSAGE,
                ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());

        prompt.findViewById(R.id.positive_button).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        // The default of false means this only passes if the tap stored true.
        assertTrue(SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, false));
    }

    @Test
    public void afterMaybeLaterThePromptWaitsTwoWeeksAndOnceAskedTurnOnLeadsToTheSettings() {
        Run.guest();
        notificationsOff();
        SharedPreferencesHelper.disableReviews();
        // The system prompt was refused before, so Android would not show it again.
        SharedPreferencesHelper.setFirstTimeNotificationPermissionToFalse();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openFlyerAndReturn(main);
        openFlyerAndReturn(main);
        // The third return declines the prompt with its negative button.
        openFlyerAndReturn(main).findViewById(R.id.negative_button).performClick();

        // 13 days later there is still no prompt, while 15 days later it shows again, so the wait
        // ends after day 13 and by day 15.
        DateTimeUtils.setCurrentMillisOffset(Duration.standardDays(13).getMillis());
        assertNull(openFlyerAndReturn(main));
        DateTimeUtils.setCurrentMillisOffset(Duration.standardDays(15).getMillis());
        // With the first-time flag already false, the positive button now opens the app
        // notification settings for this package.
        openFlyerAndReturn(main).findViewById(R.id.positive_button).performClick();
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.get().getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private static void notificationsOff() {
        // Blocks notifications on the application's manager, so the activity built afterwards sees
        // them as off.
        NotificationManager manager = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
    }

    /** Taps a flyer, comes back from it, and returns the prompt then showing, if any. */
    private static Dialog openFlyerAndReturn(ActivityController<MainActivity> main) {
        // A flyer parsed from JSON with only id 1 is enough for onItemClick to open it.
        main.get().onItemClick(NetworkManager.gson.fromJson("{\"id\":1}", TypeFlier.class));
        // Clearing the started activities means later getNextStartedActivity calls see only what
        // the prompt starts.
        shadowOf(main.get()).clearNextStartedActivities();
        // Pausing and resuming stands for coming back from the flyer; the idle lets any prompt be
        // shown.
        main.pause().resume();
        Run.idle(50);
        Dialog shown = ShadowDialog.getLatestDialog();
        // A dismissed or unrelated dialog reads as null, so the earlier prompt does not count
        // again.
        return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_message) != null ? shown : null;
    }
}
