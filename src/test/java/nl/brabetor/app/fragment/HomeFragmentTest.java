/*
 * Robolectric tests of the home feed in MainActivity. start opens the activity as a guest and
 * waits until the HomeFragmentAdapter holds more than one row. feed finds a row's FeedObject by
 * alias, and row scrolls that row into view and returns its bound holder, so tests can click
 * inside it. The tests check the row order, a row loading its next page, and favouriting a store
 * from a flyer card.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.recyclerview.adapter.impl.HomeFragmentAdapter;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J07: the home feed of server-driven rows, row paging and favouriting a store from a card. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;
    /**
     * The vertical list of home rows, whose adapter home() reads on each call.
     */
    private RecyclerView rows;

    private HomeFragmentAdapter home() {
        return (HomeFragmentAdapter) rows.getAdapter();
    }

    private void start() {
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = main.findViewById(R.id.recycler_view);
        Run.until("the home rows", () -> home() != null && home().getItemCount() > 1);
    }

    /**
     * Linear search by alias. It throws AssertionError naming the alias, so a missing row fails
     * with a clear message rather than a null pointer.
     */
    private FeedObject feed(String alias) {
        for (FeedObject f : home().getItems()) if (alias.equals(f.alias)) return f;
        throw new AssertionError("no row " + alias);
    }

    /** The bound row of the feed, scrolled into view. */
    private HorizontalListViewHolder row(String alias) {
        // A holder exists only for laid-out positions, so the list scrolls to the row and idles
        // before looking the holder up. The cast assumes the row is a horizontal list.
        int p = home().getItems().indexOf(feed(alias));
        rows.scrollToPosition(p);
        Run.idle(50);
        return (HorizontalListViewHolder) rows.findViewHolderForAdapterPosition(p);
    }

    @Test
    public void storiesComeFirstThenTheServersRowsAndARowLoadsItsNextPageAtItsEnd() {
        start();
        List<String> aliases = new ArrayList<>();
        for (FeedObject f : home().getItems()) aliases.add(f.alias);
        // the ad slot gets no fill from the ad stand-in and is dropped; the empty favourites row becomes a card
        assertEquals(Arrays.asList("feed-stories-android", "highlighted_offers", "favorite_stores", "newest", "featured_store",
                "trending_offers", "top_ten_offers", "all_categories", "theme-category:1", "popular_product_keywords",
                "spotlight", "recommended_offers", "almost_expired_offers"), aliases);
        // An empty favourites row comes back holding a single TypeFakeEmptyFav element, which
        // renders as the card.
        assertTrue(feed("favorite_stores").getElements().get(0) instanceof TypeFakeEmptyFav);

        HorizontalListViewHolder trending = row("trending_offers");
        // The row starts with its first page of 20 items.
        assertEquals(20, trending.adapter.getItems().size());
        // The scroll sits inside the condition, so every check scrolls again until the next page
        // of 10 arrives and the size reaches 30.
        Run.until("the second page of the row", () -> {
            trending.nestedListView.scrollBy(2000, 0);
            return trending.adapter.getItems().size() == 30;
        });
    }

    @Test
    public void aGuestIsAskedToSignInOnceADayThenTheFlyersStoreFillsAndLeavesTheFavouritesCard() {
        start();
        TypeFlier flyer = (TypeFlier) feed("newest").getElements().get(0);
        // The first heart click on the newest flyer only opens the welcome screen.
        row("newest").nestedListView.getChildAt(0).findViewById(R.id.badgeFavorite).performClick();
        assertEquals(WelcomeActivity.class, shadowOf(shadowOf(main).getNextStartedActivity()).getIntentClass());

        // The second click favourites the flyer's store directly, and it replaces the empty card
        // as the favourites row's first element.
        row("newest").nestedListView.getChildAt(0).findViewById(R.id.badgeFavorite).performClick();
        Run.until("the store in the favourites card", () -> feed("favorite_stores").getElements().get(0).id == flyer.getStore_id());
        assertTrue(RealmRuntime.getFavoriteStoreIds().contains(flyer.getStore_id()));

        // The heart on the favourites card removes the store, and the row falls back to the empty
        // card.
        row("favorite_stores").nestedListView.getChildAt(0).findViewById(R.id.feed_store_fav).performClick();
        Run.until("the empty favourites card", () -> feed("favorite_stores").getElements().get(0) instanceof TypeFakeEmptyFav);
        assertFalse(RealmRuntime.getFavoriteStoreIds().contains(flyer.getStore_id()));
    }
}
