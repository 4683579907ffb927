/*
 * Robolectric tests of the New tab's grid. start waits for the home rows, newTab finds the tab
 * fragment once it has a view, and grid returns the ConcatAdapter piece that holds items, so both
 * double as load checks inside Run.until. The tests cover switching between flyers and offers, an
 * offers page loading at the grid's end, and a home row's header opening the tab sorted by
 * popularity.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.HomeFragmentAdapter;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: the New tab's grid of newest flyers or offers, each side with its own sort. */
@RunWith(RobolectricTestRunner.class)
public class NewItemsTabFragmentTest {

    private MainActivity main;

    private void start() {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        Run.until("the home rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
    }

    /**
     * Looks only one level down: the child fragments of each top-level fragment. It skips any
     * NewItemsTabFragment that has no view yet.
     */
    static NewItemsTabFragment newTab(MainActivity main) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof NewItemsTabFragment && f.getView() != null) return (NewItemsTabFragment) f;
            }
        }
        return null;
    }

    /** The grid's items below the sort header, once loaded. */
    static FeedRowAdapter grid(MainActivity main) {
        RecyclerView rv = newTab(main).getView().findViewById(R.id.recycler_view);
        if (rv.getAdapter() instanceof ConcatAdapter) {
            for (RecyclerView.Adapter<?> a : ((ConcatAdapter) rv.getAdapter()).getAdapters()) {
                if (a instanceof FeedRowAdapter && ((FeedRowAdapter) a).getItems().size() > 0) return (FeedRowAdapter) a;
            }
        }
        return null;
    }

    static String sortLabel(MainActivity main) {
        return ((TextView) newTab(main).getView().findViewById(R.id.option_sort)).getText().toString();
    }

    @Test
    public void theTabShowsTheNewestFlyersThenTheOffersGridLoadsItsNextPageAtItsEnd() {
        start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        Run.until("the flyers", () -> newTab(main) != null && grid(main) != null);
        // The flyers side starts with 8 flyers, the first with id 4.
        assertEquals(8, grid(main).getItems().size());
        assertEquals(4, ((TypeFlier) grid(main).getItems().get(0)).getId());

        // btn_second switches the grid from flyers to offers.
        newTab(main).getView().findViewById(R.id.btn_second).performClick();
        Run.until("the offers", () -> grid(main) != null && grid(main).getItems().get(0) instanceof TypeOffer);
        assertEquals(20, grid(main).getItems().size());
        RecyclerView rv = newTab(main).getView().findViewById(R.id.recycler_view);
        // Scrolling inside the condition repeats until the next page of 10 lifts the grid from 20
        // to 30 items.
        Run.until("the second page", () -> {
            rv.scrollBy(0, 5000);
            return grid(main).getItems().size() == 30;
        });
    }

    @Test
    public void showAllOfTheHomesPopularOffersOpensTheOffersSortedByPopularity() {
        start();
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        HomeFragmentAdapter home = (HomeFragmentAdapter) rows.getAdapter();
        int p = 0;
        while (!"trending_offers".equals(home.getItem(p).alias)) p++;
        FeedObject trending = home.getItem(p);
        rows.scrollToPosition(p);
        Run.idle(50);
        ((HorizontalListViewHolder) rows.findViewHolderForAdapterPosition(p)).headerView.performClick();

        Run.until("the popular offers", () -> newTab(main) != null && grid(main) != null && grid(main).getItems().get(0) instanceof TypeOffer);
        assertTrue(newTab(main).isVisible());
        // The sort shows as popular, and the grid starts with the same offer as the trending row.
        assertEquals("Populair", sortLabel(main));
        assertEquals(trending.getElements().get(0).id, grid(main).getItems().get(0).id);
    }
}
