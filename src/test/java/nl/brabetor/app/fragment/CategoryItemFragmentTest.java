/*
 * Reaches CategoryItemFragment in one of two ways: from an intent that carries only view_mode and
 * f_data_id, or by pushing a fragment built with CategoryItemFragment.instance. It then checks the
 * Flyers and Offers toggle. The grid holds one sort header followed by the items, so each item
 * count is one higher than the flyer or offer count. Switching to btn_second replaces flyer cells
 * with offer cells. A category without flyers must show an empty card with a zero count.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20 (b): a category page with its Flyers | Offers grid and their counts. */
@RunWith(RobolectricTestRunner.class)
public class CategoryItemFragmentTest {

    private MainActivity main;

    /** Opens a category page from a push (only an id, the name comes from the backend), else as a tap on a category does. */
    private CategoryItemFragment open(Intent push, CategoryItemFragment tapped) {
        Run.guest();
        // The intent goes straight to buildActivity, so with the extras MainActivity opens the
        // category itself; with an empty intent it starts on home.
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // A given fragment is pushed only after the home tab shows, so it lands on the resumed
        // host that top() reads.
        if (tapped != null) {
            Run.until("the home tab", () -> top() instanceof HomeFragment);
            main.addFragment(tapped);
        }
        Run.until("the category page", () -> top() instanceof CategoryItemFragment);
        return (CategoryItemFragment) top();
    }

    private Fragment top() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HostFragment && f.isResumed()) return ((HostFragment) f).getTopFragment();
        return null;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theCategoryPageShowsItsFlyersThenItsOffers() {
        // Only the id 1 is sent, so the title Supermarkt has to come from the backend.
        CategoryItemFragment category = open(new Intent().putExtra("view_mode", "view_category").putExtra("f_data_id", 1), null);
        RecyclerView grid = category.requireView().findViewById(R.id.recycler_view);
        // the sort header and 2 flyers
        Run.until("the flyers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        Run.until("the name and counts", () -> text(category, R.id.bar_title).equals("Supermarkt")
                && text(category, R.id.btn_first).equals("Folders (2)") && text(category, R.id.btn_second).equals("Aanbiedingen (10)"));
        assertEquals(R.layout.discover_flyer, grid.getAdapter().getItemViewType(1));

        category.requireView().findViewById(R.id.btn_second).performClick();
        // 11 is the header plus the 10 offers announced on the label.
        Run.until("the offers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 11);
        assertEquals(R.layout.default_offer_item, grid.getAdapter().getItemViewType(1));
    }

    @Test
    public void anEmptyCategoryShowsACardWithNoFlyers() {
        // The fragment is built with name Tuin, id 7 and tuin, and only the empty state that
        // follows is checked.
        CategoryItemFragment category = open(new Intent(), CategoryItemFragment.instance("Tuin", 7, "tuin"));
        View empty = category.requireView().findViewById(R.id.no_flyers_category_container);
        Run.until("the empty card", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Folders (0)", text(category, R.id.btn_first));
        assertEquals("0 folders voor Tuin", text(category, R.id.tv_no_flyers_offers));
    }
}
