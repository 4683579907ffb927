/*
 * Checks where a tapped push notification leads. push() builds the tap intent through
 * NotificationService.createIntent, route() feeds that intent to the splash and returns the intent
 * the splash starts next, and the requests rule records what the app sends meanwhile. Every push
 * carries notification id 9 of type store, and the click report's path is expected to end with
 * those two values.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.fragment.StoreViewFragment;
import nl.brabetor.app.service.notification.NotificationService;
import nl.brabetor.app.viewpager.NestedFragmentPagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J04: a tapped push notification is counted, brings new translations after an app update and opens the page it points to. */
@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {

    /** What the app sent, seen after its own header interceptor. */
    @Rule
    public final Run.Requests requests = new Run.Requests();

    /** The tap on a push of this type with these payload entries, as the notification service builds it. */
    private static Intent push(String type, String... entries) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("notification_id", "9");
        data.put("notification_type", "store");
        // Extra entries come as key, value pairs: "id", "2" puts id=2 on pass i=0, while "id",
        // "4", "page", "2" takes passes i=0 and i=2, so entries must always come in pairs.
        for (int i = 0; i < entries.length; i += 2) data.put(entries[i], entries[i + 1]);
        return NotificationService.createIntent(App.context(), data);
    }

    /** Where the splash, started by the tap, sends the user. */
    private static Intent route(Intent tap) {
        // The splash is built with the tap intent as its own intent, as the system would start it
        // from the notification.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        Intent[] next = new Intent[1];
        Run.until("the next screen", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aStorePushIsCountedAndOpensThatStore() {
        Run.guest();
        Intent page = route(push("STORE", "id", "2"));
        // The click is reported with a PUT to the push-notification click path for store 9, and
        // the translations are fetched with a GET whose URL starts with the translations path.
        Run.until("the click report", () -> requests.sent.stream().anyMatch(r -> r.method().equals("PUT")
                && r.url().toString().equals("https://api.leaflets.example/api/push-notifications/click/store/9")));
        Run.until("the translations, new after an update", () -> requests.sent.stream().anyMatch(r -> r.method().equals("GET")
                && r.url().toString().startsWith("https://api.flyers-app.example/api/content/translations?")));

        // The intent the splash chose is given to MainActivity, and the current host in its pager
        // must end up showing a StoreViewFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
        ViewPager pager = main.findViewById(R.id.fragment_container);
        Fragment[] top = new Fragment[1];
        Run.until("the store page", () ->
                (top[0] = ((NestedFragmentPagerAdapter) pager.getAdapter()).getPrimaryFragment().getTopFragment()) instanceof StoreViewFragment);
        // The payload id 2 arrives as the fragment's STORE_ID argument.
        assertEquals(2, top[0].getArguments().getInt(Tag.STORE_ID));
    }

    @Test
    public void eachPushTypeLeadsToItsPageAndOneWithoutATargetToTheMainScreen() {
        Run.guest();
        // A flyer push maps id to the flyer id and page to the page id, which are 4 and 2 here.
        Intent flyer = route(push("FLYER_PAGE", "id", "4", "page", "2"));
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        assertEquals(4, flyer.getIntExtra(Tag.FLYER_ID, 0));
        assertEquals(2, flyer.getIntExtra(Tag.FLYER_PAGE_ID, 0));

        Intent web = route(push("WEBSITE", "url", "https://www.catalog-app.example/actie"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.catalog-app.example/actie", web.getStringExtra("url"));

        // MY_LIST carries no id, yet it opens the main screen in tab mode with data id 3.
        Intent myList = route(push("MY_LIST"));
        assertEquals("view_tab", myList.getStringExtra("view_mode"));
        assertEquals(3, myList.getIntExtra("f_data_id", 0));

        // OFFER with no id falls back to the main screen with no view mode.
        Intent noId = route(push("OFFER"));
        assertEquals(MainActivity.class.getName(), noId.getComponent().getClassName());
        assertNull(noId.getStringExtra("view_mode"));
    }
}
