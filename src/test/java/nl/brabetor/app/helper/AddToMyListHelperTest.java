/*
 * Tests of the add control on offer cards and topics. It is driven through the first offer card on
 * the home feed and through the Kaas topic header in My list's search. Each test taps add, plus or
 * minus and then compares the count shown, the server's list from getShoppingItems and
 * AddToMyListHelper's local count. The main field is set by homeAddButton or topicAddButton before
 * any other step uses it.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
import nl.brabetor.app.activity.MyListLimitActivity;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.fragment.HomeFragment;
import nl.brabetor.app.fragment.SearchFragmentShopping;
import nl.brabetor.app.fragment.ShoppingListFragment;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J26: the add button of an offer card or a topic becomes a −/N/+ counter that sets the amount on the list. */
@RunWith(RobolectricTestRunner.class)
public class AddToMyListHelperTest {

    private MainActivity main;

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

    /** The first offer card's add button on the home feed. */
    private View homeAddButton() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] add = new View[1];
        Run.until("an offer card on the home feed", () -> {
            HomeFragment home = find(main.getSupportFragmentManager(), HomeFragment.class);
            // Takes the first add_list inside the feed's recycler; it stays null until the home
            // fragment and its view exist.
            add[0] = home == null || home.getView() == null ? null : home.getView().findViewById(R.id.recycler_view).findViewById(R.id.add_list);
            return add[0] != null;
        });
        return add[0];
    }

    /** The counter's buttons beside its count: minus first, then plus. */
    private static List<View> counterButtons(View addButton) {
        // The minus and plus buttons are siblings of the add button under one parent, so child
        // order decides which comes first.
        ViewGroup frame = (ViewGroup) addButton.getParent();
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) if (frame.getChildAt(i).getId() == R.id.action_button) buttons.add(frame.getChildAt(i));
        return buttons;
    }

    private static String count(View addButton) {
        View countView = ((View) addButton.getParent()).findViewById(R.id.count_view);
        // "add" stands for the state in which the count is hidden and the plain add button shows.
        return countView.getVisibility() == View.VISIBLE ? ((TextView) countView).getText().toString() : "add";
    }

    /** Taps, then lets the request reach the stand-in before the next tap. */
    private static void tap(View button) {
        button.performClick();
        // Idle sleeps 200 ms and then advances the looper by 50 ms, so each request is sent before
        // the next tap.
        Run.idle(200);
    }

    /** What the server holds: "offer id or name × amount" per item. */
    private static List<String> serverList() {
        Object[] result = new Object[1];
        RequestManager.getShoppingItems(null, new SimpleNetCallback<FeedObjectTyped<TypeShopListItem>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeShopListItem> items, int code) {
                List<String> list = new ArrayList<>();
                // Offer items are listed by offer id, all others by name.
                if (items.getElements() != null) for (TypeShopListItem i : items.getElements()) list.add((i.offerId > 0 ? "offer " + i.offerId : i.name) + " x" + i.amount);
                result[0] = list;
            }
        });
        // The list is stored as an Object because the callback can only fill an array slot.
        Run.until("the list from the server", () -> result[0] != null);
        @SuppressWarnings("unchecked") List<String> list = (List<String>) result[0];
        return list;
    }

    @Test
    public void anOfferCardCountsUpAndDownAndTheLastMinusTakesTheOfferOffTheList() {
        Run.guest();
        View add = homeAddButton();
        tap(add);
        assertEquals("1", count(add));
        List<String> added = serverList();
        assertEquals(1, added.size());
        // The regex keeps only the id, so "offer 5 x1" gives 5.
        int offerId = Integer.parseInt(added.get(0).replaceAll("offer (\\d+) x1", "$1"));
        assertEquals(1, AddToMyListHelper.getListCountForOffer(offerId));

        View minus = counterButtons(add).get(0), plus = counterButtons(add).get(1);
        // Starting from 1, two plus taps and one minus tap leave 2.
        tap(plus);
        tap(plus);
        tap(minus);
        assertEquals("2", count(add));
        assertEquals(Collections.singletonList("offer " + offerId + " x2"), serverList());
        assertEquals(2, AddToMyListHelper.getListCountForOffer(offerId));

        // Two minus taps from 2 reach 0, which removes the offer and brings the add button back.
        tap(minus);
        tap(minus);
        Run.until("the add button back", () -> add.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), serverList());
        assertEquals(0, AddToMyListHelper.getListCountForOffer(offerId));
    }

    @Test
    public void aGuestWithFifteenItemsIsSentToTheListLimitInsteadOfAdding() {
        Run.guest();
        // Fifteen items with ids 1000 to 1014 are saved only in the local Realm store, so the
        // server list stays empty while the limit still applies.
        for (int i = 1000; i < 1015; i++) BrabetorAsyncRealm.saveShopItem(i, 1, false);
        View add = homeAddButton();
        add.performClick();
        assertEquals(MyListLimitActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The card stays in its add state because nothing was added.
        assertEquals("add", count(add));
        assertEquals(Collections.emptyList(), serverList());
    }

    /** Opens My list; see {@link #topicAddButton(View)}. */
    private View topicAddButton() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to the tab that holds ShoppingListFragment.
        main.handleScreen("view_tab", 3, false);
        Run.until("the list tab", () -> find(main.getSupportFragmentManager(), ShoppingListFragment.class) != null);
        return topicAddButton(null);
    }

    /** Types "kaas" in My list's search box; the add button of the topic Kaas, once one other than the one before shows. */
    private View topicAddButton(View before) {
        TextView input = find(main.getSupportFragmentManager(), ShoppingListFragment.class).getView().findViewById(R.id.app_bar_search);
        input.requestFocus();
        // Typing into the focused search box brings up SearchFragmentShopping, which is looked up
        // next.
        input.setText("kaas");
        SearchFragmentShopping search = find(main.getSupportFragmentManager(), SearchFragmentShopping.class);
        View[] add = new View[1];
        // The add button must differ from before, so a header left from the earlier search is
        // never returned.
        Run.until("the topic Kaas", () -> (add[0] = search.getView().findViewById(R.id.header_container).findViewById(R.id.add_list)) != null && add[0] != before);
        return add[0];
    }

    @Test
    public void aTopicIsCreatedOnceThenItsAmountIsUpdatedAndFinallyDeleted() {
        Run.guest();
        View add = topicAddButton();
        SearchFragmentShopping search = find(main.getSupportFragmentManager(), SearchFragmentShopping.class);

        tap(add);
        // Add creates the topic with amount 1, and plus then updates it to 2.
        tap(counterButtons(add).get(1));
        assertEquals("2", count(add));
        assertEquals(Collections.singletonList("Kaas x2"), serverList());
        tap(counterButtons(add).get(0));
        tap(counterButtons(add).get(0));
        // Two minus taps from 2 delete the topic on the server.
        assertEquals(Collections.emptyList(), serverList());
        // Once the topic is deleted, the header no longer holds counter buttons.
        assertNull(search.getView().findViewById(R.id.header_container).findViewById(R.id.action_button));
    }

    @Test
    public void aTopicTheServerRefusedToCreateIsCreatedByTheNextTap() throws Exception {
        Run.guest();
        View add = topicAddButton();
        // Only the POST that creates a list item is refused; other requests pass.
        try (AutoCloseable refused = Run.refusing(request -> "POST".equals(request.method()) && request.url().encodedPath().endsWith("shopping-list-item"))) {
            tap(add);
        }
        assertEquals(Collections.emptyList(), serverList());
        // Searching again builds a new header, and the helper waits for an add button other than
        // the refused one.
        View again = topicAddButton(add);
        // After the refusal the topic is back in its add state.
        assertEquals("add", count(again));
        tap(again);
        // The next tap creates the topic that the refused POST did not.
        assertEquals(Collections.singletonList("Kaas x1"), serverList());
    }
}
