/*
 * Builds relative REST URLs for flyers, offers, stores, search, stories, shopping list, bookmarks,
 * profile and push settings, and sends them through a few shared request helpers. Most public
 * methods compose a path plus query string and call request or requestAction. Those helpers wrap
 * the call in a LoaderInterface.IMPL handed to RetryManager.observe with the activity; its execute
 * sends through APIExtended.legacyRequest with a ParseWrapper that parses into the requested type,
 * and its onSuccess and onFailure forward to the caller's BaseCallback. Static state in
 * watchedStoryObjects and rememberedStories carries across getStories pages. Several bookmark and
 * shopping methods also update the local Realm copy or send local broadcasts.
 */
package nl.brabetor.app.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.CancellationTokenSource;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.brabetor.app.analytics.Analytics;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.dataModel.DatePeriod;
import nl.brabetor.app.dataModel.ModelChangeNotificationSetting;
import nl.brabetor.app.dataModel.ModelLocationList;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.dataModel.NotificationSetting;
import nl.brabetor.app.dataModel.StoreFiltersResponseModel;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.dataModel.modelExperiment.ExperimentResponse;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelNextFlyer;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.KeywordWithOffers;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.SearchShoppingItems;
import nl.brabetor.app.dataModel.neww.SearchSuggest;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeProductWithOffers;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.fragment.base.BaseFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.model.request.ForgotPasswordBody;
import nl.brabetor.app.network.model.request.ShoppingListBody;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;

/**
 * Every member is static, so the class works as a namespace of request builders and holds only the
 * two static story collections as state.
 */
public class RequestManager {

