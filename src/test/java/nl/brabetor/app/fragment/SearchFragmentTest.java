/*
 * Checks the search panel as a guest: popular and recent suggestions, typed queries with counts
 * per tab for offers, flyers and keywords, paging of more results, and the search opened from a
 * category page. openSearch starts the app, focuses the Home search box and waits for the
 * suggestion list. type then sets the box text and polls until the list has the wanted row count.
 * The same RecyclerView swaps between a SearchSuggestAdapter and a SearchResultAdapter depending
 * on the box text, so every wait checks the adapter type as well as the count. openSearch fills
 * main and home, so it must run before type or top.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.recyclerview.adapter.impl.SearchResultAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.SearchSuggestAdapter;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the search opened from the Home search bar, against the stand-in's search4 endpoints. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private MainActivity main;
    private HomeFragment home;

    /**
     * Returns the top page of the one resumed HostFragment, which is the visible tab, or null
     * while no tab is resumed.
     */
    private Fragment top() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HostFragment && f.isResumed()) return ((HostFragment) f).getTopFragment();
        return null;
    }

    /** Taps the Home search box and waits for the popular searches (header and 5 words). */
    private SearchFragment openSearch() {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.until("the home tab", () -> top() instanceof HomeFragment);
        home = (HomeFragment) top();
        home.searchController.inputBox.requestFocus();
        // Looked up straight after focusing the box, which is expected to have added the search
        // fragment under this tag.
        SearchFragment search = (SearchFragment) home.getChildFragmentManager().findFragmentByTag("SearchFragment");
        // Six or more items means the header row plus the five popular words are in.
        Run.until("the popular searches", () -> list(search).getAdapter() instanceof SearchSuggestAdapter
                && list(search).getAdapter().getItemCount() >= 6);
        return search;
    }

    private static RecyclerView list(SearchFragment search) {
        return search.requireView().findViewById(R.id.rv);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The results once the typed query has reached the stand-in and filled the list. */
    private SearchResultAdapter type(SearchFragment search, String query, int rows) {
        home.searchController.inputBox.setText(query);
        // Polls for an exact count, so a list still holding suggestions or an earlier answer does
        // not pass.
        Run.until(rows + " results for " + query, () -> list(search).getAdapter() instanceof SearchResultAdapter
                && list(search).getAdapter().getItemCount() == rows);
        return (SearchResultAdapter) list(search).getAdapter();
    }

    @Test
    public void typingShowsOffersFlyersAndKeywordsInTabs() {
        SearchFragment search = openSearch();
        SearchResultAdapter results = type(search, "albert", 7);
        assertEquals("Appels per stuk", results.getData().get(0).name);
        View view = search.requireView();
        // The tab counters show 7 offers, 2 flyers and 0 keywords for this query.
        assertEquals("7", text(view, R.id.offers_cnt));
        assertEquals("2", text(view, R.id.fliers_cnt));
        assertEquals("0", text(view, R.id.topics_cnt));

        // btn_second is the flyers tab; the adapter object stays the same, so results is polled
        // for its new count of 2.
        view.findViewById(R.id.btn_second).performClick();
        Run.until("the flyers tab", () -> results.getItemCount() == 2);
        assertEquals("Folder week 50 Albert Markt", results.getData().get(0).name);
    }

    @Test
    public void aPopularSearchIsSearchedAndATappedResultIsRememberedAsARecentSearch() {
        SearchFragment search = openSearch();
        RecyclerView list = list(search);
        // With the header at position 0, position 2 holds the second popular word.
        Run.until("a popular search", () -> list.findViewHolderForAdapterPosition(2) != null);
        View kattenvoer = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Kattenvoer", text(kattenvoer, android.R.id.text1));
        kattenvoer.performClick();
        // Tapping a suggestion copies its word into the box, and that text then drives the search.
        assertEquals("Kattenvoer", home.searchController.inputBox.getText().toString());

        Run.until("the results", () -> list.getAdapter() instanceof SearchResultAdapter && list.getAdapter().getItemCount() == 2);
        // btn_third switches the results to the keyword tab, which holds one row.
        search.requireView().findViewById(R.id.btn_third).performClick();
        // A view holder is required as well as the count because the row is clicked next.
        Run.until("the keyword row", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Run.until("the topic page", () -> top() instanceof TopicFragment);

        // back on Home with an empty box: the search shows the query under the recent searches
        top().requireView().findViewById(R.id.nav_back).performClick();
        Run.until("home", () -> top() instanceof HomeFragment);
        // Clearing the box switches back to suggestions. 8 items are the 6 popular rows plus 2 for
        // the recent part, with the remembered query last at index 7.
        home.searchController.inputBox.setText("");
        Run.until("the recent searches", () -> list.getAdapter() instanceof SearchSuggestAdapter && list.getAdapter().getItemCount() == 8);
        SearchSuggestAdapter suggestions = (SearchSuggestAdapter) list.getAdapter();
        assertEquals("Kattenvoer", suggestions.getItem(7).name);
    }

    @Test
    public void theSearchButtonOfACategoryPageOpensTheSearchOverItAndItsBackArrowClosesIt() {
        Run.guest();
        // The view_mode and f_data_id extras open category 1 directly, in place of the Home tab.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("view_mode", "view_category").putExtra("f_data_id", 1)).setup().get();
        Run.until("the category page", () -> top() instanceof CategoryItemFragment);
        Fragment category = top();
        View bar = category.requireView();
        EditText box = bar.findViewById(R.id.app_bar_search);
        // Here the box lives in the category page's own app bar, and the search fragment is added
        // to that page's child manager, not to Home's.
        bar.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());

        SearchFragment search = (SearchFragment) category.getChildFragmentManager().findFragmentByTag("SearchFragment");
        box.setText("kaas");
        Run.until("2 results", () -> list(search).getAdapter() instanceof SearchResultAdapter && list(search).getAdapter().getItemCount() == 2);
        bar.findViewById(R.id.search_back).performClick();
        // Checked right after the click with no wait: the back arrow removes the fragment at once,
        // hides the box and empties it.
        assertNull(category.getChildFragmentManager().findFragmentByTag("SearchFragment"));
        assertEquals(View.GONE, box.getVisibility());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void moreResultsArePagedInAtTheEndOfTheList() {
        SearchFragment search = openSearch();
        // 23 offers match "er": the first 20 and a loading row
        SearchResultAdapter results = type(search, "er", 21);
        // Scrolling to index 20, the loading row, asks for the next page; 20 plus 3 gives 23
        // items, and the count then equals the data size, so the loading row is gone.
        list(search).scrollToPosition(20);
        Run.until("the next page", () -> results.getData().size() == 23);
        assertEquals(23, results.getItemCount());
    }
}
