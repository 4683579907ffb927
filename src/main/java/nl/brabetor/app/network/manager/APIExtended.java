package nl.brabetor.app.network.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.network.ParseWrapper;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.settings.User;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request entry points on top of NetworkManager: the legacy relative-URL requests of the main API,
 * and requestNew for full OkHttp requests to any host, sent through the shared client.
 */
public class APIExtended {

    /**
     * Relative to the main API base, without a leading slash.
     */
    private static final String PROFILE_URL = "users/current/profile";
    private static final String FAVORITE_STORES_URL = "users/current/bookmarks/stores";
    private static final String FAVORITE_KEYWORDS_URL = "users/current/bookmarks/product-keywords";

    /**
     * A GET without a body.
     */
    public static void legacyRequest(NetworkCallBack callBack, String url) {
        legacyRequest(callBack, url, "getNonBody");
    }

    /**
     * An empty object is the body, so a "put" or "post" sends "{}".
     */
    public static void legacyRequest(NetworkCallBack callBack, String url, String method) {
        legacyRequest(callBack, url, method, new Object());
    }

    /**
     * Sends url, relative to the main API base, with the bearer token and the audience parameter.
     * method names a NetworkService method ("getNonBody", "post", "put", "patch", "deleteNonBody",
     * "delete"). NetworkManager refreshes an expired token first and, on a 401, refreshes and sends
     * the request again.
     */
    public static void legacyRequest(NetworkCallBack callBack, String url, String method, Object body) {
        NetworkModel networkModel = new NetworkModel(method, true, body, null);
        new NetworkManager(url, true, networkModel).initService(callBack);
    }

    public static void getProfile(BaseCallback<ModelGetProfile> callback) {
        legacyRequest(new ParseWrapper.IMPL<>(callback, ModelGetProfile.class), PROFILE_URL);
    }

    /**
     * Replaces the local favourite stores with the account's bookmarked stores, then stores the
     * bookmarked topics, and only then reports success (with no data). A failure of either request
     * is passed on and ends the download.
     */
    public static void downloadFavorites(final BaseCallback<Void> callback) {
        legacyRequest(new ParseWrapper.IMPL<>(new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject stores, int code) {
                // Runs before the keyword request is sent, so the stores are replaced first.
                BrabetorAsyncRealm.resetFavoriteStoresSync(stores);

                // Nested, so the keywords are fetched only after the stores request succeeded.
                legacyRequest(new ParseWrapper.IMPL<>(new SimpleNetCallback<FeedObject>() {
                    @Override
                    public void onSuccess(FeedObject keywords, int keywordsCode) {
                        // An empty list arrives as null items, and there is nothing to add then.
                        if (!FeedObject.isEmpty(keywords)) {
                            BrabetorAsyncRealm.addKeywordItems(keywords);
                        }
                        // Success carries null data and the status of the keywords request.
                        callback.onSuccess(null, keywordsCode);
                    }

                    @Override
                    public void onFailure(Object failureResult, String message, int failureCode) {
                        callback.onFailure(failureResult, message, failureCode);
                    }
                }, FeedObject.class), FAVORITE_KEYWORDS_URL);
            }

            @Override
            public void onFailure(Object failureResult, String message, int code) {
                callback.onFailure(failureResult, message, code);
            }
        }, FeedObject.class), FAVORITE_STORES_URL);
    }

    /**
     * Sends a full request through the shared client, so it carries the app headers and the bearer
     * token. A 2xx body is parsed with gson into type (a null type skips parsing and reports null);
     * an unparsable or empty body and every other status, 304 included, go to onFailure with the
     * error body and status. Results are delivered on the main thread; a null callback ignores
     * them.
     * <p>
     * With checkAccessToken an expired token is refreshed before sending, and a 401 refreshes the
     * token and sends the request once more. A refresh that fails is reported as the failure.
     */
    public static <T> void requestNew(final Request request, final Gson gson, final Type type,
                                      final BaseCallback<T> callback, final boolean checkAccessToken) {
        // The refreshed send passes checkAccessToken false, so it does not check the token again.
        if (checkAccessToken && User.getInstance(App.getAppContext()).isAccessTokenExpired()) {
            refreshAndResend(request, gson, type, callback);
            return;
        }

        // OkHttp runs these callbacks on a worker thread; deliverSuccess and deliverFailure post
        // to the main thread.
        NetworkManager.getSingleClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body;
                // The body is read in full before the status is checked, because failures report
                // it too. The try closes it on every path.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    deliverFailure(callback, e.getMessage(), code);
                    return;
                }

                // Checked before isSuccessful. Without checkAccessToken a 401 falls through to the
                // failure branch with its body.
                if (code == 401 && checkAccessToken) {
                    refreshAndResend(request, gson, type, callback);
                } else if (response.isSuccessful()) {
                    // With a null type the result stays null and still counts as success, as the
                    // tracking calls expect.
                    T result = null;
                    if (type != null) {
                        try {
                            // An empty body parses to null, which the check below turns into a
                            // failure.
                            result = gson.fromJson(body, type);
                        } catch (RuntimeException e) {
                            deliverFailure(callback, e.getMessage(), code);
                            return;
                        }
                        if (result == null) {
                            deliverFailure(callback, body, code);
                            return;
                        }
                    }
                    deliverSuccess(callback, result, code);
                } else {
                    deliverFailure(callback, body, code);
                }
            }
        });
    }

    /**
     * The request is sent again without another token check, so an endpoint that keeps answering
     * 401 ends in a failure instead of a loop.
     */
    private static <T> void refreshAndResend(final Request request, final Gson gson, final Type type,
                                             final BaseCallback<T> callback) {
        NetworkManager.refreshToken(new NetworkCallBack() {
            @Override
            public void onResponse(int code, String message, Object data) {
                requestNew(request, gson, type, callback, false);
            }

            @Override
            public void onFailure(String message, int code) {
                // A refresh that fails reports its own message and status, not those of the
                // original request.
                deliverFailure(callback, message, code);
            }
        }, null);
    }

    private static <T> void deliverSuccess(final BaseCallback<T> callback, final T result, final int code) {
        if (callback != null) {
            // Every Handler posts to the main looper, so results keep the order they were posted
            // in.
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result, code));
        }
    }

    private static <T> void deliverFailure(final BaseCallback<T> callback, final String message, final int code) {
        if (callback != null) {
            // The failure object is always null here; only message and code carry information.
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(null, message, code));
        }
    }
}
