/*
 * Reads and clears locally stored favorites, saved pages, search history, cached translations and
 * a refresh time in the default Realm database. Each lookup opens the default Realm instance,
 * queries it, copies what it needs into plain Java values and closes the instance before
 * returning, so callers never get live Realm objects. Only getFavoriteStoreIds and
 * getTranslationData wrap their query in a write transaction. Deleting all favorites is delegated
 * to BrabetorAsyncRealm, and the change is then announced through a local broadcast on the UI
 * thread.
 */
package nl.brabetor.app.service.realmEngine;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.RefreshTime;
import nl.brabetor.app.realmModel.FavoriteKeywordsIdRealm;
import nl.brabetor.app.realmModel.PageIdRealm;
import nl.brabetor.app.realmModel.SearchSuggestionRealmModel;
import nl.brabetor.app.realmModel.ShopItemRealm;
import nl.brabetor.app.realmModel.StoreIdRealm;
import nl.brabetor.app.realmModel.TranslationRealmModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RealmDataService {

    private static final String TAG = "nl.brabetor.app.service.realmEngine.RealmDataService";

    public static void deleteAllFavoriteStoresAndPages() {
        // continueWith runs once the delete task has finished, whether it succeeded or failed, so
        // "item_change" listeners always get the notice with "what" set to "shop".
        BrabetorAsyncRealm.deleteAllSavedItems().continueWith(task -> {
            LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("item_change").putExtra("what", "shop"));
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns the favorite store ids and removes duplicate rows as it goes: the first row seen for
     * an id is kept and any later row with that id is deleted. For example, rows with ids 5, 7, 5
     * give {5, 7} and the second row for 5 is removed. The write transaction is needed because
     * deleteFromRealm may only run inside one.
     */
    public static HashSet<Integer> getFavoriteStoreIds() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<StoreIdRealm> rows = realm.where(StoreIdRealm.class).findAll();

        HashSet<Integer> ids = new HashSet<>();
        if (rows != null) {
            for (StoreIdRealm row : rows) {
                if (!ids.contains(row.getId())) {
                    ids.add(row.getId());
                } else {
                    row.deleteFromRealm();
                }
            }
        }
        // The commit persists any duplicate deletions and must come before close.
        realm.commitTransaction();
        realm.close();
        return ids;
    }

    /**
     * Names come back newest first by savedAt. An empty table gives an empty list.
     */
    public static List<String> getSearchHistoryItems() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<SearchSuggestionRealmModel> rows = realm.where(SearchSuggestionRealmModel.class)
                .sort("savedAt", Sort.DESCENDING).findAll();
        List<String> items = new ArrayList<>();
        for (SearchSuggestionRealmModel row : rows) {
            items.add(row.getName());
        }
        realm.close();
        return items;
    }

    /**
     * Parses the first stored translation record's JSON with Gson. Returns null when no record
     * exists.
     */
    public static TranslationResponseModel getTranslationData() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        TranslationResponseModel result = null;
        TranslationRealmModel translationRealmModel = realm.where(TranslationRealmModel.class).findFirst();
        if (translationRealmModel != null) {
            String translationsJson = translationRealmModel.getTranslationJson();
            result = new Gson().fromJson(translationsJson, TranslationResponseModel.class);
        }
        realm.commitTransaction();
        realm.close();
        return result;
    }

    public long getRefreshTime(){
        Realm realm = Realm.getDefaultInstance();
        RefreshTime refreshTime= realm.where(RefreshTime.class).findFirst();
        // Falls back to 0 when no RefreshTime row has been stored.
        long time = refreshTime == null ? 0L : refreshTime.getRefreshTime();
        realm.close();
        return time;
    }

    /**
     * True when a PageIdRealm row with this id exists. After close only the reference is compared
     * to null; no field of the closed row is read.
     */
    public static boolean isPageSaved(int pageId) {
        Log.d("testisPageSaved","isPageSaved");
        Realm realm = Realm.getDefaultInstance();
        PageIdRealm row = realm.where(PageIdRealm.class).equalTo("id",pageId).findFirst();
        realm.close();
        if(row==null) {
            Log.d("testisPageSaved", "row == null)");
            return false;
        }
        Log.d("testisPageSaved"," page is  true");
        return true;
    }

    /**
     * Same existence check for StoreIdRealm, logged under the page tag.
     */
    public static boolean isStoreFavorite(int storeId){
        Realm realm = Realm.getDefaultInstance();
        StoreIdRealm row = realm.where(StoreIdRealm.class).equalTo("id",storeId).findFirst();
        realm.close();
        if(row==null) {
            Log.d("testisPageSaved", "row == null)");
            return false;
        }
        Log.d("testisPageSaved"," page is  true");
        return true;
    }

    /**
     * True when a FavoriteKeywordsIdRealm row with this id exists.
     */
    public static boolean isKeywordFavorite(int keywordId){
        Realm realm = Realm.getDefaultInstance();
        FavoriteKeywordsIdRealm row = realm.where(FavoriteKeywordsIdRealm.class).equalTo("id",keywordId).findFirst();
        realm.close();

        return row != null;
    }

    /**
     * An offer counts as favorite when a ShopItemRealm row with its id exists.
     */
    public static boolean isOfferFavorite(int offerId){
        Realm realm = Realm.getDefaultInstance();
        ShopItemRealm row = realm.where(ShopItemRealm.class).equalTo("id",offerId).findFirst();
        realm.close();
        return row != null;
    }
}
