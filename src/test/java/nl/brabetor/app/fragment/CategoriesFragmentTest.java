/*
 * Opens CategoriesFragment on top of the home tab and inspects its RecyclerView through
 * AllCategoriesAdapter. Position 0 is a header and positions 1 to 7 are categories. Categories
 * with flyers come first, each with a nested flyer row; a category without flyers is moved to the
 * end as a plain category_row_item row. Tapping a category header or a plain row must open
 * CategoryItemFragment titled with that category's name. top() finds the current screen as the top
 * fragment of the resumed HostFragment.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.recyclerview.adapter.impl.AllCategoriesAdapter;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20 (a): all categories, each with its flyer row; a tap opens the category page. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

    private MainActivity main;

    /**
     * Only the resumed HostFragment is the visible tab, so its top fragment is the current screen;
     * the method returns null before any host has resumed.
     */
    private Fragment top() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HostFragment && f.isResumed()) return ((HostFragment) f).getTopFragment();
        return null;
    }

    /** Opens All categories as More → Categories does, and waits for the header row plus the 7 categories. */
    private RecyclerView openCategories() {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.until("the home tab", () -> top() instanceof HomeFragment);
        // Waiting for HomeFragment first means addFragment acts on a host that has already
        // resumed.
        main.addFragment(new CategoriesFragment());
        Run.until("the categories", () -> top() instanceof CategoriesFragment);
        RecyclerView list = top().requireView().findViewById(R.id.rvCategories);
        // 8 items are the header row plus the 7 categories.
        Run.until("7 categories", () -> list.getAdapter().getItemCount() == 8);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling comes first because findViewHolderForAdapterPosition only finds rows that are
        // bound and laid out.
        list.scrollToPosition(position);
        Run.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCategorysFlyerRowOpensItsPage() {
        RecyclerView list = openCategories();
        View supermarkt = row(list, 1);
        assertEquals("Supermarkt", ((TextView) supermarkt.findViewById(R.id.header_text)).getText().toString());
        RecyclerView flyers = supermarkt.findViewById(R.id.rv);
        // 2 flyers, once the row has asked for more and found no further page
        Run.until("the flyer row", () -> flyers.getAdapter().getItemCount() == 2);

        supermarkt.findViewById(R.id.feed_header_container).performClick();
        Run.until("the category page", () -> top() instanceof CategoryItemFragment);
        assertEquals("Supermarkt", ((TextView) top().requireView().findViewById(R.id.bar_title)).getText().toString());
    }

    @Test
    public void categoriesWithoutFlyersMoveToTheEndAsPlainRowsThatStillOpen() {
        RecyclerView list = openCategories();
        AllCategoriesAdapter adapter = (AllCategoriesAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // Starting at 1 skips the header row at position 0.
        for (int i = 1; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).name);
        // the stand-in serves Tuin, which has no flyers, third
        assertEquals(List.of("Supermarkt", "Bakker", "Huisdieren", "Elektronica", "Drogisterij", "Zuivel", "Tuin"), names);
        // Position 7, the last one, uses the plain row layout because Tuin has no flyers.
        assertEquals(R.layout.category_row_item, adapter.getItemViewType(7));

        row(list, 7).performClick();
        Run.until("the category page", () -> top() instanceof CategoryItemFragment);
        assertEquals("Tuin", ((TextView) top().requireView().findViewById(R.id.bar_title)).getText().toString());
    }
}
