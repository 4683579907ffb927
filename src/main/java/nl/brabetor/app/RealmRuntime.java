/*
 * Holds static caches of data read through BrabetorAsyncRealm and RealmDataService: shopping items
 * in two variants, favorite store ids, saved keywords, and the ids of opened fliers and offers.
 * Each getter loads its value on first use and returns that same object afterwards, so every
 * caller shares one collection. The update and discard methods drop a cache; some reload it at
 * once, and others leave it for the next getter call.
 */
package nl.brabetor.app;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;

public class RealmRuntime {
    private static Map<Integer, Integer> shoppingItems;
    private static Map<Integer, Integer> shoppingItemsWithoutMarked;
    private static HashSet <Integer> favoriteIds;
    private static List<Integer> favoriteKeywords;
    private static HashSet<Integer> openedFliers = new HashSet<>();
    private static HashSet<Integer> openedOffers = new HashSet<>();
    /**
     * Stays true until the opened sets are filled once; after that, only the onOpened methods
     * change those sets, and storage is not read again.
     */
    private static boolean freshStart = true;
    public static Map<Integer, Integer> getShoppingItems() {
        // Each of the two getters keeps its own cache, so neither returns the other's variant.
        if (shoppingItems == null) {
            shoppingItems = BrabetorAsyncRealm.getShoppingItems(true);
        }
        return shoppingItems;
    }
    public static Map<Integer, Integer> getShoppingItemsWithoutMarked() {
        if (shoppingItemsWithoutMarked == null) {
            shoppingItemsWithoutMarked = BrabetorAsyncRealm.getShoppingItems(false);
        }
        return shoppingItemsWithoutMarked;
    }
    private static void ensureOpenedItems() {
        if (freshStart) {
            BrabetorAsyncRealm.getOpenedItems(openedFliers, openedOffers);
            freshStart = false;
        }
    }
    public static HashSet<Integer> getOpenedFliers() {
        ensureOpenedItems();
        return openedFliers;
    }
    public static HashSet<Integer> getOpenedOffers() {
        ensureOpenedItems();
        return openedOffers;
    }
    public static List<Integer> getFavKeywords() {
        if (favoriteKeywords == null) {
            favoriteKeywords = BrabetorAsyncRealm.getSavedKeywords();
        }
        return favoriteKeywords;
    }
    /**
     * Saves the opened state only the first time an id is seen, so reopening the same flier writes
     * nothing; the int overload follows the same rule.
     */
    public static void onFlierOpened(TypeFlier flier) {
        if (!getOpenedFliers().contains(flier.getId())) {
            BrabetorAsyncRealm.saveOpenedState(flier.getId(), "flier");
            getOpenedFliers().add(flier.getId());
        }
    }
    public static void onFlierOpened(int flier_id) {
        if (!getOpenedFliers().contains(flier_id)) {
            BrabetorAsyncRealm.saveOpenedState(flier_id, "flier");
            getOpenedFliers().add(flier_id);
        }
    }
    public static void onOfferOpened(TypeOffer offer) {
        if (!getOpenedOffers().contains(offer.getId())) {
            BrabetorAsyncRealm.saveOpenedState(offer.getId(), "offer");
            getOpenedOffers().add(offer.getId());
        }
    }

    public static HashSet<Integer> getFavoriteStoreIds() {
        if (favoriteIds == null) {
            favoriteIds = RealmDataService.getFavoriteStoreIds();
        }
        return favoriteIds;
    }
    /**
     * Unlike discardFavoriteIds, this reloads at once instead of waiting for the next
     * getFavoriteStoreIds call.
     */
    public static void updateFavoriteIds() {
        favoriteIds = null;
        getFavoriteStoreIds();
    }
    public static void discardFavoriteIds() {
        favoriteIds = null;
    }
    /**
     * Reloads the keywords at once rather than leaving the cache empty until the next
     * getFavKeywords call.
     */
    public static void discardFavKeywords() {
        favoriteKeywords = null;
        getFavKeywords();
    }
    /**
     * Clears both variants and reloads the one with marked items included.
     */
    public static void discardShoppingItems() {
        shoppingItems = null;
        shoppingItemsWithoutMarked = null;
        getShoppingItems();
    }
}
