/*
 * Tests of the My list item sheet. Each test opens MainActivity on the list tab, taps an item's
 * row and acts on the ShopItemFragment dialog that opens. Results are checked against the server's
 * list, read through getShoppingItems, and against the row on screen. sheetOf stores the activity
 * and the list's view in fields that later steps read.
 */
package nl.brabetor.app.fragment.dialog;

import static nl.brabetor.app.Run.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.fragment.ShoppingListFragment;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J28: the shopping-list item sheet, opened from a row of My list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShopItemFragmentTest {

    /**
     * Set by sheetOf.
     */
    private MainActivity main;
    /**
     * The list fragment's root view, assigned inside sheetOf's wait.
     */
    private View list;

    /**
     * Searches depth first through fragment managers, looking at the children of added fragments
     * only.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Opens My list with what the server holds and taps the row of the named item; returns the sheet once it shows text. */
    private Dialog sheetOf(String item, String shown) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the tab that holds ShoppingListFragment.
        main.handleScreen("view_tab", 3, false);
        // list is assigned inside the condition, so when the wait ends it is the view that
        // contains the item.
        Run.until("the row " + item, () -> find(main.getSupportFragmentManager(), ShoppingListFragment.class) != null
                && withText(list = find(main.getSupportFragmentManager(), ShoppingListFragment.class).getView(), item) != null);
        View row = withText(list, item);
        while (row.getId() != R.id.main_row_view) row = (View) row.getParent();
        // The click goes to the row container, reached by walking up from the item's text, rather
        // than to the text itself.
        row.performClick();
        // Waiting for the given text, not just for any dialog, makes sure the sheet has loaded its
        // content.
        Run.until("the sheet showing " + shown, () -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each round of the outer wait sends a fresh getShoppingItems and waits for its reply. The
     * whole request repeats until the "name xamount" list equals expected.
     */
    private static void untilServerHolds(String what, List<String> expected) {
        List<String> got = new ArrayList<>();
        Run.until(what, () -> {
            // A fresh flag each round, so a round ends only on its own reply.
            boolean[] done = {false};
            RequestManager.getShoppingItems(null, new SimpleNetCallback<FeedObjectTyped<TypeShopListItem>>() {
                @Override
                public void onSuccess(FeedObjectTyped<TypeShopListItem> items, int code) {
                    got.clear();
                    if (items.getElements() != null) for (TypeShopListItem i : items.getElements()) got.add(i.name + " x" + i.amount);
                    done[0] = true;
                }
            });
            // This inner wait has its own 20 s limit, separate from the outer wait's.
            Run.until("the list from the server", () -> done[0]);
            return got.equals(expected);
        });
    }

    /** A guest's list with the text item Melk, and that item's sheet opened from it. */
    private Dialog melkSheet() {
        Run.guest();
        // The callback does nothing; the server poll that follows confirms the item was created.
        RequestManager.createShopListItem(null, "Melk", false, new SimpleNetCallback<TypeShopListItem>() {
            @Override
            public void onSuccess(TypeShopListItem item, int code) {
            }
        });
        untilServerHolds("the text on the list", Collections.singletonList("Melk x1"));
        return sheetOf("Melk", "2 aanbiedingen gevonden voor Melk");
    }

    @Test
    public void anOfferItemShowsItsOfferOpensItsFlyerAndKeepsTheAmountChosen() {
        Run.guest();
        // No callback is given; the poll that follows confirms the offer item reached the server.
        RequestManager.addShoppingItemWithOfferId(null, 11, 1, false, null);
        untilServerHolds("the offer on the list", Collections.singletonList("Kaas aanbieding x1"));
        Dialog sheet = sheetOf("Kaas aanbieding", "# Kaas");
        // The price uses a decimal comma.
        assertNotNull(withText(sheet.getWindow().getDecorView(), "6,62"));

        sheet.findViewById(R.id.view_in_flier).performClick();
        Intent flyer = shadowOf(main).getNextStartedActivity();
        assertEquals(FlyerActivity.class.getName(), flyer.getComponent().getClassName());
        // View in flyer opens FlyerActivity on the offer's flyer with the offer id passed along.
        assertEquals(11, flyer.getIntExtra(Tag.FLYER_PAGE_OFFER_ID, 0));
        assertEquals(3, flyer.getIntExtra(Tag.FLYER_ID, 0));

        sheet.findViewById(R.id.inc_btn).performClick();
        // Two taps raise the amount from 1 to 3.
        sheet.findViewById(R.id.inc_btn).performClick();
        assertEquals("3", ((TextView) sheet.findViewById(R.id.count_view)).getText().toString());
        sheet.dismiss();
        // The new amount reaches the server after the sheet is dismissed.
        untilServerHolds("the new amount", Collections.singletonList("Kaas aanbieding x3"));
        View countOnList = withText(list, "Kaas aanbieding");
        while (countOnList.getId() != R.id.main_row_view) countOnList = (View) countOnList.getParent();
        // Copied to a final variable for the lambda.
        View row = countOnList;
        Run.until("the amount on the list", () -> "3".equals(((TextView) row.findViewById(R.id.count_view)).getText().toString()));
    }

    @Test
    public void aTextItemShowsItsTopicsOffersAndTheTrashDeletesIt() {
        Dialog sheet = melkSheet();
        assertNotNull(withText(sheet.getWindow().getDecorView(), "Halfvolle melk 2 voor 1"));

        sheet.findViewById(R.id.dec_btn).performClick();
        // Going below 1 shows "-" rather than 0, and dismissing the sheet then deletes the item.
        assertEquals("-", ((TextView) sheet.findViewById(R.id.count_view)).getText().toString());
        sheet.dismiss();
        untilServerHolds("the item deleted", Collections.emptyList());
        Run.until("the row gone", () -> withText(list, "Melk") == null);
    }

    @Test
    public void aSheetWhoseNewAmountTheServerRefusesStillCloses() throws Exception {
        Dialog sheet = melkSheet();
        // Only PUT requests get a 500, so the amount update fails while the other requests still
        // go through.
        try (AutoCloseable refused = Run.refusing(request -> "PUT".equals(request.method()))) {
            sheet.findViewById(R.id.inc_btn).performClick();
            sheet.dismiss();
            // The sheet must leave the fragment tree even though the update failed.
            Run.until("the sheet gone", () -> find(main.getSupportFragmentManager(), ShopItemFragment.class) == null);
        }
        // The refused update leaves the server's amount at 1.
        untilServerHolds("the amount kept", Collections.singletonList("Melk x1"));
    }
}
