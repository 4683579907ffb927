/*
 * One test: on the home feed it finds the row with alias "almost_expired_offers" and taps its
 * header. That opens a FeedItemFragment with the row's title and a first page of 20 items, and
 * scrolling that grid to its end loads a second page, for 30 in all. shown() looks one level down,
 * in the child fragments of each top-level fragment, for a FeedItemFragment whose view exists.
 */
package nl.brabetor.app.fragment.base;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.recyclerview.adapter.impl.HomeFragmentAdapter;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J09: "show all" of a home row that no screen of its own handles opens the generic discover list. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemFragmentTest {

    /**
     * Only the first matching fragment with a view is returned; deeper nesting is not searched.
     */
    private static FeedItemFragment shown(MainActivity main) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof FeedItemFragment && f.getView() != null) return (FeedItemFragment) f;
            }
        }
        return null;
    }

    @Test
    public void showAllOfARowOpensItsItemsInAGridThatLoadsTheNextPageAtItsEnd() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = main.findViewById(R.id.recycler_view);
        // More than one row means the feed has loaded beyond its first row.
        Run.until("the home rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        HomeFragmentAdapter home = (HomeFragmentAdapter) rows.getAdapter();
        int p = 0;
        while (!"almost_expired_offers".equals(home.getItem(p).alias)) p++;
        rows.scrollToPosition(p);
        // Scrolling and idling let the row be laid out; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out, and the cast would then fail.
        Run.idle(50);
        ((HorizontalListViewHolder) rows.findViewHolderForAdapterPosition(p)).headerView.performClick();

        Run.until("the list of the row", () -> shown(main) != null && shown(main).adapter != null);
        FeedItemFragment list = shown(main);
        assertEquals("Laatste kans", ((TextView) list.getView().findViewById(R.id.bar_title)).getText().toString());
        // The first page holds 20 items.
        assertEquals(20, list.adapter.getItemCount());
        RecyclerView grid = list.getView().findViewById(R.id.recycler_view);
        Run.until("the second page", () -> {
            // Each poll scrolls 5000 px further, until the next page has been appended: 20 + 10 =
            // 30.
            grid.scrollBy(0, 5000);
            return list.adapter.getItemCount() == 30;
        });
    }
}
