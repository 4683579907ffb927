/*
 * One test on the New tab. It opens the sort sheet for flyers, checks its five options with
 * "Nieuwste" marked, and picks "A-Z"; the grid is then ordered by name and the sort header shows
 * the choice. It then switches to the offers side, whose sheet marks "Uitgelicht", closes that
 * sheet and goes back to flyers, where the A-Z order and label are still in place. The helpers
 * look up the New tab fragment and its views again on each call, so they always see what the tab
 * shows at that moment.
 */
package nl.brabetor.app.fragment.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.fragment.NewItemsTabFragment;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11: the sort sheet of the New tab lists the server's sort options and re-queries the grid with the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class SortingBottomFragmentTest {

    /**
     * Set at the start of the test; newTab() reads from it.
     */
    private MainActivity main;

    /**
     * Searches one level of child fragments for a NewItemsTabFragment with a view; it stays null
     * until tab 1 has been opened.
     */
    private NewItemsTabFragment newTab() {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof NewItemsTabFragment && f.getView() != null) return (NewItemsTabFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns the items of the first FeedRowAdapter part only; when the adapter is not a
     * ConcatAdapter it returns an empty list, so the isEmpty waits keep polling.
     */
    private List<ItemTypeV2> grid() {
        RecyclerView rv = newTab().getView().findViewById(R.id.recycler_view);
        if (rv.getAdapter() instanceof ConcatAdapter) {
            for (RecyclerView.Adapter<?> a : ((ConcatAdapter) rv.getAdapter()).getAdapters()) {
                if (a instanceof FeedRowAdapter) return ((FeedRowAdapter) a).getItems();
            }
        }
        return new ArrayList<>();
    }

    private String sortLabel() {
        return ((TextView) newTab().getView().findViewById(R.id.option_sort)).getText().toString();
    }

    /** Opens the sheet from the grid's sort header and waits for its options. */
    private RecyclerView openSheet() {
        // The sheet is added as a child fragment of the New tab, which is where the wait below
        // looks for it.
        newTab().getView().findViewById(R.id.option_sort).performClick();
        // The sheet counts as ready once at least one option row is attached.
        Run.until("the sort options", () -> {
            for (Fragment f : newTab().getChildFragmentManager().getFragments()) {
                if (f instanceof SortingBottomFragment && f.getView() != null) {
                    RecyclerView options = f.getView().findViewById(R.id.rv);
                    if (options.getChildCount() > 0) return true;
                }
            }
            return false;
        });
        for (Fragment f : newTab().getChildFragmentManager().getFragments()) {
            if (f instanceof SortingBottomFragment) return f.getView().findViewById(R.id.rv);
        }
        // Only reached if the sheet is gone again between the wait and this lookup.
        throw new AssertionError();
    }

    /**
     * Matches an option by its label among attached rows only, and fails with the missing name.
     */
    private static View option(RecyclerView options, String name) {
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.textViewCardSettings)).getText().toString())) return row;
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void aTappedOptionReordersTheGridAndStaysWithItsSideOfTheNewTab() {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(100);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        // Tab 1 is the New tab; the test waits until its flyer grid holds items.
        Run.until("the flyers", () -> newTab() != null && !grid().isEmpty());

        RecyclerView options = openSheet();
        // Counting children relies on all five options being laid out at once.
        assertEquals(5, options.getChildCount());
        // imageView marks the selected option: shown on the current "Nieuwste" and hidden on
        // "A-Z".
        assertEquals(View.VISIBLE, option(options, "Nieuwste").findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, option(options, "A-Z").findViewById(R.id.imageView).getVisibility());
        option(options, "A-Z").performClick();
        // Flyer 3 comes first under A-Z, so it signals that the new query has arrived.
        Run.until("the flyers from A to Z", () -> !grid().isEmpty() && ((TypeFlier) grid().get(0)).getId() == 3);
        List<String> names = new ArrayList<>();
        for (ItemTypeV2 flyer : grid()) names.add(flyer.name);
        List<String> sorted = new ArrayList<>(names);
        // sort(null) uses natural String order; equality with the grid's own names proves the grid
        // is ascending by name.
        sorted.sort(null);
        assertEquals(sorted, names);
        assertEquals("A-Z", sortLabel());

        newTab().getView().findViewById(R.id.btn_second).performClick();
        // btn_second switches the tab to offers, whose sheet marks its own default option.
        Run.until("the offers", () -> !grid().isEmpty() && grid().get(0) instanceof TypeOffer);
        RecyclerView offerOptions = openSheet();
        assertEquals(View.VISIBLE, option(offerOptions, "Uitgelicht").findViewById(R.id.imageView).getVisibility());
        ((View) offerOptions.getParent()).getRootView().findViewById(R.id.nav_close).performClick();

        newTab().getView().findViewById(R.id.btn_first).performClick();
        // Back on flyers, the first item is still flyer 3 and the label is still A-Z, so each side
        // keeps its own sort.
        Run.until("the flyers again", () -> !grid().isEmpty() && grid().get(0) instanceof TypeFlier);
        assertEquals(3, grid().get(0).id);
        assertEquals("A-Z", sortLabel());
    }
}
