/*
 * Tests for the app's Realm storage under Robolectric: each test writes through BrabetorAsyncRealm
 * or RealmHelper, then reads back through BrabetorAsyncRealm, RealmDataService, RealmRuntime or
 * RealmHelper. Writes queued on BACKGROUND_EXECUTOR are waited for with drain() before reading.
 * Other writes are read back straight after the call, so those tests pass only while those calls
 * finish before they return. Shopping items are compared as maps from id to amount, built with
 * amounts().
 */
package nl.brabetor.app.service.realmEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bolts.Task;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.brabetor.app.MyMigration;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.Experiment;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.realmModel.OpenedFlyerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own Application class, so the Realm default
 * configuration is set in emptyStore rather than at start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmStorageTest {

    @Before
    public void emptyStore() {
        // The configuration App sets, with a store of its own for each test.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(5).migration(new MyMigration()).build());
    }

    /** Waits for the writes queued on the background executor. */
    private static void drain() throws InterruptedException {
        // An empty task is queued behind the earlier writes. Waiting for it covers those writes
        // only if the executor runs its tasks one at a time, in order.
        Task.call(() -> null, BrabetorAsyncRealm.BACKGROUND_EXECUTOR).waitForCompletion();
    }

    /**
     * Reads the arguments as id, amount pairs: amounts(1, 2, 2, 4) gives {1=2, 2=4} and amounts()
     * an empty map. An odd count throws at idAmountPairs[i + 1], and a repeated id keeps its last
     * amount.
     */
    private static Map<Integer, Integer> amounts(int... idAmountPairs) {
        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < idAmountPairs.length; i += 2) {
            map.put(idAmountPairs[i], idAmountPairs[i + 1]);
        }
        return map;
    }

    @Test
    public void shoppingAmountsIncludeMarkedItemsOnlyWhenAskedFor() {
        BrabetorAsyncRealm.saveShopItem(1, 2, false);
        BrabetorAsyncRealm.saveShopItem(2, 4, true);
        // Passing true includes the item saved as marked (id 2); passing false leaves it out.
        assertEquals(amounts(1, 2, 2, 4), BrabetorAsyncRealm.getShoppingItems(true));
        assertEquals(amounts(1, 2), BrabetorAsyncRealm.getShoppingItems(false));
    }

    @Test
    public void savingAShopItemAgainUpdatesItAndMarkOrDeleteChangeIt() {
        BrabetorAsyncRealm.saveShopItem(1, 2, false);
        // Saving id 1 again replaces its amount, 2 becoming 5, rather than adding a second entry.
        BrabetorAsyncRealm.saveShopItem(1, 5, false);
        assertEquals(amounts(1, 5), BrabetorAsyncRealm.getShoppingItems(true));

        BrabetorAsyncRealm.markShopItem(1, true);
        // Marking keeps the item and its amount of 5 but hides it from the unmarked view.
        assertEquals(amounts(), BrabetorAsyncRealm.getShoppingItems(false));
        assertEquals(amounts(1, 5), BrabetorAsyncRealm.getShoppingItems(true));

        BrabetorAsyncRealm.deleteShopItem(1);
        assertFalse(RealmDataService.isOfferFavorite(1));
    }

    @Test
    public void resetShopItemsReplacesTheListKeyedByOfferIdElseId() {
        // This item must be gone after the reset, since the expected map holds only the two new
        // items.
        BrabetorAsyncRealm.saveShopItem(9, 1, false);
        TypeShopListItem plain = new TypeShopListItem(2);
        plain.id = 42;
        TypeShopListItem offer = new TypeShopListItem(3);
        offer.id = 42;
        offer.offerId = 7;
        // IMMEDIATE_EXECUTOR is used so the list can be read back without drain().
        BrabetorAsyncRealm.resetShopItems(Arrays.asList(plain, offer), BrabetorAsyncRealm.IMMEDIATE_EXECUTOR);
        // Both items carry id 42, yet the offer is keyed by its offerId 7. The amounts 2 and 3
        // given to the constructors come back as the values.
        assertEquals(amounts(42, 2, 7, 3), BrabetorAsyncRealm.getShoppingItems(true));
    }

    @Test
    public void searchHistoryIsNewestFirstAndARepeatedQueryMovesUp() throws InterruptedException {
        for (String query : new String[]{"melk", "kaas", "melk"}) {
            BrabetorAsyncRealm.saveSearchQuery(query);
            drain();
            // drain() ends each save before the next starts; the 2 ms pause keeps the save times
            // apart.
            Thread.sleep(2);
        }
        // "melk" is saved twice but listed once, ahead of "kaas", which was saved between its two
        // saves.
        assertEquals(Arrays.asList("melk", "kaas"), RealmDataService.getSearchHistoryItems());
    }

    @Test
    public void searchHistoryKeepsThe25Newest() throws InterruptedException {
        // i runs from 0 to 25, which is 26 queries, one more than are kept: q25 is newest and q0,
        // the oldest, falls out.
        for (int i = 0; i <= 25; i++) {
            BrabetorAsyncRealm.saveSearchQuery("q" + i);
            drain();
            Thread.sleep(2);
        }
        List<String> history = RealmDataService.getSearchHistoryItems();
        assertEquals(25, history.size());
        assertEquals("q25", history.get(0));
        assertFalse(history.contains("q0"));
    }

    @Test
    public void openedItemsAreSplitByTypeAndStoredDuplicatesDropped() throws InterruptedException {
        BrabetorAsyncRealm.saveOpenedState(1, "flier");
        BrabetorAsyncRealm.saveOpenedState(1, "flier");
        BrabetorAsyncRealm.saveOpenedState(1, "offer");
        // A null type still counts as a flier, which is why id 2 shows up in fliers.
        BrabetorAsyncRealm.saveOpenedState(2, null);
        drain();

        Set<Integer> fliers = new HashSet<>();
        Set<Integer> offers = new HashSet<>();
        BrabetorAsyncRealm.getOpenedItems(fliers, offers);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), fliers);
        assertEquals(Collections.singleton(1), offers);
        // Three rows remain: (1, flier), (1, offer) and (2, null). The second flier save for id 1
        // added none.
        assertEquals(3, Realm.getDefaultInstance().where(OpenedFlyerItem.class).count());
    }

    @Test
    public void favouriteKeywordsAreSavedAndDeleted() {
        BrabetorAsyncRealm.saveKeywordItem(Arrays.asList(4, 6));
        // The ids come back in the order they were saved.
        assertEquals(Arrays.asList(4, 6), RealmRuntime.getFavKeywords());

        BrabetorAsyncRealm.deleteKeywordItem(Collections.singletonList(4));
        assertEquals(Collections.singletonList(6), RealmRuntime.getFavKeywords());
        assertFalse(RealmDataService.isKeywordFavorite(4));
    }

    @Test
    public void aSavedPageIsFoundUntilDeleted() {
        BrabetorAsyncRealm.addSavePage(3);
        assertTrue(RealmDataService.isPageSaved(3));
        BrabetorAsyncRealm.deleteSavePage(3);
        assertFalse(RealmDataService.isPageSaved(3));
    }

    @Test
    public void deleteAllSavedItemsWipesFavouritesShoppingListAndKeywords() throws InterruptedException {
        BrabetorAsyncRealm.addAllFavoriteStores(Collections.singletonList(5));
        BrabetorAsyncRealm.saveShopItem(1, 2, false);
        BrabetorAsyncRealm.saveKeywordItem(Collections.singletonList(4));

        // The returned Task is waited for because the wipe finishes later than the call.
        BrabetorAsyncRealm.deleteAllSavedItems().waitForCompletion();
        assertTrue(RealmRuntime.getFavoriteStoreIds().isEmpty());
        assertTrue(RealmRuntime.getShoppingItems().isEmpty());
        assertTrue(RealmRuntime.getFavKeywords().isEmpty());
    }

    @Test
    public void storedTranslationsAreReadBack() throws InterruptedException {
        // The store is empty before this test writes, so there is no translation data yet.
        assertNull(RealmDataService.getTranslationData());
        BrabetorAsyncRealm.updateTranslations("{}");
        drain();
        assertNotNull(RealmDataService.getTranslationData());
    }

    @Test
    public void experimentsAreStoredUntilRemoved() {
        Experiment kept = new Experiment("e1", "banner", "b", "Blue");
        Experiment removed = new Experiment("e2", "search", "a", "Old");
        RealmHelper.insertExperiment(kept);
        RealmHelper.insertExperiment(removed);
        // The very object that was inserted is passed here, and the assertion compares the
        // remaining list through Experiment's equals.
        RealmHelper.removeExperiment(removed);
        assertEquals(Collections.singletonList(kept), RealmHelper.getExperiments());
    }
}
