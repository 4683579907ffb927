/*
 * Checks that RealmRuntime's in-memory views (favourite store ids, shopping items, opened fliers)
 * agree with what BrabetorAsyncRealm writes to the Realm store. Each test writes through
 * BrabetorAsyncRealm or RealmRuntime, then reads back through RealmRuntime, RealmDataService or a
 * direct Realm query. The store configuration and the dropped favourite-id cache are set up before
 * every test, so a test depends on no earlier test's rows.
 */
package nl.brabetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bolts.Task;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application, so the app's own start-up does not run and the store is
 * configured only by the method below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmRuntimeTest {

    @Before
    public void emptyStore() {
        // The configuration App sets, with a store of its own for each test.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(5).migration(new MyMigration()).build());
        // Called before each test so the favourite ids are looked up again from this test's store.
        RealmRuntime.discardFavoriteIds();
    }

    /**
     * Builds a feed holding one item per id, in the given order; with no ids the item list is
     * empty, not null.
     */
    private static FeedObject feedOf(int... ids) {
        FeedObject feed = new FeedObject();
        feed.items = new ArrayList<>();
        for (int id : ids) {
            ItemTypeV2 item = new ItemTypeV2("store " + id);
            item.id = id;
            feed.items.add(item);
        }
        return feed;
    }

    @Test
    public void favouriteStoreIdsAreReadBackOnceAndFollowDeletes() {
        BrabetorAsyncRealm.addAllFavoriteStores(Arrays.asList(3, 5));
        BrabetorAsyncRealm.addAllFavoriteStores(Collections.singletonList(5));
        // Store 5 was added twice, yet the set holds it once.
        assertEquals(new HashSet<>(Arrays.asList(3, 5)), RealmRuntime.getFavoriteStoreIds());
        // reading drops the duplicate row
        assertEquals(2, Realm.getDefaultInstance().where(StoreIdRealm.class).count());

        // After the delete, both the id set and the per-store lookup must leave out 3 and keep 5.
        BrabetorAsyncRealm.deleteFavoriteStores(Collections.singletonList(3));
        assertEquals(Collections.singleton(5), RealmRuntime.getFavoriteStoreIds());
        assertFalse(RealmDataService.isStoreFavorite(3));
        assertTrue(RealmDataService.isStoreFavorite(5));
    }

    @Test
    public void aFavouriteFeedReplacesTheStoredStoresUnlessItIsEmpty() {
        BrabetorAsyncRealm.addAllFavoriteStores(Arrays.asList(1, 2));
        // A feed with 7 and 8 replaces the stored 1 and 2 rather than adding to them.
        BrabetorAsyncRealm.resetFavoriteStoresSync(feedOf(7, 8));
        assertEquals(new HashSet<>(Arrays.asList(7, 8)), RealmRuntime.getFavoriteStoreIds());

        // An empty feed leaves the stored stores as they were: {7, 8} is still read back.
        BrabetorAsyncRealm.resetFavoriteStoresSync(feedOf());
        assertEquals(new HashSet<>(Arrays.asList(7, 8)), RealmRuntime.getFavoriteStoreIds());
    }

    @Test
    public void theShoppingCacheIncludesMarkedItemsAfterAWrite() {
        // The second argument is read back as the value for the first, for example get(2) gives 4;
        // the marked item counts as well.
        BrabetorAsyncRealm.saveShopItem(1, 2, false);
        BrabetorAsyncRealm.saveShopItem(2, 4, true);
        assertEquals(2, RealmRuntime.getShoppingItems().size());
        assertEquals(Integer.valueOf(4), RealmRuntime.getShoppingItems().get(2));
    }

    @Test
    public void aFlierOpenedTwiceIsStoredOnce() throws InterruptedException {
        // ids of their own: the opened sets live for the whole test run
        RealmRuntime.onFlierOpened(90001);
        RealmRuntime.onFlierOpened(90001);
        // Waits for an empty task on the executor the store writes use, before the opened flier
        // and its row are checked.
        Task.call(() -> null, BrabetorAsyncRealm.BACKGROUND_EXECUTOR).waitForCompletion();
        assertTrue(RealmRuntime.getOpenedFliers().contains(90001));
        assertEquals(1, Realm.getDefaultInstance().where(OpenedFlyerItem.class).equalTo("id", 90001).count());
    }
}
