/*
 * Robolectric tests of the offer sheet opened through showOffersScreen. open waits for the
 * fragment tagged tag_offer and for its name to be filled, then returns the sheet's view. The
 * first test checks the sheet's fields and rows, the list counter, and that onServer sees the same
 * count on the server; it then follows the links to the store and to the flyer at the offer's
 * page. The second test opens a similar offer in the same sheet and steps back with the dialog's
 * back button.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J13: the offer sheet an offer card opens. The stand-in's offer 9 (Tandpasta, Albert Markt) sits on page 2 of
 * flyer 1 and has a website.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferFragmentTest {

    private MainActivity main;
    private OfferFragment sheet;

    /**
     * Sets main and sheet, which name() and the tests read afterwards.
     */
    private View open(int offerId) {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showOffersScreen(offerId);
        Run.until("the sheet", () -> main.getSupportFragmentManager().findFragmentByTag("tag_offer") != null);
        sheet = (OfferFragment) main.getSupportFragmentManager().findFragmentByTag("tag_offer");
        Run.until("the offer", () -> sheet.getView() != null && name().length() > 0);
        return sheet.requireView();
    }

    private String name() {
        return ((TextView) sheet.requireView().findViewById(R.id.offerName)).getText().toString();
    }

    private static String text(View sheet, int id) {
        return ((TextView) sheet.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the row's adapter has at least one item, then returns the row.
     */
    private static RecyclerView loaded(View sheet, int id) {
        RecyclerView row = sheet.findViewById(id);
        Run.until("a row of the sheet", () -> row.getAdapter() != null && row.getAdapter().getItemCount() > 0);
        return row;
    }

    /** Waits until the stand-in's copy of my list holds the offer the given number of times. */
    private void onServer(int offerId, int amount) {
        int[] found = {-1};
        Run.until("offer " + offerId + " " + amount + "x on my list", () -> {
            if (found[0] == amount) return true;
            RequestManager.getShoppingItems(main, new SimpleNetCallback<FeedObjectTyped<TypeShopListItem>>() {
                @Override
                public void onSuccess(FeedObjectTyped<TypeShopListItem> list, int code) {
                    found[0] = list.items.stream().filter(i -> i.offerId == offerId).mapToInt(i -> i.amount).sum();
                }
            });
            Run.idle(100);
            return found[0] == amount;
        });
    }

    @Test
    public void theSheetShowsTheOfferAddsItToMyListAndOpensItsFlyerAtItsPage() {
        View v = open(9);
        assertEquals("Tandpasta per stuk", name());
        // The price is split into a whole part that keeps its comma, and the cents.
        assertEquals("4,", text(v, R.id.price_item_first));
        assertEquals("32", text(v, R.id.price_item_second));
        assertEquals("5,70", text(v, R.id.normPrice));
        assertEquals("Albert Markt", text(v, R.id.storeName));
        assertNotNull(v.findViewById(R.id.second_row).findViewById(R.id.view_web));
        loaded(v, R.id.simOffersRV);
        loaded(v, R.id.moreOffersRV);
        loaded(v, R.id.relatedTopics);

        // The add button may only become visible once the offer has loaded.
        Run.until("the add button", () -> v.findViewById(R.id.add_my_list).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.add_my_list).performClick();
        Run.idle(10);
        assertEquals("1", text(v, R.id.count_view));
        onServer(9, 1);
        // The counter's frame gets the minus, then the plus button.
        ViewGroup frame = (ViewGroup) v.findViewById(R.id.count_view).getParent();
        // Minus and plus are the frame's last two children, in that order, so changing the frame's
        // child order breaks this lookup.
        View minus = frame.getChildAt(frame.getChildCount() - 2), plus = frame.getChildAt(frame.getChildCount() - 1);
        plus.performClick();
        assertEquals("2", text(v, R.id.count_view));
        onServer(9, 2);
        minus.performClick();
        assertEquals("1", text(v, R.id.count_view));
        // The local count matches the counter after the minus.
        assertEquals(1, AddToMyListHelper.getListCountForOffer(9));
        onServer(9, 1);

        // The store name opens the store screen for store 1.
        v.findViewById(R.id.storeName).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("view_store", store.getStringExtra(ActivityModes.TAG));
        assertEquals(1, store.getIntExtra(ActivityModes.DATA_ID, 0));

        v.findViewById(R.id.view_in_flier).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra(Tag.FLYER_ID, 0));
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class, intent).setup().get();
        // The grid button reads as page over total pages, so 2/4 means the flyer opened at the
        // offer's page.
        Run.until("the flyer at the offer's page", () -> ((TextView) flyer.findViewById(R.id.grid_btn)).getText().toString().equals("2/4"));
    }

    @Test
    public void aSimilarOfferOpensInTheSameSheetAndBackReturnsToTheFirst() {
        View v = open(9);
        RecyclerView similar = loaded(v, R.id.simOffersRV);
        // A similar offer replaces the content of the same sheet rather than opening a new one.
        similar.getChildAt(0).performClick();
        Run.until("the similar offer", () -> !name().equals("Tandpasta per stuk"));

        // The first back returns to the first offer, and the second back closes the sheet.
        sheet.getDialog().onBackPressed();
        Run.until("offer 9 again", () -> name().equals("Tandpasta per stuk"));
        sheet.getDialog().onBackPressed();
        Run.until("the sheet closed", () -> !sheet.isAdded());
    }
}