    /**
     * Returns "flyers" alone when there are no category ids. Otherwise it starts a query string,
     * e.g. ids [3, 7] give "flyers?filter.categories=3%2C7", so callers may only append further
     * parameters with "&" when a category was set.
     */
    public static String fliersEndpoint(FeedFilter filter) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("flyers");
        if (!Utility.isEmpty(filter.categoryIds)) {
            urlBuilder.append("?filter.categories=").append(getQuery(filter.categoryIds));
        }
        return urlBuilder.toString();
    }

    /**
     * Mirrors fliersEndpoint for the offers path, e.g. ids [2] give "offers?filter.categories=2".
     */
    public static String offersEndpoint(FeedFilter filter) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("offers");
        if (!Utility.isEmpty(filter.categoryIds)) {
            urlBuilder.append("?filter.categories=").append(getQuery(filter.categoryIds));
        }
        return urlBuilder.toString();
    }

    /**
     * Joins ids with "%2C", the URL-encoded comma, so the list travels as one query or path value.
     * For example, [5, 9, 12] gives "5%2C9%2C12", [5] gives "5" and an empty list gives "". A null
     * list throws NullPointerException in the for-each.
     */
    private static String getQuery(List<Integer> ids) {
        StringBuilder requestFilters = new StringBuilder();
        for (Integer id : ids) {
            if (requestFilters.length() != 0) {
                requestFilters.append("%2C" + id);
            } else {
                requestFilters.append(id);
            }
        }
        return requestFilters.toString();
    }

    /**
     * Four-argument request, so this is a GET ("getNonBody") whose JSON is parsed into
     * ExperimentResponse.
     */
    public static void getExperiments(Activity activity, BaseCallback<ExperimentResponse> appCallback) {
        String url = "experiment/init";
        request(appCallback, ExperimentResponse.class, url, activity);
    }

    public static void getProfile(Activity activity, final BaseCallback<ModelGetProfile> appCallback) {
        String url = "users/current/profile";
        request(appCallback, ModelGetProfile.class, url, activity);
    }

    /**
     * Same path as getProfile, but sent as "put" with modelProfile as the body, and the server's
     * reply is parsed back into a ModelGetProfile.
     */
    public static void updateProfile(ModelGetProfile modelProfile, Activity activity, BaseCallback<ModelGetProfile> appCallback) {
        String url = "users/current/profile";
        request(appCallback, ModelGetProfile.class, url, "put", modelProfile, activity);
    }
    /**
     * Goes through requestAction with "post", so only a 204 reaches onSuccess; any other success
     * status is reported to onFailure with the status number as the message.
     */
    public static void forgotPassword(Activity activity, String email, BaseCallback<Boolean> appCallback) {
        String url = "auth/password-forgotten";
        ForgotPasswordBody body = new ForgotPasswordBody(email);
        requestAction(appCallback, url, activity, "post", body);
    }

    /**
     * Rebuilds the same registration model as registerPushNotification from the stored push id, so
     * the server can match the entry to delete. The activity is cast to AppCompatActivity, so
     * passing a plain Activity throws ClassCastException.
     */
    public static void deletePushNotification(Activity activity, final Runnable callback) {

        PushRequestController pm = new PushRequestController();
        String push_id = SharedPreferencesHelper.getString(App.context(), SharedPreferenceKeys.PUSH_ID_KEY);
        PushNotificationModel pushNotificationModel = new PushNotificationModel("android", push_id, "firebase", push_id);
        // The lambda ignores both data and error, so the callback runs whether the delete
        // succeeded or failed.
        pm.delete((AppCompatActivity) activity, pushNotificationModel, (data, error) -> {
            if (callback != null)
                callback.run();
        });
    }
    //Register push notification
    public static void registerPushNotification(final Runnable callback) {
        // Needs no activity; logout calls this with a null callback after new anonymous tokens are
        // stored. The callback, if given, runs on success and on failure alike.
        PushRequestController pm = new PushRequestController();
        String push_id = SharedPreferencesHelper.getString(App.context(), SharedPreferenceKeys.PUSH_ID_KEY);
        PushNotificationModel pushNotificationModel = new PushNotificationModel("android", push_id, "firebase", push_id);
        pm.register(pushNotificationModel, (data, error) -> {
            if (callback != null) callback.run();
        });
    }

    /**
     * is_active goes into the query string while the push id goes into the body of a PUT.
     */
    public static void changeNotificationSetting(Activity activity, boolean is_active, BaseCallback<NotificationSetting> appCallback) {
        String url = "/api/auth/notification-settings?is_active=" + is_active;
        String push_id = SharedPreferencesHelper.getString(activity, SharedPreferenceKeys.PUSH_ID_KEY);
        // With no stored push id the method returns without sending anything, and appCallback is
        // never invoked, so callers must not wait on it in that case.
        if (push_id.isEmpty()) return;

        ModelChangeNotificationSetting body = new ModelChangeNotificationSetting(push_id);
        request(appCallback, NotificationSetting.class, url, "put", body, activity);
    }

    public static void getNotificationSetting(Activity activity, BaseCallback<NotificationSetting> appCallback) {
        String url = "/api/auth/notification-settings";
        request(appCallback, NotificationSetting.class, url, activity);
    }

    /**
     * POSTs the registration form as the body and parses the created account into ModelUserInfo.
     */
    public static void register(Activity activity, BaseCallback<ModelUserInfo> appCallback, ModelUserRegistrationForm modelUserRegistrationForm) {
        String url = "users/register";
        request(appCallback, ModelUserInfo.class, url, "post", modelUserRegistrationForm, activity);
    }

    /**
     * Uses its own loader instead of requestAction. The parse ignores the response body, and
     * onSuccess does not check the status code, so any success from legacyRequest counts as a
     * deleted account.
     */
    public static void deleteUser(Activity activity, BaseCallback<Boolean> callback) {
        RetryManager.observe(new LoaderInterface.IMPL<Boolean>() {
            @Override
            public void execute(BaseCallback<Boolean> appCallback) {
                String url = "users/current/";
                // "deleteNonBody" with a null body; the parsed value is a constant true.
                APIExtended.legacyRequest(new ParseWrapper.IMPL<Boolean>(appCallback, Boolean.class) {
                    @Override
                    public Boolean parse(Object object) {
                        return true;
                    }
                }, url, "deleteNonBody", null);
            }

            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // Deletion success is chained into logout, so the caller's callback finally
                // reports whether new anonymous tokens were obtained, not the deletion itself.
                logout(callback);
            }

            @Override
            public void onFailure(String error, int errorCode) {
                if (callback != null) callback.onFailure(null, error, errorCode);
            }
        }, activity);
    }

    /**
     * Local favorites and user preferences are cleared before the token request, so the local
     * session is gone even if fetching anonymous tokens fails. On token failure the callback gets
     * onSuccess(false, errorCode), not onFailure, so callers must check the boolean.
     */
    public static void logout(BaseCallback<Boolean> callback) {
        RealmDataService.deleteAllFavoriteStoresAndPages();
        User.getInstance().deletePrefs();
        AuthRequestManager.getAnonymousTokens(new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                // Stores the anonymous user first, so the push registration that follows runs
                // under the new identity.
                User.getInstance(App.getAppContext()).updateUserInfo(result);
                RequestManager.registerPushNotification(null);
                if (callback != null)
                    callback.onSuccess(true, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                if (callback != null)
                    callback.onSuccess(false, errorCode);
            }
        });
    }

    /**
     * startChar is the separator put in front of the location parameters. Callers pass "?" when
     * the path has no query yet and "&" when parameters already precede it.
     */
    public static String locationFilter(String startChar) {
        SettingsLocation settingsLocation = SettingsLocation.getInstance(App.context());
        return settingsLocation.getLatLongFilter(startChar);
    }

    /**
     * Fixed to "?", for paths such as "flyers/42" that carry no query of their own.
     */
    private static String latLonFilter() {
        SettingsLocation settingsLocation = SettingsLocation.getInstance(App.context());
        return settingsLocation.getLatLongFilter("?");
    }

    /**
     * TypeToken.getParameterized builds the List<ModelSort> type at runtime, because a List.class
     * literal would lose the element type to erasure and Gson could not build ModelSort items. For
     * example, name "offers" gives "capabilities/offers/sort-strategies" plus the "?"-led location
     * filter.
     */
    public static void getSortingOptions(Activity activity, String name, BaseCallback<List<ModelSort>> appCallback) {
        String url = "capabilities/" + name + "/sort-strategies" + locationFilter("?");
        request(appCallback, TypeToken.getParameterized(List.class, ModelSort.class).getType(), url, activity);
    }

    public static void getStoreFiltersForProductKeywordOffers(Activity activity, int productKeywordId, BaseCallback<StoreFiltersResponseModel> appCallback) {
        String url = "product-keywords/" + productKeywordId + "/offers/store-filters";
        request(appCallback, StoreFiltersResponseModel.class, url, activity);
    }

    public static void getFlier(Activity activity, int flyerId, BaseCallback<ResponseModelFlyer> appCallback) {
        String latLonFilter = latLonFilter();
        // For example, flyerId 42 gives "flyers/42" followed by the location query.
        String url = "flyers/" + flyerId + latLonFilter;
        request(appCallback, ResponseModelFlyer.class, url, activity);
    }

    public static void getNextFlier(Activity activity, int flyerId, String listFlierId, BaseCallback<ResponseModelNextFlyer> appCallback) {
        String base = "flyers/";
        String url = base + flyerId + "/next";

        // listFlierId is appended as given, so it must already be a query-ready id list. For
        // example, flyerId 42 with "7" gives "flyers/42/next?visited_flyer_ids=7". An empty string
        // sends no visited list, and null throws NullPointerException.
        if (!listFlierId.isEmpty()) {
            url = url.concat("?visited_flyer_ids=" + listFlierId);
        }
        request(appCallback, ResponseModelNextFlyer.class, url, activity);
    }

