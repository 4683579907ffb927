/*
 * Robolectric tests that drive the page of topic 1, opened through a launch intent whose extras
 * name the topic view, and check its offer grid, its follow button, its store filter sheet, its
 * sort sheet and what shows when no store is nearby. open() starts MainActivity and waits until
 * the resumed HostFragment's top fragment is a TopicFragment, then stores that fragment and its
 * recycler view in the fields, so every other helper works only after open(). offers() reads names
 * straight from the FeedRowAdapter parts of the grid's ConcatAdapter and skips the header
 * adapters. dialog() and row() wait for a child sheet or a bound view holder before returning it.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.fragment.dialog.StoreFilterBottomFragment;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J22: the page of the topic "Appels" (offers of 4 stores), opened from a push as MainActivity does. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    /**
     * Set by open() and null before it; JUnit makes a new instance for each test, so nothing
     * carries over between tests.
     */
    private MainActivity main;
    private TopicFragment topic;
    private RecyclerView grid;

    /**
     * setup() takes the activity through create, start and resume, so MainActivity reads the two
     * extras as it starts.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("view_mode", "view_topic").putExtra("f_data_id", 1)).setup().get();
        // The topic page is pushed asynchronously, so the cast on the next line is only safe after
        // this wait.
        Run.until("the topic page", () -> top() instanceof TopicFragment);
        topic = (TopicFragment) top();
        grid = topic.requireView().findViewById(R.id.recycler_view);
    }

    /**
     * Returns the top fragment of the first resumed HostFragment, or null when none is resumed;
     * null fails the instanceof check in open(), so the wait keeps polling.
     */
    private Fragment top() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HostFragment && f.isResumed()) return ((HostFragment) f).getTopFragment();
        return null;
    }

    /** The names of the offers in the grid, after the header rows. */
    private List<String> offers() {
        // Names are appended in adapter order across every FeedRowAdapter part; when the adapter
        // is not a ConcatAdapter the list stays empty, so a waitForOffers caller keeps waiting.
        List<String> names = new ArrayList<>();
        if (grid.getAdapter() instanceof ConcatAdapter)
            for (RecyclerView.Adapter<?> part : ((ConcatAdapter) grid.getAdapter()).getAdapters())
                if (part instanceof FeedRowAdapter) for (ItemTypeV2 item : ((FeedRowAdapter) part).getItems()) names.add(item.name);
        return names;
    }

    private void waitForOffers(String... names) {
        // The comparison is order-sensitive, so a wait on this also checks the sort order, not
        // just which offers are present.
        Run.until("the offers " + List.of(names), () -> offers().equals(List.of(names)));
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        // Only the first child fragment is checked, so a sheet added behind another child of the
        // topic would not be found.
        Run.until("the " + type.getSimpleName(), () -> !topic.getChildFragmentManager().getFragments().isEmpty()
                && type.isInstance(topic.getChildFragmentManager().getFragments().get(0)));
        return type.cast(topic.getChildFragmentManager().getFragments().get(0));
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only once the row is laid out and bound, so the wait also covers rows
        // that are still being added.
        Run.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theTopicShowsItsOffersByRelevanceAndCanBeFollowed() {
        Run.guest();
        SharedPreferencesHelper.setRegisterPopUpTime(); // the guest saw the sign-in pitch today
        open();
        // All four offers, in the default relevance order.
        waitForOffers("Appels per stuk", "Sinaasappels per stuk", "Appels voordeelpak", "Sinaasappels voordeelpak");
        View header = row(grid, 0);
        assertEquals("Aanbiedingen voor #Appels", ((TextView) header.findViewById(R.id.name)).getText().toString());

        header.findViewById(R.id.like_btn).performClick();
        // Following is checked through the stored favourite keywords, which should then hold topic
        // id 1.
        Run.until("a followed topic", () -> RealmRuntime.getFavKeywords().contains(1));
        Run.idle(300);
        // Position 0 is looked up again instead of reusing header, so the click goes to whatever
        // view is bound there after the first click.
        row(grid, 0).findViewById(R.id.like_btn).performClick();
        Run.until("an unfollowed topic", () -> !RealmRuntime.getFavKeywords().contains(1));
    }

    @Test
    public void tickedStoresFilterTheOffersAndARemovedChipDropsThatStoreOnly() {
        Run.guest();
        open();
        waitForOffers("Appels per stuk", "Sinaasappels per stuk", "Appels voordeelpak", "Sinaasappels voordeelpak");
        // Row 1 holds the filter and sort options; the filter button is waited for because it only
        // needs to be visible before the click counts.
        TextView filter = row(grid, 1).findViewById(R.id.option_filter);
        Run.until("the filter button", () -> filter.getVisibility() == View.VISIBLE);
        filter.performClick();

        View sheet = dialog(StoreFilterBottomFragment.class).requireView();
        RecyclerView stores = sheet.findViewById(R.id.rv);
        assertEquals(4, stores.getAdapter().getItemCount());
        row(stores, 0).performClick(); // Albert Markt
        row(stores, 2).performClick(); // Bakkerij Jansen
        sheet.findViewById(R.id.tv_show_results_button).performClick();
        // Ticking the first and third stores in the sheet leaves the two apple offers.
        waitForOffers("Appels per stuk", "Appels voordeelpak");

        RecyclerView chips = row(grid, 2).findViewById(R.id.rv_selected_store_filters);
        // The filter button's text is the number of ticked stores: 2 here, and 1 after one chip in
        // row 2 is removed.
        assertEquals("2", ((TextView) row(grid, 1).findViewById(R.id.option_filter)).getText().toString());
        View albert = row(chips, 0);
        assertEquals("Albert Markt", ((TextView) albert.findViewById(R.id.tv_selected_store_name)).getText().toString());
        albert.findViewById(R.id.iv_remove_store_filter_button).performClick();
        // Removing one of the two stores leaves one store and its single offer.
        waitForOffers("Appels voordeelpak");
        assertEquals("1", ((TextView) row(grid, 1).findViewById(R.id.option_filter)).getText().toString());
    }

    @Test
    public void anotherSortReordersTheOffers() {
        Run.guest();
        open();
        waitForOffers("Appels per stuk", "Sinaasappels per stuk", "Appels voordeelpak", "Sinaasappels voordeelpak");
        row(grid, 1).findViewById(R.id.option_sort).performClick();

        RecyclerView sorts = dialog(SortingBottomFragment.class).requireView().findViewById(R.id.rv);
        // The sheet's five options arrive asynchronously, so the wait comes before index 3 is
        // tapped.
        Run.until("the sort options", () -> sorts.getAdapter().getItemCount() == 5);
        row(sorts, 3).performClick(); // Hoogste korting
        // The same four offers in a new order, and the header's sort label changes to the chosen
        // option.
        waitForOffers("Appels voordeelpak", "Sinaasappels per stuk", "Sinaasappels voordeelpak", "Appels per stuk");
        assertEquals("Hoogste korting", ((TextView) row(grid, 1).findViewById(R.id.option_sort)).getText().toString());
    }

    @Test
    public void withNoOffersNearbyRelatedTopicsAndTheirOffersAreShown() {
        Run.guest();
        // The location is set before open() to a city with no store within its 25 km range, so the
        // topic has no offers nearby.
        ModelLocationSettings groningen = new ModelLocationSettings();
        groningen.cityName = "Groningen";
        groningen.slug = "groningen";
        groningen.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
        groningen.latLon = new LocationPointModel(53.22, 6.57); // no store within 25 km
        groningen.range = 25;
        LocationPresenter.setupLocationData(groningen);
        open();

        // The six offers come from related topics; row 1 is then a plain TextView with the
        // no-offers message.
        Run.until("the related offers", () -> offers().size() == 6);
        assertEquals("Geen aanbiedingen gevonden voor Appels", ((TextView) row(grid, 1)).getText().toString());
        // The adapter reports layout ids as view types, so the related topics row is found by its
        // horizontal list layout at position 3 or 4.
        Run.until("the related topics", () -> grid.getAdapter().getItemViewType(3) == R.layout.cm_horizontal_list
                || grid.getAdapter().getItemViewType(4) == R.layout.cm_horizontal_list);
        assertTrue(offers().contains("Bananen 2 voor 1"));
    }
}
