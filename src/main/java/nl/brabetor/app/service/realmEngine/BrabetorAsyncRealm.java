/*
 * Writes and reads the app's Realm data: store groups, categories, cities, tags, refresh time,
 * search suggestions, favourite stores and keywords, shopping items, opened items, translations
 * and saved pages. The instance methods run through doInBackground, which picks one of them by a
 * string key and casts the object given to the constructor to the type that method takes. The
 * static methods either run directly on the calling thread or go through executeTask, which hands
 * a Runnable to a Bolts Task on a chosen executor. Each operation opens its own default Realm
 * instance, writes inside transactions and closes it before returning. After favourite, keyword or
 * shopping writes, the matching RealmRuntime discard call runs once the commit and close are done.
 */
package nl.brabetor.app.service.realmEngine;

import android.os.AsyncTask;

import bolts.Task;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.ModelCategoryList;
import nl.brabetor.app.dataModel.ModelCategoryRealm;
import nl.brabetor.app.dataModel.ModelCities;
import nl.brabetor.app.dataModel.ModelCity;
import nl.brabetor.app.dataModel.ModelImageMediaRealm;
import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.dataModel.ModelPage;
import nl.brabetor.app.dataModel.ModelTagList;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.realmModel.FavoriteKeywordsIdRealm;
import nl.brabetor.app.realmModel.FavoriteStoresIdRealm;
import nl.brabetor.app.realmModel.ModelStoreRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealm;
import nl.brabetor.app.realmModel.ModelStoresGroupRealmList;
import nl.brabetor.app.realmModel.ModelStoresRealm;
import nl.brabetor.app.realmModel.OpenedFlyerItem;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SavedPagesIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.ShopItemRealm;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;

/**
 * Implements AsyncTask to save listed objects in app's internal database.
 */
public class BrabetorAsyncRealm extends AsyncTask<String, Void, Void> {

    /**
     * The payload for doInBackground. Its runtime type must match the action key:
     * ModelStoresRealm, Class, ModelCategoryList, Long, ModelCities, ModelTagList, ModelListPages
     * or Integer.
     */
    private Object object;
    public final static String SAVE_GROUP_STORES = "saveGroupStores";
    public final static String CHECK_CLASS_FROM_REALM = "checkClassFromRealm";
    public final static String SAVE_CATEGORIES = "saveCategories";
    public final static String SAVE_REFRESH_TIME = "saveRefreshTime";
    public final static String SAVE_CITIES = "saveCities";
    public final static String SAVE_TAGS = "saveTags";
    public final static String SAVE_OPENED_ITEM = "saveOpenedItem";
    public final static String ADD_SAVED_PAGES_ID_FROM_DB = "addSavedPagesIdFromDb";
    public final static String ADD_SAVE_PAGE = "addSavePage";
    public final static String DELETE_SAVE_PAGE = "deleteSavePage";


    /**
     * Runs tasks one at a time in submission order on a single thread. Background writes therefore
     * never overlap each other and always land in the order they were queued.
     */
    public static Executor BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Runs each task at once on the thread that calls execute, so an operation that uses it
     * finishes before executeTask returns.
     */
    public static Executor IMMEDIATE_EXECUTOR = Runnable::run;


    public BrabetorAsyncRealm(Object object) {
        this.object = object;
    }