/**
 * Declared as HashMap but created as a LinkedHashMap, so watched stories keep the order in which
 * pages returned them. Keys are story objectIds, so a story seen on two pages is held once. The
 * map outlives single requests and is reset by getStories at offset 0.
 */
public static HashMap<Integer, TypeStory> watchedStoryObjects = new LinkedHashMap<>();
/**
 * Ids of remembered stories. It stays null until the first getStories call fills it; while it is
 * null, isStoryWatched reports every story as unwatched.
 */
public static HashSet<Integer> rememberedStories;

/**
 * Null-safe on the set only; a null storyItem throws NullPointerException.
 */
public static boolean isStoryWatched(TypeStory storyItem) {
    return rememberedStories != null && rememberedStories.contains(storyItem.objectId);
}

public static void getStories(Activity activity, int offset, final BaseCallback<FeedObject> callback) {
    // A request from offset 0 starts a fresh list, so watched stories held over from an earlier
    // paging run are dropped instead of being appended again.
    if (offset == 0) watchedStoryObjects.clear();

    // The page size is fixed at 10; for example, offset 20 gives "stories?offset=20&limit=10" plus
    // the "&"-led location filter.
    String url = "stories?offset=" + offset + "&limit=" + 10;
    url += locationFilter("&");

    request(new SimpleNetCallback<FeedObject>() {
        @Override
        public void onSuccess(FeedObject result, int statusCode) {
            result.alias = "feed-stories-android";

            // Watched stories are moved out of the list and appended at the end
            if (!Utility.isEmpty(result.getElements()) && !Utility.isEmpty(rememberedStories)) {
                // Removal goes through the explicit Iterator because calling remove on the list
                // inside a for-each would throw ConcurrentModificationException.
                for (Iterator<ItemTypeV2> iterator = result.getElements().iterator(); iterator.hasNext(); ) {
                    ItemTypeV2 storyItem = iterator.next();
                    if (storyItem instanceof TypeStory) {
                        if (isStoryWatched((TypeStory) storyItem)) {
                            iterator.remove();
                            watchedStoryObjects.put(((TypeStory) storyItem).objectId, (TypeStory) storyItem);
                        }
                    }
                }
                // When every story on this page was watched, the page would be empty, so all held
                // watched stories are delivered now and the map is cleared, keeping them from
                // repeating later.
                if (Utility.isEmpty(result.getElements())) {
                    result.items.addAll(watchedStoryObjects.values());
                    watchedStoryObjects.clear();
                }
            }

            // A response whose pageSize is 0 gets every held watched story appended, after items
            // is replaced by a new list when the page has no elements. For example, a first page
            // of 10 with ids 3 and 5 watched delivers 8 and holds 3 and 5; a later page with
            // pageSize 0 and 4 unwatched stories delivers those 4, then 3 and 5. The map is not
            // cleared here.
            if (result.pageSize == 0) {
                if (Utility.isEmpty(result.getElements())) result.items = new ArrayList<>();
                result.items.addAll(watchedStoryObjects.values());
            }
            callback.onSuccess(result, statusCode);
        }

        @Override
        public void onFailure(Object errorResult, String error, int errorCode) {
            callback.onFailure(errorResult, error, errorCode);
        }
    }, FeedObject.class, url, activity);

    // Runs only once per process, after the first request has been issued. It loads the ids of
    // TypeStory objects that AppUtils returns for a window of two days (TimeUnit.DAYS.toMillis(2)
    // = 172800000 ms), and later calls reuse the set.
    if (rememberedStories == null) {
        rememberedStories = new HashSet<>();
        List<TypeStory> remembered = AppUtils.fetchRememberedObjects(TypeStory.class, TimeUnit.DAYS.toMillis(2));
        for (TypeStory obj : remembered) {
            rememberedStories.add(obj.objectId);
        }
    }
}

    public static void getPopularCities(Activity activity, BaseCallback<Response> appCallback) {
        String url = "cities?filter.spotlight=true";
        request(appCallback, Response.class, url, activity);
    }

    public static void searchCity(String query, int offset, Activity activity, BaseCallback<Response> appCallback) {
        // query is placed into the URL as given, so any URL encoding is up to the caller. For
        // example, "ams" at offset 0 gives
        // "cities?offset=0&filter.starts_with=ams&filter.spotlight=false".
        String url = "cities?offset=" + offset + "&filter.starts_with=" + query + "&filter.spotlight=false";
        request(appCallback, Response.class, url, activity);
    }

    public static void getStoreLocations(Activity activity, int storeId, int offset, int limit, int sortMode,
                                         double latitude, double longitude, BaseCallback<ModelLocationList> appCallback) {
        final String url;
        // Mode 1 sorts by distance from the given point; for example, store 12, offset 0, limit
        // 20, latitude 51.5 and longitude 5.1 give
        // "stores/12/locations?offset=0&limit=20&sort_strategy=distance&filter.geo_lat=51.5&filter.geo_lon=5.1".
        // Mode 2 pages without sorting.
        switch (sortMode) {
            case 1:
                url = "stores/" + storeId + "/locations?offset=" + offset + "&limit=" + limit
                        + "&sort_strategy=distance"
                        + "&filter.geo_lat=" + latitude + "&filter.geo_lon=" + longitude;
                break;
            case 2:
                url = "stores/" + storeId + "/locations?offset=" + offset + "&limit=" + limit;
                break;
            default:
                url = "";
        }
        // Any other sortMode leaves the URL empty and returns without a request, and appCallback
        // is not called.
        if (TextUtils.isEmpty(url)) return;
        request(appCallback, ModelLocationList.class, url, activity);
    }

    public static void getOffersForTopic(Activity activity, int topicId, int offset, BaseCallback<FeedObject> appCallback) {
        int limit = Config.DISCOVER_LIMIT;
        String locationQuery = locationFilter("&");
        // This endpoint takes its paging as filter.offset and filter.limit, unlike the plain
        // offset and limit used by most other feeds here.
        String url = "product-keywords/" + topicId + "/offers?filter.offset=" + offset + "&filter.limit=" + limit + locationQuery;
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getBookmarkKeywordsWithOffers(Activity activity, BaseCallback<FeedObjectTyped<KeywordWithOffers>> appCallback) {
        String url = "users/current/bookmarks/product-keywords?decorate.with_offers=true";
        // FeedObjectTyped.getType supplies the parameterized type, so each element is parsed as
        // KeywordWithOffers.
        request(appCallback, FeedObjectTyped.getType(KeywordWithOffers.class), url, activity);
    }

    public static void searchOffersAndProductsForShopping(Activity activity, String query, int offset, int limit, final BaseCallback<SearchResultV2> callback, CancellationTokenSource tokenSource) {
        // Keyword suggestions are fixed to the first 5 results, while offers page by offset and
        // limit; query is inserted as given.
        String url = "search4/offers-product-keywords-suggest?filter.query="
                + query + "&filter.product_keywords.offset=0&filter.product_keywords.limit=5"
                + "&filter.offers.offset=" + offset + "&filter.offers.limit=" + limit;
        request(new SimpleNetCallback<SearchShoppingItems>() {
            @Override
            public void onSuccess(SearchShoppingItems result, int statusCode) {
                // The combined response is turned into a SearchResultV2 with at most two hits:
                // keywords first, tagged SEARCH_TYPE_SUGGESTIONS, then offers, tagged
                // SEARCH_TYPE_OFFER. A null or empty section is left out, so searchHits can be an
                // empty list.
                SearchResultV2 resultV2 = new SearchResultV2();
                List<SearchHit> hitList = new ArrayList<>();

                if (result.keywords != null && !Utility.isEmpty(result.keywords.items)) {
                    result.keywords.handle = SearchResultV2.SEARCH_TYPE_SUGGESTIONS;
                    hitList.add(result.keywords);
                }
                if (result.offers != null && !Utility.isEmpty(result.offers.items)) {
                    result.offers.handle = SearchResultV2.SEARCH_TYPE_OFFER;
                    hitList.add(result.offers);
                }
                resultV2.searchHits = hitList;
                callback.onSuccess(resultV2, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                callback.onFailure(errorResult, error, errorCode);
            }
        }, SearchShoppingItems.class, url, activity);
    }

    public static void searchAll(Activity activity, String query, BaseCallback<SearchResultV2> appCallback, CancellationTokenSource tokenSource) {
        String url = "search4?filter.query=" + query;
        request(appCallback, SearchResultV2.class, url, activity);
    }

    public static void search4(Activity activity, String query, int offset, int limit, String handle, BaseCallback<SearchHit> appCallback) {
        // handle is used as a path segment after "search4/", choosing which result group is paged.
        String url = "search4/" + handle + "?filter.offset=" + offset + "&filter.limit=" + limit + "&filter.query=" + query;
        request(appCallback, SearchHit.class, url, activity);
    }

    public static void search4AsFeedObject(Activity activity, String query, int offset, int limit, String handle, final BaseCallback<FeedObject> appCallback) {
        search4(activity, query, offset, limit, handle, new SimpleNetCallback<SearchHit>() {
            @Override
            public void onSuccess(SearchHit result, int statusCode) {
                // Only items and total are copied into a new FeedObject, so other SearchHit
                // fields, such as handle, do not reach the caller.
                FeedObject feedObject = new FeedObject();
                feedObject.items = result.items;
                feedObject.total = result.total;
                appCallback.onSuccess(feedObject, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                appCallback.onFailure(errorResult, error, errorCode);
            }
        });
    }

    public static void getPopularSearches(Activity activity, BaseCallback<SearchSuggest> appCallback) {
        String url = "search4/popular-searches" + locationFilter("?");
        request(appCallback, SearchSuggest.class, url, activity);
    }

    public static void getViewDataV2(Activity activity, final BaseCallback<DiscoverV2> appCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        // For example, the URL is "views/discover-v2?limit=" plus Config.DISCOVER_LIMIT, followed
        // by the "&"-led location filter.
        String url = "views/discover-v2" + "?limit=" + discoverLimit + locationFilter;
        request(appCallback, DiscoverV2.class, url, activity);
    }

    public static void getFeedItems(Activity activity, String discoverQuery, int offset, String feedSort, final BaseCallback<FeedObject> appCallback) {
        // Passes an empty category, so the URL gets no sort_strategy parameter.
        getFeedItems(activity, discoverQuery, offset, "", feedSort, appCallback);
    }

    public static void getFeedItems(Activity activity, String discoverQuery, int offset, String category, String feedSort, final BaseCallback<FeedObject> appCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        // discoverQuery is a path segment; with "recommended_offers", offset 0, an empty category
        // and feedSort "abc", the URL ends with the location filter and then "&scroll_id=abc".
        String url = "views/discover/feeds/" + discoverQuery + "?offset=" + offset + "&limit=" + discoverLimit + locationFilter;
        // The category argument is sent as the sort_strategy value.
        if (!TextUtils.isEmpty(category)) url += "&sort_strategy=" + category;
        // feedSort is sent only for the "recommended_offers" feed, as a scroll_id. discoverQuery
        // must be non-null because equals is called on it.
        if (discoverQuery.equals("recommended_offers") && !TextUtils.isEmpty(feedSort))
            url += ("&scroll_id=" + feedSort);
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getFliersByCategory(Activity activity, int categoryId, int offset, final BaseCallback<FeedObject> appCallback) {
        String categoryPath = RequestManager.fliersEndpoint(new FeedFilter.Builder().withCategory(categoryId).build());
        // "&offset" is appended straight to the fliersEndpoint path, which opens a query with "?"
        // only when the built filter holds category ids.
        String url = categoryPath + "&offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT;
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getTopic(Activity activity, int Id, BaseCallback<TypeKeyword> appCallback) {
        String url = "product-keywords/" + Id;
        request(appCallback, TypeKeyword.class, url, activity);
    }

    public static void getCategory(Activity activity, int categoryId, BaseCallback<TypeCategory> appCallback) {
        String url = "categories/" + categoryId;
        request(appCallback, TypeCategory.class, url, activity);
    }

    public static void getCategories(Activity activity, final BaseCallback<FeedObjectTyped<TypeCategory>> callback) {
        String url = "categories?decorate.with_flyers=true";
        // decorate.with_flyers asks the server to embed flyers in each category; the result is
        // parsed as FeedObjectTyped<TypeCategory>.
        request(callback, FeedObjectTyped.getType(TypeCategory.class), url, activity);
    }

    public static void getPromotedCategories(Activity activity, final BaseCallback<FeedObjectTyped<TypeCategory>> callback) {
        String url = "categories?filter.promoted=true";
        request(callback, FeedObjectTyped.getType(TypeCategory.class), url, activity);
    }

    public static void getExpandedCategories(Activity activity, final BaseCallback<DiscoverV2> appCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        String url = "views/discover/categories" + "?limit=" + discoverLimit + locationFilter;
        request(appCallback, DiscoverV2.class, url, activity);
    }

    public static void getKeywords(Activity activity, String feedSort, int offset, BaseCallback<FeedObject> appCallback) {
        // Delegates with Config.DISCOVER_LIMIT as the page size.
        getKeywords(activity, feedSort, offset, Config.DISCOVER_LIMIT, appCallback);
    }

    public static void getKeywords(Activity activity, String feedSort, int offset, int limit, BaseCallback<FeedObject> appCallback) {
        String locationFilter = locationFilter("&");
        // feedSort is sent as sort_strategy; a null value would be sent as the text "null".
        String url = "product-keywords?offset=" + offset + "&limit=" + limit + "&sort_strategy=" + feedSort + locationFilter;
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getOffers(Activity activity, String feedSort, int offset, BaseCallback<FeedObject> appCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        String url = "offers?offset=" + offset + "&limit=" + discoverLimit + "&sort_strategy=" + feedSort + locationFilter;
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getOfferById(Activity activity, Integer offerId, BaseCallback<TypeOffer> appCallback) {
        // String.valueOf on a null Integer gives "null", which would go into the path.
        String offerIdString = String.valueOf(offerId);
        String url = "offers/" + offerIdString;
        request(appCallback, TypeOffer.class, url, activity);
    }

    public static void getSimilarOffers(String offerId, int scope, Activity activity, BaseCallback<FeedObject> appCallback) {
        int pageSize = Config.DISCOVER_LIMIT;
        // The scope argument is sent as the offset.
        String url = "offers/" + offerId + "/related-offers" + "?offset=" + scope + "&limit=" + pageSize;
        request(appCallback, FeedObject.class, url, activity);
    }

    /**
     * An item linked to an offer (offerId != 0) is always set through the offer amount endpoint,
     * even for a count of 0. A free-text item is updated when count > 0 and deleted otherwise. For
     * example, offerId 0, id 8 and count 0 remove "shopping-list-item/8".
     */
    public static void setListCount(Activity activity, TypeShopListItem listItem, int count, BaseCallback<Boolean> appCallback) {
        if (listItem.offerId != 0) {
            addShoppingItemWithOfferId(activity, listItem.offerId, count, false, appCallback);
        } else {
            if (count > 0) {
                updateShoppingItem(activity, listItem.id, count, appCallback);
            } else {
                removeShoppingItem(activity, listItem.id, appCallback);
            }
        }
    }

    public static void getShoppingItems(Activity activity, BaseCallback<FeedObjectTyped<TypeShopListItem>> appCallback) {
        String url = "shopping-list-item";
        request(appCallback, FeedObjectTyped.getType(TypeShopListItem.class), url, activity);
    }

    public static void createShopListItem(Activity activity, String text, boolean completed, BaseCallback<TypeShopListItem> appCallback) {
        // The item name and completed flag travel in the query string of a POST with an empty
        // object body, and the created item is parsed from the response.
        String url = "shopping-list-item?name=" + text + "&completed=" + completed;
        request(appCallback, TypeShopListItem.class, url, "post", activity);
    }

    public static void removeShoppingItem(Activity activity, int shoppingId, BaseCallback<Boolean> appCallback) {
        String url = "shopping-list-item/" + shoppingId;
        // requestAction with "deleteNonBody" counts only a 204 as success.
        requestAction(appCallback, url, activity, "deleteNonBody", null);
    }

    public static void markShoppingItem(Activity activity, int shoppingId, boolean completed, BaseCallback<Boolean> appCallback) {
        String url = "shopping-list-item/" + shoppingId + "/mark-completed?completed=" + completed;
        // PATCH with no body; as with delete, only a 204 counts as success.
        requestAction(appCallback, url, activity, "patch", null);
    }

    public static void updateShoppingItem(Activity activity, int shoppingId, int count, BaseCallback<Boolean> appCallback) {
        String url = "shopping-list-item/" + shoppingId;
        ShoppingListBody body = new ShoppingListBody(count);
        // Sent as "put", so requestAction treats any success status as done, not only 204.
        requestAction(appCallback, url, activity, "put", body);
    }

    public static void addShoppingItemWithOfferId(Activity activity, int offerId, int count, boolean completed, BaseCallback<Boolean> appCallback) {
        // For example, offer 55, count 2 and completed false give
        // "shopping-list-item/from-offer/55/amount?amount=2&completed=false".
        String url = "shopping-list-item/from-offer/" + offerId + "/amount" + "?amount=" + count + "&completed=" + completed;
        requestAction(appCallback, url, activity, "patch", null);
        // The "item_change" broadcast with what=shop is sent right after the request is issued,
        // without waiting for the response, and only when count is 0 or 1, e.g. for the first add
        // or a removal.
        if (count <= 1) LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("item_change").putExtra("what", "shop"));
    }

    public static void deleteCompletedItems(Activity activity, BaseCallback<Boolean> appCallback) {
        String url = "shopping-list-item/delete-all-completed";
        requestAction(appCallback, url, activity, "deleteNonBody", null);
    }

    public static void addTopicToFavorites(Activity activity, int topicId, BaseCallback<List<Integer>> appCallback) {
        addTopicToFavorites(activity, Collections.singletonList(topicId), appCallback);
    }

    /**
     * Builds the same "%2C"-joined id list as getQuery and sends it in the path of a PUT with an
     * empty object body, so any success status counts.
     */
    public static void addTopicToFavorites(Activity activity, final List<Integer> ids, final BaseCallback<List<Integer>> appCallback) {
        StringBuilder requestFilters = new StringBuilder();
        for (Integer id : ids) {
            if (requestFilters.length() != 0) {
                requestFilters.append("%2C" + id);
            } else {
                requestFilters.append(id);
            }
        }
        String url = "users/current/bookmarks/product-keywords/" + requestFilters.toString();
        requestAction(new SimpleNetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // Realm is updated before the caller is told, and the caller receives the
                // requested ids instead of anything parsed from the response.
                BrabetorAsyncRealm.saveKeywordItem(ids);
                appCallback.onSuccess(ids, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                // The server's error text and result are replaced by "error" and null; only the
                // code is passed on.
                appCallback.onFailure(null, "error", errorCode);
            }
        }, url, activity, "put", new Object());
    }

    public static void deleteTopicFromFavorites(Activity activity, int topicId, BaseCallback<List<Integer>> appCallback) {
        deleteTopicFromFavorites(activity, Collections.singletonList(topicId), appCallback);
    }

    public static void deleteTopicFromFavorites(Activity activity, final List<Integer> ids, final BaseCallback<List<Integer>> appCallback) {
        StringBuilder requestFilters = new StringBuilder();
        for (Integer id : ids) {
            if (requestFilters.length() != 0) {
                requestFilters.append("%2C" + id);
            } else {
                requestFilters.append(id);
            }
        }
        String url = "users/current/bookmarks/product-keywords/" + requestFilters.toString();
        // Uses its own loader so the parse can return the requested ids. A success then also has
        // to carry status 204 before Realm is updated.
        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object object) {
                        return ids;
                    }
                }, url, "deleteNonBody");
            }

            @Override
            public void onSuccess(List<Integer> result, int statusCode) {
                if (statusCode == 204) {
                    BrabetorAsyncRealm.deleteKeywordItem(result);
                    appCallback.onSuccess(result, statusCode);
                } else {
                    // A non-204 success is reported as a failure with the message "error" and the
                    // status as the code.
                    appCallback.onFailure(null, "error", statusCode);
                }
            }
        }, activity);
    }

    public static void getMoreOffers(String restId, int offset, Activity activity, BaseCallback<FeedObject> appCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        // restId is a store id passed as a string and placed into the path.
        String url = "stores/" + restId + "/offers" + "?offset=" + offset + "&limit=" + discoverLimit + locationFilter;
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getProductRelatedKeywords(final String search, int offset, Activity activity, BaseCallback<FeedObject> appCallback) {
        // Lowercases the query with the locale from DatePeriod, so matching does not depend on the
        // case the user typed.
        String lowerSearch = search.toLowerCase(DatePeriod.locale());
        int discoverLimit = Config.DISCOVER_LIMIT;
        String url = "product-keywords/related?query=" + lowerSearch + "&offset=" + offset + "&limit=" + discoverLimit;
        request(appCallback, FeedObject.class, url, activity);
    }

    /**
     * One request feeds two callbacks. The keyword list goes to callback and the offers gathered
     * from those keywords go to offerCallback.
     */
    public static void getProductRelatedKeywordsAndOffers(final String search, int offset, final Activity activity, final BaseCallback<FeedObject> callback, final BaseCallback<FeedObject> offerCallback) {
        int discoverLimit = Config.DISCOVER_LIMIT;
        String url = "product-keywords/related?query=" + search + "&offset=" + offset + "&limit=" + discoverLimit + "&decorate_with_offers=true";

        request(new SimpleNetCallback<FeedObjectTyped<TypeProductWithOffers>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeProductWithOffers> result, int statusCode) {
                // With no callback or no result nothing is delivered, and offerCallback is not
                // called either.
                if (callback == null || result == null) return;

                FeedObject offers = new FeedObject();
                offers.items = new ArrayList<>();
                FeedObject keywords = new FeedObject();
                // keywords.total keeps the server's total, while offers.total below is only the
                // number of offers gathered from this page.
                keywords.total = result.total;
                keywords.items = new ArrayList<>();

                if (!Utility.isEmpty(result.getElements())) {
                    for (TypeProductWithOffers item : result.getElements()) {
                        // Each product is reduced to a TypeKeyword with only its id and name.
                        keywords.items.add(new TypeKeyword(item.id, item.name));

                        if (item.offers != null && !Utility.isEmpty(item.offers.getElements())) {
                            for (ItemTypeV2 offer : item.offers.getElements()) {
                                // An offer is skipped when offers.contains reports its id as
                                // already present, so an offer shared by several keywords is
                                // listed once.
                                if (!offers.contains(offer.id)) offers.items.add(offer);
                            }
                        }
                    }
                }
                offers.total = offers.items.size();
                // Keywords are delivered before offers.
                callback.onSuccess(keywords, statusCode);
                if (offerCallback != null) offerCallback.onSuccess(offers, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                if (callback != null) callback.onFailure(errorResult, error, errorCode);
            }
        }, FeedObjectTyped.getType(TypeProductWithOffers.class), url, activity);
    }

    public static void getRelatedKeywords(String query, Activity activity, BaseCallback<FeedObject> appCallback) {
        String url = "product-keywords?query=" + query;
        request(appCallback, FeedObject.class, url, activity);
    }

    /**
     * Removes a single store; the id list always has one element and the path is built the same
     * way as for several ids.
     */
    public static void deleteStoresFromFavorites(Activity activity, final TypeStoreSimple store, final BaseCallback<List<Integer>> appCallback) {
        StringBuilder requestFilters = new StringBuilder();
        final List<Integer> ids = Collections.singletonList(store.id);
        for (Integer id : ids) {
            if (requestFilters.length() != 0) {
                requestFilters.append("%2C" + id);
            } else {
                requestFilters.append(id);
            }
        }
        String url = "users/current/bookmarks/stores/" + requestFilters.toString();

        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object object) {
                        return ids;
                    }
                }, url, "deleteNonBody");
            }

            @Override
            public void onSuccess(List<Integer> result, int statusCode) {
                // Only a 204 removes the store from Realm, sends the "fav_change" broadcast with
                // the store and then notifies the caller.
                if (statusCode == 204) {
                    BrabetorAsyncRealm.deleteFavoriteStores(result);
                    LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("fav_change").putExtra("store_info", store));
                    appCallback.onSuccess(result, statusCode);
                } else {
                    // Any other status goes to this loader's own onFailure, so the caller gets
                    // onFailure with the message "error" and the status as the code.
                    onFailure("error", statusCode);
                }
            }

            @Override
            public void onFailure(String error, int errorCode) {
                appCallback.onFailure(null, error, errorCode);
            }
        }, activity);
    }

    public static void addStoresToFavorites(Activity activity, final TypeStoreSimple store, final BaseCallback<List<Integer>> appCallback) {
        // Wraps the list overload so that a successful add also logs the store name to Analytics
        // and sends the "fav_change" broadcast. Here appCallback may be null, unlike in the list
        // overload.
        addStoresToFavorites(activity, Collections.singletonList(store.id), new SimpleNetCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result, int statusCode) {
                Analytics.sendFavoriteAdd(store.name);
                LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("fav_change").putExtra("store_info", store));
                if (appCallback != null) appCallback.onSuccess(result, statusCode);
            }

            @Override
            public void onFailure(Object errorResult, String error, int errorCode) {
                if (appCallback != null) appCallback.onFailure(errorResult, error, errorCode);
            }
        });
    }

    /**
     * PUT with the ids in the path, e.g. [4, 6] gives "users/current/bookmarks/stores/4%2C6". Only
     * a 204 adds them to Realm and reports success; other statuses fail with "error".
     */
    public static void addStoresToFavorites(Activity activity, final List<Integer> ids, final BaseCallback<List<Integer>> appCallback) {
        String requestFilters = getQuery(ids);
        String url = "users/current/bookmarks/stores/" + requestFilters;

        RetryManager.observe(new LoaderInterface.IMPL<List<Integer>>() {
            @Override
            public void execute(BaseCallback<List<Integer>> callback) {
                APIExtended.legacyRequest(new ParseWrapper.IMPL<List<Integer>>(callback, List.class) {
                    @Override
                    public List<Integer> parse(Object object) {
                        return ids;
                    }
                }, url, "put");
            }

            @Override
            public void onSuccess(List<Integer> result, int statusCode) {
                if (statusCode == 204) {
                    BrabetorAsyncRealm.addAllFavoriteStores(result);
                    appCallback.onSuccess(result, statusCode);
                } else {
                    appCallback.onFailure(null, "error", statusCode);
                }
            }
        }, activity);
    }
    public static void getStore(Activity activity, int storeId, BaseCallback<TypeStore> appCallback) {
        String url = "stores/" + storeId;
        request(appCallback, TypeStore.class, url, activity);
    }

    public static void getAllStores(Activity activity, int offset, final BaseCallback<FeedObject> appCallback) {
        // Passing null for starts_with leaves out the name filter.
        getAllStores(activity, offset, null, appCallback);
    }

    public static void getAllStores(Activity activity, int offset, String starts_with, final BaseCallback<FeedObject> appCallback) {
        // Alphabetical order in fixed pages of 100.
        String url = "stores?sort_strategy=alpha&offset=" + offset + "&limit=" + 100;
        if (!TextUtils.isEmpty(starts_with)) url += ("&filter.starts_with=" + starts_with);
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getPopularStores(Activity activity, final BaseCallback<FeedObjectTyped<TypeStore>> appCallback) {
        // A single request of up to 1000 spotlight stores, with no paging.
        String url = "stores?offset=0&limit=1000&filter.spotlight=true";
        request(appCallback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    public static void getFavoriteStoresNew(Activity activity, String sort_strategy, final BaseCallback<FeedObjectTyped<TypeStore>> appCallback) {
        // Differs from getFavoriteStores only by decorate.with_feed in place of
        // decorate.with_flyers. An empty sort_strategy leaves the parameter out, and null throws
        // NullPointerException on length().
        String url = sort_strategy.length() > 0 ? "users/current/bookmarks/stores?decorate.with_feed=true&decorate.with_offers_count=true&sort_strategy=" + sort_strategy : "users/current/bookmarks/stores?decorate.with_feed=true&decorate.with_offers_count=true";
        request(appCallback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    public static void getFavoriteStores(Activity activity, String sort_strategy, final BaseCallback<FeedObjectTyped<TypeStore>> appCallback) {
        String url = sort_strategy.length() > 0 ? "users/current/bookmarks/stores?decorate.with_flyers=true&decorate.with_offers_count=true&sort_strategy=" + sort_strategy : "users/current/bookmarks/stores?decorate.with_flyers=true&decorate.with_offers_count=true";
        request(appCallback, FeedObjectTyped.getType(TypeStore.class), url, activity);
    }

    public static void getRelatedStores(Activity activity, int storeId, int offset, final BaseCallback<FeedObject> appCallback) {
        int pageSize = Config.DISCOVER_LIMIT;
        String locationFilter = locationFilter("&");
        // concat binds to the literal before the + runs, but the joined string is the same:
        // "stores/12/related-stores?offset=0&limit=" plus the page size and location filter.
        String url = "stores/" + storeId + "/related-stores".concat("?offset=" + offset + "&limit=" + pageSize + locationFilter);
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getRelatedFliers(Activity activity, int storeId, int offset, final BaseCallback<FeedObject> appCallback) {
        int pageSize = Config.DISCOVER_LIMIT;
        String url = "stores/" + storeId + "/related-flyers".concat("?offset=" + offset + "&limit=" + pageSize);
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getStoreOffers(Activity activity, int store_id, int offset, String strategy, final BaseCallback<FeedObject> appCallback) {
        int pageSize = Config.DISCOVER_LIMIT;
        // Unlike getMoreOffers, which uses the same path, no location filter is added here and the
        // sort strategy is passed explicitly.
        String url = "stores/" + store_id + "/offers".concat("?offset=" + offset + "&limit=" + pageSize + "&sort_strategy=" + strategy);
        request(appCallback, FeedObject.class, url, activity);
    }

    public static void getTotalCount(Activity activity, String endPoint, BaseCallback<CountObject> baseCallback) {
        String locationFilter = locationFilter("&");
        // Requests a single item so the response mostly carries the count. endPoint must not
        // contain a query yet because "?" is appended, e.g. "offers" gives
        // "offers?offset=0&limit=1" plus the location filter.
        String url = endPoint + "?offset=0&limit=1" + locationFilter;
        request(baseCallback, CountObject.class, url, activity);
    }

/**
 * The parse ignores the body and returns true, so the Boolean passed on is a constant true and the
 * outcome is carried by the status code. appCallback may be null.
 */
public static void requestAction(final BaseCallback<Boolean> appCallback, final String url, Activity activity, final String method, final Object body) {
    RetryManager.observe(new LoaderInterface.IMPL<Boolean>() {
        @Override
        public void execute(BaseCallback<Boolean> callback) {
            APIExtended.legacyRequest(new ParseWrapper.IMPL<Boolean>(callback, Boolean.class) {
                @Override
                public Boolean parse(Object object) {
                    return true;
                }
            }, url, method, body);
        }

        @Override
        public void onSuccess(Boolean result, int statusCode) {
            // Only "put" accepts a status other than 204 as success
            if (statusCode == 204 || "put".equals(method)) {
                if (appCallback != null) appCallback.onSuccess(result, statusCode);
            } else if (appCallback != null)
                appCallback.onFailure(null, String.valueOf(statusCode), statusCode);
        }

        @Override
        public void onFailure(String error, int errorCode) {
            if (appCallback != null) appCallback.onFailure(null, error, errorCode);
        }
    }, activity);
}

public static <T> void request(final BaseCallback<T> appCallback, final Type type, final String url, Activity activity) {
    // Defaults to the bodiless GET method "getNonBody".
    request(appCallback, type, url, "getNonBody", activity);
}

public static <T> void request(final BaseCallback<T> appCallback, final Type type, final String url, final String method, Activity activity) {
    // Substitutes an empty Object as the body, so every call through here passes a non-null body
    // to legacyRequest.
    request(appCallback, type, url, method, new Object(), activity);
}

public static <T> void request(final BaseCallback<T> appCallback, final Type type, final String url,
                               final String method, final Object body, Activity activity) {
    RetryManager.observe(new LoaderInterface.IMPL<T>() {
        @Override
        public void execute(BaseCallback<T> callback) {
            // Skip the request if the hosting fragment's view is gone
            if (appCallback instanceof BaseFragment.UICallbackWrapper &&
                ((BaseFragment.UICallbackWrapper) appCallback).isViewDetached()) {
                // Ends the attempt as a failure with code -1 instead of sending, so no response
                // arrives for a fragment whose view is gone.
                callback.onFailure(null, "View is detached", -1);
                return;
            }

            // Logs each attempt under the tag "RetryManager".
            Log.d("RetryManager", url);
            // Void.class selects NoOpParser, which skips parsing. Any other Type goes to a raw
            // ParseWrapper.IMPL, because a generic Type, unlike a Class, cannot fix IMPL's type
            // parameter at compile time.
            NetworkCallBack wrapper = type == Void.class 
                    ? new ParseWrapper.NoOpParser(callback) 
                    : new ParseWrapper.IMPL(callback, type);
            APIExtended.legacyRequest(wrapper, url, method, body);
        }

        @Override
        public void onSuccess(T result, int statusCode) {
            // appCallback is called without a null check here, so this path needs a non-null
            // callback.
            appCallback.onSuccess(result, statusCode);
        }

        @Override
        public void onFailure(String error, int errorCode) {
            // The error result object is not forwarded; callers receive null with the message and
            // code.
            appCallback.onFailure(null, error, errorCode);
        }
    }, activity);
}

/**
 * Sends directly through the two-argument legacyRequest, bypassing RetryManager and the
 * detached-view check, and parses into the given Class.
 */
public static <T> void requestWithoutRetry(final BaseCallback<T> appCallback, final Class<T> type, final String url, Activity activity) {
    APIExtended.legacyRequest(new ParseWrapper.IMPL<>(appCallback, type), url);
}
}
