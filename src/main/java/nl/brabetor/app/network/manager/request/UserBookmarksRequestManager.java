/*
 * Sends the current user's bookmark requests for stores and flyer pages through NetworkManager and
 * reports each result to a BaseCallback. Every method fills a fresh NetworkModel with no query
 * parameters, an empty Object body, the auth-token flag and a method type string. It then builds a
 * relative path under users/current/bookmarks, starts the request with initService and answers
 * from the NetworkCallBack. Several ids go into one path segment, joined by %2C, the
 * percent-encoded comma. The store methods count only status 204 as success, while the page
 * methods hand every response to onSuccess.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import nl.brabetor.app.dataModel.ModelListPages;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class UserBookmarksRequestManager {

    /**
     * The one shared manager; it stays null until the first getInstance call creates it.
     */
    public static UserBookmarksRequestManager instance;

    private UserBookmarksRequestManager() {
    }


    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static UserBookmarksRequestManager getInstance() {
        if (instance == null) {
            instance = new UserBookmarksRequestManager();
        }
        return instance;
    }

    /**
     * Bookmarks every store in storeIds with one PUT; on status 204 the callback gets the list of
     * ids that were sent.
     */
    public void addStoresToFavorites(AppCompatActivity activity, HashSet<Integer> storeIds, final BaseCallback<List<Integer>> callback) {
        // Copying the set into a list fixes one order, and that order is used both for the path
        // and for the list given to onSuccess.
        final List<Integer> listIds = new ArrayList<Integer>(storeIds);

        // Joins the ids with %2C and no leading separator, so ids {3, 7} give "3%2C7"; an empty
        // set leaves ids empty and the path ends in a slash.
        String ids = "";
        for (int i = 0; i < listIds.size(); i++) {
            if (i == 0) {
                ids = ids + listIds.get(i);
            } else {
                ids = ids + "%2C" + listIds.get(i);
            }
        }
        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setBody(new Object());
        networkModel.setHasAuthToken(true);
        // The string matches the name of NetworkService.put.
        networkModel.setMethodType("put");

        // For ids 3 and 7 this is users/current/bookmarks/stores/3%2C7.
        String url = "users/current/bookmarks/stores/" + ids;

        new NetworkManager(url, false, networkModel).initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {
                // Any status other than 204 goes to onFailure with the server's message and a null
                // first argument.
                if (statusCode == 204) {
                    callback.onSuccess(listIds, statusCode);
                } else {
                    callback.onFailure(null, message, statusCode);
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                // A request that gets no response is passed on with its error text and code.
                callback.onFailure(null, errorMessage, code);
            }
        });
    }

    /**
     * Removes every store in storeIds from the bookmarks with one DELETE that carries no body,
     * using the same id joining as addStoresToFavorites.
     */
    public void deleteStoresFromFavorites(AppCompatActivity activity, HashSet<Integer> storeIds, final BaseCallback<List<Integer>> callback) {
        final List<Integer> listIds = new ArrayList<Integer>(storeIds);
        String ids = "";
        for (int i = 0; i < listIds.size(); i++) {
            if (i == 0) {
                ids = ids + listIds.get(i);
            } else {
                ids = ids + "%2C" + listIds.get(i);
            }
        }
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        // Matches NetworkService.deleteNonBody, whose DELETE sends no body.
        networkModel.setMethodType("deleteNonBody");


        String url = "users/current/bookmarks/stores/" + ids;

        NetworkManager request = new NetworkManager(url, false, networkModel);
        request.initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {
                if (statusCode == 204) {
                    callback.onSuccess(listIds, statusCode);
                } else {
                    // Unlike the add path, the server message is not forwarded; the failure
                    // carries an empty string.
                    callback.onFailure(null, "", statusCode);
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {

            }
        });
    }

    /**
     * Removes one saved flyer page, addressed by its id in the path.
     */
    public void deleteSavedFlyerPage(AppCompatActivity activity, final int id, final BaseCallback<Integer> callback) {
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("deleteNonBody");

        String url = "users/current/bookmarks/pages/" + id;

        new NetworkManager(url, false, networkModel).initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {

                // The id is handed to onSuccess whatever the status code is.
                callback.onSuccess(id, statusCode);
            }

            @Override
            public void onFailure(String errorMessage, int code) {

            }
        });
    }

    /**
     * Removes several saved flyer pages with one DELETE; the callback gets back the same set that
     * was passed in.
     */
    public void deleteSavedFlyerPages(AppCompatActivity activity, final HashSet<Integer> pageIds, final BaseCallback<HashSet<Integer>> callback) {

        String ids = "";
        // Walks the set directly instead of copying it; the isFirst flag keeps %2C out of the
        // front, so pages {12, 40} give "12%2C40".
        Iterator<Integer> idIterator = pageIds.iterator();
        boolean isFirst = true;
        while (idIterator.hasNext()) {
            if (isFirst) {
                ids = ids + idIterator.next();
                isFirst = false;
            } else {
                ids = ids + "%2C" + idIterator.next();
            }
        }
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("deleteNonBody");

        String url = "users/current/bookmarks/pages/" + ids;

        new NetworkManager(url, false, networkModel).initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {

                // Reports success with the caller's own set for any status code.
                callback.onSuccess(pageIds, statusCode);
            }

            @Override
            public void onFailure(String errorMessage, int code) {

            }
        });
    }

    /**
     * Saves one flyer page with a PUT to its id path and hands the id to onSuccess for any status
     * code.
     */
    public void addSavedFlyerPage(AppCompatActivity activity, final int id, final BaseCallback<Integer> callback) {
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("put");

        String url = "users/current/bookmarks/pages/" + id;

        new NetworkManager(url, false, networkModel).initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {

                callback.onSuccess(id, statusCode);
            }

            @Override
            public void onFailure(String errorMessage, int code) {

            }
        });
    }

    /**
     * Fetches the user's saved flyer pages and delivers them as a ModelListPages.
     */
    public void getSavedFlyerPages(AppCompatActivity activity, final BaseCallback<ModelListPages> callback) {
        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");

        String url = "users/current/bookmarks/pages";

        new NetworkManager(url, false, networkModel).initService(new NetworkCallBack() {
            @Override
            public void onResponse(int statusCode, String message, Object data) {

                // The response arrives as an untyped Object, so it is written back to JSON and
                // parsed again to get the typed ModelListPages.
                String json = NetworkManager.gson.toJson(data);
                ModelListPages modelListPages = NetworkManager.gson.fromJson(json, ModelListPages.class);
                callback.onSuccess(modelListPages, statusCode);
            }

            @Override
            public void onFailure(String errorMessage, int code) {

            }
        });
    }


}
