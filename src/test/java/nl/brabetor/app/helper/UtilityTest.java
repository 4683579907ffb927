/*
 * Checks that the flyer screen's and the main screen's share buttons start a chooser wrapping a
 * plain-text ACTION_SEND, and compares the shared text. shared() unwraps and checks the chooser
 * for both tests. The list test first creates three items through RequestManager. It waits for all
 * their callbacks before MainActivity is built and the list tab is selected.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.atomic.AtomicInteger;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J39: sharing a flyer or the shopping list opens the system share sheet with a text. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void aFlyersShareButtonSharesItsLink() {
        Run.guest();
        // Flyer id 1 is passed as the extra, and the expected link ends in that id.
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class, new Intent().putExtra(Tag.FLYER_ID, 1)).setup().get();
        // One-element array so the polling lambda can hand the started intent out.
        Intent[] sheet = new Intent[1];
        // Clicks again on each poll until an activity has been started. getNextStartedActivity
        // takes the intent off the queue, so it is kept in sheet.
        Run.until("the share sheet", () -> {
            flyer.findViewById(R.id.tab_bar_share_icon).performClick();
            return (sheet[0] = shadowOf(flyer).getNextStartedActivity()) != null;
        });
        assertEquals("Bekijk deze folder: https://www.catalog-app.example/flyers/1", shared(sheet[0]));
    }

    @Test
    public void theListIsSharedAsTextOfItsOpenItemsByStore() {
        Run.guest();
        // Counts successful callbacks from both request kinds. An AtomicInteger lets the polling
        // thread read a count that the callbacks update.
        AtomicInteger added = new AtomicInteger();
        SimpleNetCallback<TypeShopListItem> item = new SimpleNetCallback<TypeShopListItem>() {
            @Override
            public void onSuccess(TypeShopListItem result, int code) {
                added.incrementAndGet();
            }
        };
        // The third argument distinguishes the two items: only "Melk" appears in the shared text,
        // which leaves "Brood" out as checked.
        RequestManager.createShopListItem(null, "Melk", false, item);
        RequestManager.createShopListItem(null, "Brood", true, item);
        // Adds an offer item. It appears in the text under its store heading with a quantity and a
        // price.
        RequestManager.addShoppingItemWithOfferId(null, 1, 2, false, new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int code) {
                added.incrementAndGet();
            }
        });
        // Three is the two plain items plus the offer. Waiting for all three means the list is
        // complete before the main screen loads it.
        Run.until("the list's items", () -> added.get() == 3);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).select();
        Intent[] sheet = new Intent[1];
        Run.until("the share sheet", () -> {
            // Looked up on each poll because the button may not exist yet after the tab changes.
            // The null check skips the click until it does.
            View share = main.findViewById(R.id.app_bar_share_btn);
            if (share != null) share.performClick();
            return (sheet[0] = shadowOf(main).getNextStartedActivity()) != null;
        });
        // The checked "Brood" is left out; the offer is listed under its store with its price.
        assertEquals("•  Melk  1x\n\n🛒 Albert Markt\n•  Appels per stuk  2x  1,36\nLijst gemaakt met www.brabetor.nl", shared(sheet[0]));
    }

    /**
     * Requires an ACTION_CHOOSER whose EXTRA_INTENT is a text/plain ACTION_SEND, and returns only
     * its EXTRA_TEXT for comparison.
     */
    private static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
