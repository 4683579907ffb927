/*
 * Opens the store page through deep-link extras in a running app as a guest and checks its flyers
 * tab, the ordered rows and footer, the offers grid with its sort sheet, the favourite heart and
 * the footer links. open builds the activity and waits until the resumed tab's top page is a
 * StoreViewFragment. The offers and row helpers read the page's RecyclerView, whose adapter
 * changes when the tab changes. The row counts used below come from the test data for store 1: 2
 * flyers, 7 offers and 3 locations.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import nl.brabetor.app.activity.LocationsActivity;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.StoreInfoWebActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.viewpager.HostFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15 the store page and J16 its "show all" grid, opened in the running app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreViewFragmentTest {

    private MainActivity main;

    /** Opens Albert Markt (2 flyers, 7 offers) through a deep link, as a push or a store card does. */
    private StoreViewFragment open(String viewMode) {
        Run.guest();
        // view_mode picks which page the deep link opens, and f_data_id 1 picks the store.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("view_mode", viewMode).putExtra("f_data_id", 1)).setup().get();
        Run.until("the store page", () -> top() instanceof StoreViewFragment);
        return (StoreViewFragment) top();
    }

    private Fragment top() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof HostFragment && f.isResumed()) return ((HostFragment) f).getTopFragment();
        return null;
    }

    private static String text(Fragment f, int id) {
        return text(f.requireView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The names of the offers in the offers grid. */
    private static List<String> offers(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only a ConcatAdapter holds offers, and only its FeedRowAdapter parts are read, so the
        // sort header is skipped; any other adapter gives an empty list.
        if (list.getAdapter() instanceof ConcatAdapter)
            for (RecyclerView.Adapter<?> part : ((ConcatAdapter) list.getAdapter()).getAdapters())
                if (part instanceof FeedRowAdapter) for (ItemTypeV2 item : ((FeedRowAdapter) part).getItems()) names.add(item.name);
        return names;
    }

    /** The row at a position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first, since a view holder exists only for a laid-out position, then waits for
        // the layout to catch up.
        list.scrollToPosition(position);
        Run.until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theStorePageShowsItsFlyersRowsAndFooterThenItsOffersGrid() {
        StoreViewFragment store = open("view_store");
        RecyclerView list = store.requireView().findViewById(R.id.rv);
        // 2 flyers, the rows newest offers, related flyers and related stores, the footer
        Run.until("the flyers tab", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("Albert Markt", text(store, R.id.store_name));
        assertTrue(text(store, R.id.btn_first).endsWith("(2)"));
        // Polled, unlike the flyers label, because the offers count arrives from a later reply.
        Run.until("the offers count", () -> text(store, R.id.btn_second).endsWith("(7)"));
        // Item view types are layout ids here, so position 5 being the store info layout marks it
        // as the footer.
        assertEquals(R.layout.store_info_list_item, list.getAdapter().getItemViewType(5));
        // the rows keep their order whichever reply comes first
        assertEquals("Aanbiedingen van Albert Markt", text(row(list, 2), R.id.header_text));
        assertEquals("Vergelijkbare folders", text(row(list, 3), R.id.header_text));
        assertEquals("Vergelijkbare winkels", text(row(list, 4), R.id.header_text));

        // btn_second switches the same list to the offers grid.
        store.requireView().findViewById(R.id.btn_second).performClick();
        // the sort header and 7 offers
        Run.until("the offers grid", () -> list.getAdapter().getItemCount() == 8);
        // Position 0 is the sort header, so position 1 is the first offer.
        assertEquals(R.layout.default_offer_item, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void showAllOfTheNewestOffersOpensTheStoresOfferGrid() {
        StoreViewFragment store = open("view_store");
        RecyclerView list = store.requireView().findViewById(R.id.rv);
        Run.until("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // newest offers always come first after the flyers
        row(list, 2).findViewById(R.id.feed_header_container).performClick();

        Run.until("the grid", () -> top() instanceof ItemGridScreenFragment);
        Fragment grid = top();
        assertEquals("Aanbiedingen van Albert Markt", text(grid, R.id.bar_title));
        RecyclerView offers = grid.requireView().findViewById(R.id.recycler_view);
        // The grid holds only the store's 7 offers, with no sort header.
        Run.until("7 offers", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aPushForTheOffersOpensTheOffersTabWhichCanBeSortedAgain() {
        // view_flier_offers opens the store page with its offers tab already shown.
        StoreViewFragment store = open("view_flier_offers");
        RecyclerView list = store.requireView().findViewById(R.id.rv);
        // Before sorting, the newest offers come first, starting with USB-kabel aanbieding.
        Run.until("the newest offers", () -> offers(list).size() == 7 && offers(list).get(0).equals("USB-kabel aanbieding"));
        // Row 0 of the offers grid is the sort header, whose option_sort opens the sort sheet.
        row(list, 0).findViewById(R.id.option_sort).performClick();

        // The sort sheet is added to the store page's child manager, which is empty before that.
        Run.until("the sort sheet", () -> !store.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView sorts = store.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv);
        Run.until("the sort options", () -> sorts.getAdapter().getItemCount() == 5);
        // Index 4 of the 5 options is the lowest price sort.
        row(sorts, 4).performClick(); // Laagste prijs
        Run.until("the cheapest first", () -> offers(list).size() == 7 && offers(list).get(0).equals("Appels per stuk"));
        // 8 items: the sort header plus the same 7 offers, now cheapest first.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Laagste prijs", text(row(list, 0), R.id.option_sort));
    }

    @Test
    public void theHeartMakesTheStoreAFavouriteAndTakesItBack() {
        SharedPreferencesHelper.setRegisterPopUpTime(); // the guest saw the sign-in pitch today
        StoreViewFragment store = open("view_store");
        Run.until("the store", () -> text(store, R.id.store_name).equals("Albert Markt"));
        View heart = store.requireView().findViewById(R.id.store_favorite);

        heart.performClick();
        // The favourite is kept in the local Realm store and polled there, not read from the view.
        Run.until("a favourite", () -> RealmRuntime.getFavoriteStoreIds().contains(1));
        heart.performClick();
        Run.until("no favourite", () -> !RealmRuntime.getFavoriteStoreIds().contains(1));
    }

    @Test
    public void theFooterOpensTheLocationsTheAboutPageAndTheWebsite() {
        StoreViewFragment store = open("view_store");
        RecyclerView list = store.requireView().findViewById(R.id.rv);
        Run.until("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        View footer = row(list, 5);

        // The footer counts 3 locations for this store.
        assertEquals("3", text(footer, R.id.locations_count));
        ((View) footer.findViewById(R.id.locations_title).getParent()).performClick();
        Intent locations = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationsActivity.class.getName(), locations.getComponent().getClassName());
        assertEquals(1, locations.getIntExtra(Tag.STORE_ID, 0));
        // The locations screen gets both the store id and the count, so it does not need to look
        // them up again.
        assertEquals(3, locations.getIntExtra(Tag.STORE_LOCATIONS_COUNT, 0));

        ((View) footer.findViewById(R.id.about_title).getParent()).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreInfoWebActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("webData").contains("Albert Markt is een winkel"));
        // The about page gets the store text as webData and the site as webUrl.
        assertEquals("https://www.albertmarkt.example/", about.getStringExtra("webUrl"));

        ((View) footer.findViewById(R.id.website_title).getParent()).performClick();
        // Read from the application's shadow, not the activity's, because this intent is started
        // through the application.
        Intent website = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website link opens with device=android added to the query.
        assertEquals("https://www.albertmarkt.example/?device=android", website.getDataString());
    }
}