    /**
     * Reads the action key from strings[0], so execute needs at least one argument. A payload of
     * the wrong type fails with a ClassCastException at the cast, and an unknown key does nothing.
     */
    @Override
    protected Void doInBackground(String... strings) {
        String string = strings[0];
        switch (string) {
            case SAVE_GROUP_STORES:
                saveGroupStores((ModelStoresRealm) object);
                break;
            case CHECK_CLASS_FROM_REALM:
                checkClassFromRealm((Class) object);
                break;
            case SAVE_CATEGORIES:
                saveCategories((ModelCategoryList) object);
                break;
            case SAVE_REFRESH_TIME:
                saveRefreshTime((Long) object);
                break;
            case SAVE_CITIES:
                saveCities((ModelCities) object);
                break;
            case SAVE_TAGS:
                saveTags((ModelTagList) object);
                break;
            case SAVE_OPENED_ITEM:
                saveOpenedItem((Integer) object);
                break;
            case ADD_SAVED_PAGES_ID_FROM_DB:
                addSavedPagesIdFromDb((ModelListPages) object);
                break;
            case ADD_SAVE_PAGE:
                addSavePage((Integer) object);
                break;
            case DELETE_SAVE_PAGE:
                deleteSavePage((Integer) object);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds header groups from the store list: one "0-9" group, then one group per letter A to Z
     * and "~". It then replaces the stored group list with these groups.
     */
    public void saveGroupStores(ModelStoresRealm storesRealm) {
        RealmList<ModelStoresGroupRealm> groupRealmList = new RealmList<>();
        ModelStoresGroupRealm groupStoresRealm = new ModelStoresGroupRealm();
        RealmList<ModelStoreRealm> store = new RealmList<>();
        RealmList<ModelStoreRealm> storesRealmList = storesRealm.getItems();


        //------- 0-9
        for (int i = 0; i < storesRealmList.size(); i++) {
            // Tests only the first character of the name. "7eleven" joins the digit run, and the
            // first non-digit name ends the scan once that run is not empty.
            if (storesRealmList.get(i).getName().substring(0, 1).matches("[0-9]+")) {
                store.add(storesRealmList.get(i));
            } else {
                if (store.size() > 0) {
                    groupStoresRealm.setHeader("0-9");
                    groupStoresRealm.getStores().addAll(store);
                    groupRealmList.add(groupStoresRealm);
                    // Setting i to the list size ends the for loop right after the group is added.
                    i = storesRealmList.size();
                }
            }

        }

        //--------- A-Z
        final char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ~".toCharArray();
        // The inner loop for each letter takes the first unbroken run of names starting with that
        // letter and stops at the first name after it that doesn't match. A name is grouped only
        // if it sits inside that run, so the input must be ordered by name.
        for (int k = 0; k < chars.length; k++) {
            String firstLetter = String.valueOf(chars[k]);

            groupStoresRealm = new ModelStoresGroupRealm();
            store = new RealmList<>();

            // collect the run of stores whose name starts with this letter
            for (int i = 0; i < storesRealmList.size(); i++) {
                // Upper-casing the first character lets "albert" join the "A" group. The single
                // letter is used as a regex, which for A to Z and "~" only matches itself.
                if (asUpperCaseFirstChar(storesRealmList.get(i).getName().substring(0, 1)).matches(firstLetter)) {
                    store.add(storesRealmList.get(i));
                    // Closes the group when the run reaches the last store, because no
                    // non-matching name follows to close it.
                    if (i + 1 == storesRealmList.size() && store.size() > 0) {
                        groupStoresRealm.setHeader(firstLetter);
                        groupStoresRealm.getStores().addAll(store);
                        groupRealmList.add(groupStoresRealm);
                        i = storesRealmList.size();
                    }

                } else {
                    if (store.size() > 0) {
                        groupStoresRealm.setHeader(firstLetter);
                        groupStoresRealm.getStores().addAll(store);
                        groupRealmList.add(groupStoresRealm);
                        i = storesRealmList.size();
                    }
                }
            }
        }

        Realm realm = Realm.getDefaultInstance();

        // On a reset, store, image and category rows are wiped along with the group tables. The
        // delete transaction runs only if a group list already exists.
        if (realm.where(ModelStoresGroupRealmList.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(ModelStoresGroupRealmList.class);
            realm.delete(ModelStoresGroupRealm.class);
            realm.delete(ModelStoreRealm.class);
            realm.delete(ModelImageMediaRealm.class);
            realm.delete(ModelCategoryRealm.class);
            realm.commitTransaction();
        }

        realm.beginTransaction();
        // Creates the one owner row in its own transaction so the findFirst below can fetch the
        // managed object to fill.
        realm.createObject(ModelStoresGroupRealmList.class);
        realm.commitTransaction();

        ModelStoresGroupRealmList groupStoresList = realm.where(ModelStoresGroupRealmList.class).findFirst();
        if (groupStoresList != null) {
            realm.beginTransaction();
            groupStoresList.setItems(groupRealmList);
            realm.commitTransaction();
        }

        realm.close();
    }


    /**
     * Returns null or "" unchanged. Otherwise it upper-cases only the first character: "abc" gives
     * "Abc", "x" gives "X".
     */
    public final String asUpperCaseFirstChar(String s) {
        if ((s == null) || (s.length() == 0)) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + (s.length() > 1 ? s.substring(1) : "");
    }


    /**
     * Resets the table. Any existing rows of clas are deleted, and one empty row is created, so
     * exactly one empty row remains after each call.
     */
    private void checkClassFromRealm(Class clas) {
        Realm mRealm = Realm.getDefaultInstance();

        if (mRealm.where(clas).findFirst() != null) {
            mRealm.beginTransaction();
            mRealm.delete(clas);
            mRealm.createObject(clas);
            mRealm.commitTransaction();
        } else {
            mRealm.beginTransaction();
            mRealm.createObject(clas);
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    public void saveCategories(ModelCategoryList modelCategoryList) {
        Realm realm = Realm.getDefaultInstance();
        // The reset leaves one empty ModelCategoryList row, which the update below fills.
        checkClassFromRealm(ModelCategoryList.class);
        // Reads through this method's own instance, opened before the reset, so the row found is
        // the one checkClassFromRealm just created.
        ModelCategoryList modelCategory = realm.where(ModelCategoryList.class).findFirst();
        if (modelCategory != null) {
            realm.beginTransaction();
            // The incoming items are appended to the empty list of the reset row, so the stored
            // list ends up with just these items.
            modelCategory.getItems().addAll(modelCategoryList.getItems());
            modelCategory.setTotal(modelCategoryList.getTotal());
            modelCategory.setType(modelCategoryList.getType());
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * Deletes every RefreshTime row and inserts one in a single transaction, so at most one
     * refresh time is stored after a commit.
     */
    public void saveRefreshTime(long time) {

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<RefreshTime> realmResults = realm.where(RefreshTime.class).findAll();
        realmResults.deleteAllFromRealm();
        RefreshTime refreshTime = new RefreshTime(time);
        realm.copyToRealm(refreshTime);
        realm.commitTransaction();
        realm.close();

    }

    public void saveCities(ModelCities modelCities) {
        Realm realm = Realm.getDefaultInstance();
        // After this reset, exactly one empty ModelCities row exists, and the incoming items are
        // appended to it.
        checkClassFromRealm(ModelCities.class);
        realm.beginTransaction();
        // The findFirst and all setters share one transaction. If no row is found, the transaction
        // commits with no changes.
        ModelCities savedModelCities = realm.where(ModelCities.class).findFirst();
        if (savedModelCities != null) {
            savedModelCities.setOffset(modelCities.getOffset());
            savedModelCities.setTotal(modelCities.getTotal());
            savedModelCities.set_type(modelCities.get_type());
            savedModelCities.getItems().addAll(modelCities.getItems());
            savedModelCities.setPage_size(modelCities.getPage_size());
        }
        realm.commitTransaction();
        realm.close();

    }

    public void saveTags(ModelTagList modelTag) {
        Realm realm = Realm.getDefaultInstance();
        // The same reset applies, so tags are appended to a freshly created ModelTagList row.
        checkClassFromRealm(ModelTagList.class);
        // The update transaction runs only when the reset row is found.
        ModelTagList modelTagList = realm.where(ModelTagList.class).findFirst();
        if (modelTagList != null) {
            realm.beginTransaction();
            modelTagList.getItems().addAll(modelTag.getItems());
            modelTagList.setTotal(modelTag.getTotal());
            modelTagList.setType(modelTag.getType());
            realm.commitTransaction();
        }

        realm.close();

    }

    /**
     * Keeps at most 25 suggestions, on the background executor. A query already stored only gets a
     * new savedAt timestamp. A new query, when 25 exist, first evicts the row with the smallest
     * savedAt, so the count stays at 25.
     */
    public static void saveSearchQuery(String query) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            SearchSuggestionRealmModel search = realm.where(SearchSuggestionRealmModel.class).equalTo("name", query).findFirst();
            if (search == null) {
                if (realm.where(SearchSuggestionRealmModel.class).count() >= 25) {
                    // Sorting savedAt ascending makes findFirst return the oldest suggestion.
                    SearchSuggestionRealmModel delete = realm.where(SearchSuggestionRealmModel.class).sort("savedAt").findFirst();
                    if (delete != null) {
                        delete.deleteFromRealm();
                    }
                }

                search = realm.createObject(SearchSuggestionRealmModel.class);
                search.setName(query);
            }
            // Runs for both new and existing queries, so repeating a search moves it to the newest
            // place.
            search.setSavedAt(new Date().getTime());
            realm.commitTransaction();
            realm.close();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Adds a new row on every call with no check for the id, and sets no type, so getOpenedItems
     * counts it among items, not offers.
     */
    public void saveOpenedItem(int id) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        OpenedFlyerItem realmModelItem = realm.createObject(OpenedFlyerItem.class);
        realmModelItem.setId(id);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Wraps a Runnable in a Bolts Task that runs on the given executor and completes with a null
     * result. A null Runnable gives a task that does nothing.
     */
    private static Task<Void> executeTask(Runnable task, Executor executor) {
        return Task.call(() -> {
            if (task != null) {
                task.run();
            }
            return null;
        }, executor);
    }

    /**
     * Fetches or creates the single FavoriteStoresIdRealm owner and appends one StoreIdRealm per
     * id. Ids already in the list are not checked, so adding 4 twice leaves two rows for 4.
     */
    public static void addAllFavoriteStores(List<Integer> storeIds) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            FavoriteStoresIdRealm owner = realm.where(FavoriteStoresIdRealm.class).findFirst();
            if (owner == null) {
                owner = realm.createObject(FavoriteStoresIdRealm.class);
            }
            for (Integer storeId : storeIds) {
                StoreIdRealm storeIdRealm = new StoreIdRealm(storeId);
                // The new StoreIdRealm is not yet in Realm. Adding it to the managed list stores
                // it within this transaction.
                owner.getSavedPageIdList().add(storeIdRealm);
            }

            realm.commitTransaction();
            realm.close();
            // Called after commit and close, so it runs only once the new ids are written.
            RealmRuntime.discardFavoriteIds();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Removes, for each id in the list, the first StoreIdRealm with that id. One row goes per
     * occurrence of the id in the list, and ids with no row are skipped.
     */
    public static void deleteFavoriteStores(List<Integer> storeIds) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (Integer storeId : storeIds) {
                final StoreIdRealm storeIdRealm = realm.where(StoreIdRealm.class).equalTo("id", storeId).findFirst();
                if (storeIdRealm != null) {
                    storeIdRealm.deleteFromRealm();
                }
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardFavoriteIds();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Replaces all favourite stores with the feed's element ids in one transaction.
     */
    public static void resetFavoriteStoresSync(FeedObject feedObject) {
        executeTask(() -> {
            List<ItemTypeV2> items = feedObject.getElements();
            // An empty feed returns before any Realm access, so stored favourites stay and no
            // discard call runs.
            if (Utility.isEmpty(items)) {
                return;
            }
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Deletes the id rows and their owner before creating a new owner, so exactly one
            // owner holds only the feed's ids after the commit.
            realm.delete(StoreIdRealm.class);
            realm.delete(FavoriteStoresIdRealm.class);
            FavoriteStoresIdRealm owner = realm.createObject(FavoriteStoresIdRealm.class);
            for (int i = 0; i < items.size(); i++) {
                StoreIdRealm modelItem = new StoreIdRealm((items.get(i)).getId());
                owner.getSavedPageIdList().add(modelItem);
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardFavoriteIds();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Creates one FavoriteKeywordsIdRealm row per id with no duplicate check, on the calling
     * thread.
     */
    public static void saveKeywordItem(List<Integer> ids) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (int id : ids) {
                FavoriteKeywordsIdRealm realmModelItem = realm.createObject(FavoriteKeywordsIdRealm.class);
                realmModelItem.setId(id);
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardFavKeywords();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Deletes at most one row for each id given, the first match.
     */
    public static void deleteKeywordItem(List<Integer> ids) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (int id : ids) {
                final FavoriteKeywordsIdRealm keywordsIdRealm = realm.where(FavoriteKeywordsIdRealm.class).equalTo("id", id).findFirst();
                if (keywordsIdRealm != null) {
                    keywordsIdRealm.deleteFromRealm();
                }
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardFavKeywords();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Same per-row insert as saveKeywordItem, but on the background executor. It reads each
     * element's public id field.
     */
    public static void addKeywordItems(FeedObject keywordItems) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (final ItemTypeV2 keyword : keywordItems.getElements()) {
                final FavoriteKeywordsIdRealm keywordRealm = realm.createObject(FavoriteKeywordsIdRealm.class);
                keywordRealm.setId(keyword.id);
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardFavKeywords();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Synchronous read on the calling thread. refresh first brings this instance up to the latest
     * commit, so rows written on the background executor appear. Returns an empty list when there
     * are no rows.
     */
    public static List<Integer> getSavedKeywords() {
        Realm realm = Realm.getDefaultInstance();
        realm.refresh();
        RealmResults<FavoriteKeywordsIdRealm> allSavedList = realm.where(FavoriteKeywordsIdRealm.class).findAll();
        List<Integer> finalList = new ArrayList<>();
        if (allSavedList != null) {
            for (FavoriteKeywordsIdRealm page : allSavedList) {
                finalList.add(page.getId());
            }
        }
        realm.close();
        return finalList;
    }

    /**
     * Clears favourite stores, shopping items and favourite keywords in one transaction, then
     * discards all three caches. It returns the Task so callers can chain work after it. Saved
     * pages, opened items and translations stay.
     */
    public static Task<Void> deleteAllSavedItems() {
        return executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(StoreIdRealm.class);
            realm.delete(FavoriteStoresIdRealm.class);
            realm.delete(ShopItemRealm.class);
            realm.delete(FavoriteKeywordsIdRealm.class);
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardShoppingItems();
            RealmRuntime.discardFavKeywords();
            RealmRuntime.discardFavoriteIds();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Replaces every shopping item with the given list in one transaction, on the executor the
     * caller passes.
     */
    public static void resetShopItems(List<TypeShopListItem> items, Executor executor) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(ShopItemRealm.class);

            for (final TypeShopListItem item : items) {
                final ShopItemRealm shopItem = realm.createObject(ShopItemRealm.class);
                // A non-zero offerId wins over id: offerId 7, id 12 stores 7; offerId 0, id 12
                // stores 12.
                shopItem.setId(item.offerId != 0 ? item.offerId : item.id);
                shopItem.setAmount(item.amount);
                shopItem.setCompleted(item.isCompleted);
            }

            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardShoppingItems();
        }, executor);
    }

    /**
     * Upsert by id. A missing item is created with the given amount and completed flag, and an
     * existing one has both fields overwritten.
     */
    public static void saveShopItem(int id, int count, boolean isCompleted) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            ShopItemRealm item = realm.where(ShopItemRealm.class).equalTo("id", id).findFirst();
            if (item == null) {
                item = realm.createObject(ShopItemRealm.class);
                item.setId(id);
                item.setAmount(count);
                item.setCompleted(isCompleted);
            } else {
                item.setAmount(count);
                item.setCompleted(isCompleted);
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardShoppingItems();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Changes only the completed flag. A missing id makes an empty transaction, but the shopping
     * cache is still discarded.
     */
    public static void markShopItem(int id, boolean isCompleted) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            ShopItemRealm item = realm.where(ShopItemRealm.class).equalTo("id", id).findFirst();
            if (item != null) {
                item.setCompleted(isCompleted);
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardShoppingItems();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Removes the first item with this id, if any.
     */
    public static void deleteShopItem(int id) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            final ShopItemRealm item = realm.where(ShopItemRealm.class).equalTo("id", id).findFirst();
            if (item != null) {
                item.deleteFromRealm();
            }
            realm.commitTransaction();
            realm.close();
            RealmRuntime.discardShoppingItems();
        }, IMMEDIATE_EXECUTOR);
    }

    /**
     * Maps item id to amount. With isFirst true, every item is included, and otherwise completed
     * items are left out. If two rows share an id, the later one read overwrites the earlier.
     */
    public static Map<Integer, Integer> getShoppingItems(boolean isFirst) {
        Realm realm = Realm.getDefaultInstance();
        // Brings this instance up to date so writes committed on other threads are seen.
        realm.refresh();
        RealmResults<ShopItemRealm> allList = realm.where(ShopItemRealm.class).findAll();
        Map<Integer, Integer> finalList = new HashMap<>();
        if (allList != null) {
            for (ShopItemRealm shopItemRealm : allList) {
                if (isFirst)
                    finalList.put(shopItemRealm.getId(), shopItemRealm.getAmount());
                else {
                    if (!shopItemRealm.getCompleted())
                        finalList.put(shopItemRealm.getId(), shopItemRealm.getAmount());
                }
            }
        }
        realm.close();
        return finalList;
    }

    /**
     * Appends a new row on the background executor. The type string decides which set
     * getOpenedItems adds the id to.
     */
    public static void saveOpenedState(int id, String type) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            OpenedFlyerItem openedFlyerItem = realm.createObject(OpenedFlyerItem.class);
            openedFlyerItem.setId(id);
            openedFlyerItem.setType(type);
            realm.commitTransaction();
            realm.close();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Adds stored ids to the caller's sets: type "offer" goes to offers, and any other type, null
     * included, goes to items. The caller's sets are changed.
     */
    public static void getOpenedItems(Set<Integer> items, Set<Integer> offers) {
        Realm realm = Realm.getDefaultInstance();
        // A write transaction is needed because duplicate rows are deleted while reading.
        realm.beginTransaction();
        RealmResults<OpenedFlyerItem> openedFlyerItems = realm.where(OpenedFlyerItem.class).findAll();
        if (openedFlyerItems != null) {
            for (OpenedFlyerItem openedFlyerItem : openedFlyerItems) {
                Set<Integer> updatedSet = "offer".equals(openedFlyerItem.getType()) ? offers : items;
                // An id already in the target set, from the caller or an earlier row, has its row
                // deleted. Rows (5,"offer"), (5,"offer") and (5,null) give offers {5} and items
                // {5}, and delete the second offer row.
                if (updatedSet.contains(openedFlyerItem.getId())) {
                    openedFlyerItem.deleteFromRealm();
                } else {
                    updatedSet.add(openedFlyerItem.getId());
                }
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Keeps a single translation row holding the given JSON string, on the background executor.
     */
    public static void updateTranslations(String jsonStringData) {
        executeTask(() -> {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(TranslationRealmModel.class);
            TranslationRealmModel realmModel = realm.createObject(TranslationRealmModel.class);
            realmModel.setTranslationJson(jsonStringData);
            realm.commitTransaction();
            realm.close();
        }, BACKGROUND_EXECUTOR);
    }

    /**
     * Synchronous, on the calling thread. It rebuilds the saved-page list from the page models:
     * existing id rows and owners are cleared, one owner is created, and each page's id is
     * appended to it.
     */
    public static void addSavedPagesIdFromDb(ModelListPages modelListPages) {
        List<ModelPage> pagesList = modelListPages.getItems();

        Realm realm = Realm.getDefaultInstance();
        if (realm.where(SavedPagesIdRealm.class).findFirst() != null) {
            realm.beginTransaction();
            realm.delete(PageIdRealm.class);
            realm.delete(SavedPagesIdRealm.class);
            realm.commitTransaction();
        }

        realm.beginTransaction();
        realm.createObject(SavedPagesIdRealm.class);
        realm.commitTransaction();
        // Fetched after its own commit, so the owner is a managed object whose list can be changed
        // in the next transaction.
        SavedPagesIdRealm owner = realm.where(SavedPagesIdRealm.class).findFirst();

        realm.beginTransaction();
        if (owner != null) {
            for (int i = 0; i < pagesList.size(); i++) {
                PageIdRealm modelItem = new PageIdRealm((pagesList.get(i)).getId());
                owner.getSavedPageIdList().add(modelItem);
            }
        }
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Each call creates a new SavedPagesIdRealm row, then appends the page id to the row that
     * findFirst returns.
     */
    public static void addSavePage(int pageId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(SavedPagesIdRealm.class);
        realm.commitTransaction();
        SavedPagesIdRealm owner = realm.where(SavedPagesIdRealm.class).findFirst();

        realm.beginTransaction();
        PageIdRealm pageIdRealm = new PageIdRealm(pageId);
        if (owner != null) {
            owner.getSavedPageIdList().add(pageIdRealm);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Deletes the first PageIdRealm with this id, which also removes it from any owner list that
     * holds it.
     */
    public static void deleteSavePage(int pageId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        PageIdRealm realmItem = realm.where(PageIdRealm.class).equalTo("id", pageId).findFirst();
        if (realmItem != null) {
            realmItem.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

}
