/*
 * Tests the My list tab end to end as a guest. Items are put on the server through RequestManager
 * before the activity starts, and then the shown list, the tab badge, the shared text and the
 * server contents are compared. reply turns a callback request into a blocking call by polling
 * until onSuccess has stored a value, and addOffer, addText and serverList are built on it. myList
 * opens tab 3 and keeps the fragment's view in list, which rows, rowOf and the search steps read,
 * so it must run before them. rows sees only laid-out children, so the expected row lists hold
 * only while they fit in the tall 1400dp window.
 */
package nl.brabetor.app.fragment;

import static nl.brabetor.app.Run.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J27 the My list tab, with J27b adding through its search box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShoppingListFragmentTest {

    private MainActivity main;
    private View list;

    private View myList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the new activity straight to tab 3, the list tab.
        main.handleScreen("view_tab", 3, false);
        Run.until("the list tab", () -> find(main.getSupportFragmentManager(), ShoppingListFragment.class) != null);
        return list = find(main.getSupportFragmentManager(), ShoppingListFragment.class).getView();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Searches depth first. A fragment of the wanted type is returned at once; otherwise
            // its child manager is searched only when the fragment is added, because
            // getChildFragmentManager throws on a fragment that is not attached.
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Titles and section headers of the list, top to bottom. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ViewGroup rv = list.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Item titles, section headers and the tip card each use one of these ids, so each row
            // adds one entry per id it contains.
            for (int id : new int[]{R.id.item_title, R.id.header_text, R.id.tip_title}) {
                TextView text = rv.getChildAt(i).findViewById(id);
                if (text != null) rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    private void untilRows(String what, List<String> expected) {
        // Compares the whole ordered list on each poll, so in-between states with extra, missing
        // or reordered rows keep it waiting.
        Run.until(what, () -> rows().equals(expected));
    }

    private View rowOf(String title) {
        // withText finds the text view; climbing parents up to main_row_view gives the whole row
        // with its check box and buttons.
        View v = withText(list.findViewById(R.id.rv), title);
        while (v.getId() != R.id.main_row_view) v = (View) v.getParent();
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<BaseCallback<T>> request) {
        // A one-slot array carries the callback's value out of the anonymous class.
        Object[] result = new Object[1];
        request.accept(new SimpleNetCallback<T>() {
            @Override
            public void onSuccess(T value, int code) {
                result[0] = value;
            }
        });
        Run.until("a reply", () -> result[0] != null);
        return (T) result[0];
    }

    private static void addOffer(int offerId) {
        // The third argument is the amount: the undo test passes 3 and reads back an amount of 3
        // from serverList.
        ShoppingListFragmentTest.<Boolean>reply(cb -> RequestManager.addShoppingItemWithOfferId(null, offerId, 1, false, cb));
    }

    private static void addText(String name, boolean completed) {
        ShoppingListFragmentTest.<TypeShopListItem>reply(cb -> RequestManager.createShopListItem(null, name, completed, cb));
    }

    /** What the server holds: "name amount" per item, with a tick for completed ones. */
    private static List<String> serverList() {
        FeedObjectTyped<TypeShopListItem> items = reply(cb -> RequestManager.getShoppingItems(null, cb));
        List<String> names = new ArrayList<>();
        // Formats each item as name, amount and a tick when completed, for example Melk 1 ✓; a
        // reply without elements gives an empty list.
        if (items.getElements() != null) for (TypeShopListItem i : items.getElements()) names.add(i.name + " " + i.amount + (i.isCompleted ? " ✓" : ""));
        return names;
    }

    private int badge() {
        // The badge drawable is kept as the tag of tab 3; a missing or hidden badge counts as 0.
        BadgeDrawable badge = (BadgeDrawable) ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(3).getTag();
        return badge != null && badge.isVisible() ? badge.getNumber() : 0;
    }

    @Test
    public void freeTextComesFirstThenEachStoreWithItsOpenItemsThenTheGuestCardThenCheckedItems() {
        Run.guest();
        // Five items mixed in order: three offers and two free-text items, one of them already
        // completed.
        addOffer(11);
        addText("Melk", false);
        addOffer(2);
        addText("Brood", true);
        addOffer(3);
        myList();
        // Free text without a store comes first, then each store header with its open offers, the
        // tip card, and last the Afgevinkt header with the completed Brood.
        untilRows("the grouped list", Arrays.asList("Melk", "DierenPlaza", "Kaas aanbieding", "Volkoren brood aanbieding",
                "Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst", "Afgevinkt", "Brood"));
        // 4 open items: Melk and the three offers; the completed Brood is not counted.
        assertEquals(4, badge());

        // shared as text in the same grouping, with amounts and prices and without the checked items
        list.findViewById(R.id.app_bar_share_btn).performClick();
        // The share button starts a chooser, and the shared text is read from the intent wrapped
        // inside it.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Only open items are shared: free text as bullets, each store after a cart line, offers
        // with amount as 1x and a price with a decimal comma, then a closing line.
        assertEquals("•  Melk  1x\n\n🛒 DierenPlaza\n•  Kaas aanbieding  1x  5,06\n•  Volkoren brood aanbieding  1x  2,10\n"
                        + "\n🛒 Bakkerij Jansen\n•  Bananen 2 voor 1  1x  1,73\nLijst gemaakt met www.brabetor.nl",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTickedItemMovesToCheckedAndClearingDeletesTheCheckedItems() {
        Run.guest();
        addText("Melk", false);
        addOffer(2);
        myList();
        untilRows("the list", Arrays.asList("Melk", "Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst"));

        // Ticking an item moves it under Afgevinkt and marks it completed on the server.
        rowOf("Melk").findViewById(R.id.check_box).performClick();
        untilRows("Melk checked", Arrays.asList("Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst", "Afgevinkt", "Melk"));
        assertEquals(Arrays.asList("Melk 1 ✓", "Bananen 2 voor 1 1"), serverList());
        // Only the open offer is left for the badge.
        assertEquals(1, badge());

        withText(list, "Wissen").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Alle afgevinkte producten verwijderen?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        // Confirming the dialog deletes every completed item on the server, leaving just the open
        // offer.
        confirm.findViewById(R.id.positive_button).performClick();
        untilRows("checked items cleared", Arrays.asList("Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst"));
        assertEquals(Arrays.asList("Bananen 2 voor 1 1"), serverList());
    }

    @Test
    public void theRemoveButtonDeletesAnItemAndUndoBringsItBackWithItsAmount() {
        Run.guest();
        // Added with amount 3 so the undo step can show that the amount comes back too.
        ShoppingListFragmentTest.<Boolean>reply(cb -> RequestManager.addShoppingItemWithOfferId(null, 2, 3, false, cb));
        addText("Melk", false);
        myList();
        untilRows("the list", Arrays.asList("Melk", "Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst"));

        rowOf("Bananen 2 voor 1").findViewById(R.id.right_btn).performClick();
        Run.until("the undo snackbar", () -> withText(list.findViewById(R.id.snackbar_container), "Ongedaan maken") != null);
        // The item is gone from the server as soon as the snackbar shows, so undo must create it
        // again.
        assertEquals(Arrays.asList("Melk 1"), serverList());
        withText(list.findViewById(R.id.snackbar_container), "Ongedaan maken").performClick();
        untilRows("the item back", Arrays.asList("Melk", "Bakkerij Jansen", "Bananen 2 voor 1", "Tip: bewaar je lijst"));
        // After undo the item is back with amount 3, and on the server it now comes after Melk.
        assertEquals(Arrays.asList("Melk 1", "Bananen 2 voor 1 3"), serverList());
    }

    @Test
    public void typedTextIsAddedOnceAndAnOfferFoundBySearchIsAddedUnderItsStore() {
        Run.guest();
        myList();
        TextView input = list.findViewById(R.id.app_bar_search);
        input.requestFocus();
        input.setText("Halfvolle melk");
        list.findViewById(R.id.input_box_add).performClick();
        untilRows("the typed item", Arrays.asList("Halfvolle melk", "Tip: bewaar je lijst"));
        // the same text again, in other case, is not added a second time
        input.requestFocus();
        input.setText("halfvolle MELK");
        // No wait follows this second add; the later untilRows, which expects a single Halfvolle
        // melk row, proves it was not added again.
        list.findViewById(R.id.input_box_add).performClick();

        input.setText("kaas");
        // Typing kaas brings up the shopping search fragment, which is found anywhere under the
        // activity.
        SearchFragmentShopping search = find(main.getSupportFragmentManager(), SearchFragmentShopping.class);
        Run.until("offers for kaas", () -> withText(search.getView().findViewById(R.id.rv), "Kaas 2 voor 1") != null);
        View offer = withText(search.getView().findViewById(R.id.rv), "Kaas 2 voor 1");
        while (offer.findViewById(R.id.add_list) == null) offer = (View) offer.getParent();
        offer.findViewById(R.id.add_list).performClick();
        // Gives the add request 300 ms to run before the search is closed.
        Run.idle(300);
        // Closing and clearing the search brings the list back, so its rows can be read again.
        find(main.getSupportFragmentManager(), ShoppingListFragment.class).searchController.closeAndClearSearch();
        untilRows("the offer added", Arrays.asList("Halfvolle melk", "Bakkerij Jansen", "Kaas 2 voor 1", "Tip: bewaar je lijst"));
        assertEquals(Arrays.asList("Halfvolle melk 1", "Kaas 2 voor 1 1"), serverList());
    }
}
