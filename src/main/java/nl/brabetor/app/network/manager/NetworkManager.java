/*
 * Sends the app's REST calls through one shared OkHttp client and Retrofit service and hands each
 * outcome to a NetworkCallBack. A caller builds an instance with a path and a NetworkModel, then
 * calls initService. That checks connectivity and token expiry, maps the model's method type to a
 * service call and enqueues it. An expired token or a 401 reply triggers refreshToken, which
 * stores the new tokens and replays the same request with token checks turned off. A failed
 * refresh makes resetUser clear stored user data and fetch anonymous tokens before retrying. Paths
 * of models without an auth token go into a static list, which the interceptor reads to leave out
 * the bearer header.
 */
package nl.brabetor.app.network.manager;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.Experiment;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.helper.ExperimentHelper;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.PrimitiveTypeSyntaxErrorInterceptorFactory;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.handler.RetrofitHandler;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.network.model.request.RefreshTokenRequestBody;
import nl.brabetor.app.network.service.NetworkService;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.User;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkManager {

    private static final String logTag = "NetworkManager";
    /**
     * Created on first use by getNetworkService and then reused by every instance.
     */
    private static NetworkService networkService;
    /**
     * Created on first use by getSingleClient and passed to RetrofitHandler, so each Retrofit call
     * goes through its interceptor.
     */
    private static OkHttpClient httpClient;
    // URLs whose requests are sent without the Authorization header
    private static final List<String> noTokenHeaderUrls = new ArrayList<>();
    /**
     * Relative path of this request, with the audience query already appended when it was asked
     * for.
     */
    private String url;
    private NetworkModel networkModel;
    /**
     * Set by initService and read again by resetUser when it retries the request.
     */
    private NetworkCallBack callBack;

    /**
     * Shared with the request managers, which serialise the untyped response body back to JSON and
     * parse it into their own model classes.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PrimitiveTypeSyntaxErrorInterceptorFactory())
            .create();

    /**
     * The audience query is added once, here, so each replay through initService reuses the same
     * final path.
     */
    public NetworkManager(String url, boolean addCityId, NetworkModel networkModel) {

        this.networkModel = networkModel;
        setUrl(url,addCityId);

    }

    /**
     * Picks the separator from whether a query already exists: "cities?filter.spotlight=true"
     * becomes "cities?filter.spotlight=true&audience=nl", while "auth/login" becomes
     * "auth/login?audience=nl".
     */
    private NetworkManager setUrl(String url,boolean addCityId) {
        this.url = url;
        if (addCityId) {
            if (this.url.contains("?")) {
                this.url += "&audience=nl";
            } else {
                this.url += "?audience=nl";
            }
        }
        return this;
    }

    /**
     * Swaps the model without touching the path; returns this so calls can be chained.
     */
    public NetworkManager config(NetworkModel networkModel) {
        this.networkModel = networkModel;
        return this;
    }

    /**
     * Yields e.g. "brabetor-app/2.5.7 (phone; platform=android)", with "tablet" instead of "phone"
     * when ViewUtil reports a tablet.
     */
    public static String getHeaderXAgent() {
        return "brabetor-app/2.5.7"
                + " ("
                + (ViewUtil.isTablet(App.context()) ? "tablet" : "phone")
                + "; "
                + "platform=android"
                + ")";
    }

    /**
     * The interceptor sets the request's headers to this map, so these are the headers each
     * request carries, built fresh per request so a newly stored token is picked up.
     */
    private static Headers appHeaders(boolean isToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-consumer-key", "YOUR_CONSUMER_KEY");
        headers.put("x-consumer-secret", "YOUR_CONSUMER_SECRET");
        headers.put("x-agent", getHeaderXAgent());
        // Experiment values are read from the database on every request.
        addExperimentHeaders(headers);

        // The bearer value is read from User at send time, which is why a request replayed after a
        // refresh carries the new token.
        if (isToken) {
            headers.put("Authorization", "Bearer " + User.getInstance(App.getAppContext()).getToken());
        }
        return Headers.of(headers);
    }

    /**
     * The three header names are fixed, so each loop pass overwrites the last and the map keeps
     * only the values of the final experiment in the list.
     */
    static void addExperimentHeaders(Map<String, String> headers) {
        List<Experiment> experiments = ExperimentHelper.getExperimentsFromDatabase();

        for (Experiment experiment : experiments) {
            headers.put("x-experiment-name", experiment.getName());
            headers.put("x-experiment-variant", experiment.getVariant());
            headers.put("x-experiment-variant-name", experiment.getVariantName());
        }
    }

    /**
     * Builds the client once; later calls return the same instance.
     */
    public static OkHttpClient getSingleClient() {
        if (httpClient == null) {

            OkHttpClient client = new OkHttpClient
                    .Builder()
                    .addInterceptor(chain -> {

                        Request request;
                        String url = chain.request().url().toString();

                        // Matching is by substring on the full URL, so a registered path such as
                        // "auth/token/refresh?audience=nl" matches whatever base URL precedes it.
                        boolean isToken = true;
                        for (int i = 0; i < noTokenHeaderUrls.size(); i++) {
                            if (url.contains(noTokenHeaderUrls.get(i))) {
                                isToken = false;
                                break;
                            }
                        }

                        // FORCE_NETWORK skips any HTTP cache, so each call reaches the server.
                        request = chain.request()
                                .newBuilder()
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .headers(appHeaders(isToken))
                                .build();


                        return chain.proceed(request);

                    })
                    .build();

            httpClient = client;
        }

        return httpClient;
    }

    /**
     * Lazily creates the Retrofit service over the shared client so every request gets the same
     * interceptor.
     */
    private static NetworkService getNetworkService() {
        if (networkService != null) {
            return networkService;
        }
        networkService = new RetrofitHandler().getNetworkService(getSingleClient());

        return networkService;
    }

    /**
     * Same as the two-argument form with token checks on, so an expired token or a 401 leads to a
     * refresh.
     */
    public void initService(NetworkCallBack callBack) {
        initService(callBack, true);
    }

    /**
     * Pass checkAccessToken as false to skip the expiry check and to deliver a 401 to onResponse
     * instead of refreshing; the refresh and anonymous-token calls use that to avoid refreshing
     * themselves.
     */
    public void initService(NetworkCallBack callBack, boolean checkAccessToken) {
        // When offline only the broadcast is sent, and the callback is neither stored nor called.
        if (App.isOnline()) {

            this.callBack = callBack;

            // The expiry check comes first, so no request is sent with a token already known to be
            // expired; refreshToken replays this request afterwards.
            if (User.getInstance(App.getAppContext()).isAccessTokenExpired() && checkAccessToken) {
                refreshToken(callBack, this);

            } else if (networkModel != null) {
                Call<Object> call;
                // Registration is permanent for the process, so later requests whose URL contains
                // this path also go out without the bearer header.
                if (!networkModel.getHasAuthToken() && !noTokenHeaderUrls.contains(url)) {
                    noTokenHeaderUrls.add(url);
                }
                call = handleRequest(networkModel.getMethodType(), networkModel.getBody(), url);
                // handleRequest returns null for an unknown method type, and then nothing is
                // enqueued and no callback fires.
                if (call != null) {
                    call.enqueue(new Callback<Object>() {

                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            //handle response here and pass data in Response callback
                            int statusCode = response.code();

                            // A 401 is handled before isSuccessful, so it never reaches onFailure.
                            if (statusCode == 401) {
                                Log.d(logTag, "401: " + url);
                                // With checks on, the caller hears nothing until the refresh
                                // either replays this request or fails; with checks off, the 401
                                // goes to onResponse with its status.
                                if (checkAccessToken) {
                                    Log.i("refreshToken", "401");
                                    refreshToken(callBack, NetworkManager.this);
                                } else if (callBack != null){
                                    callBack.onResponse(response.code(),response.message(), response.body());
                                }

                            } else if (response.isSuccessful()) {
                                Log.i("refreshToken", "isSuccessful");

                                callBack.onResponse(response.code(), response.message(), response.body());

                            } else {

                                // The error body is read as a string and passed on as the message;
                                // if it is absent or cannot be read, the message is empty.
                                String error = "";
                                try {
                                    error = response.errorBody() != null ? response.errorBody().string() : "";
                                } catch (IOException e) {
                                    error = "";
                                }
                                Log.i("refreshToken", "not success:");

                                callBack.onFailure(error, response.code());
                            }


                        }

                        // Transport failures have no HTTP status, so they are reported with status
                        // 0.
                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            //Handle failure here, Pass message to manager
                            callBack.onFailure(t.getMessage(), 0);
                        }

                    });
                }
            }

        } else {
            // Offline is announced by local broadcast rather than by the callback.
            showInternetDialog(true);
        }
    }

    /**
     * Posts the stored refresh token and, on a 200 reply, stores the new user info. With a
     * requestManager it then replays that request with checks off, so a second 401 goes to the
     * caller instead of looping. Without one, the caller gets the refresh reply itself.
     */
    public static void refreshToken(NetworkCallBack callBack, NetworkManager requestManager) {
        RefreshTokenRequestBody refreshTokenRequestBody = new RefreshTokenRequestBody();
        refreshTokenRequestBody.setRefresh_token(User.getInstance(App.getAppContext()).getRefreshToken());

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(refreshTokenRequestBody);
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(false);
        networkModel.setRequestName("refreshToken");
        networkModel.setMethodType("post");

        // The refresh has no auth token and runs with checks off, so its path is sent without the
        // bearer header and it cannot start another refresh.
        new NetworkManager("auth/token/refresh", true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {
                        Log.i("refreshToken", "status=" + status);

                        // Only status 200 counts; another 2xx from the refresh is treated like the
                        // 401 case below.
                        if (status == 200) {

                            // The body arrives as a generic object, so it goes back to JSON and is
                            // parsed again as ModelUserInfo.
                            String responseString = gson.toJson(data);
                            ModelUserInfo userInfo = gson.fromJson(responseString, ModelUserInfo.class);

                            User.getInstance(App.getAppContext()).updateUserInfo(userInfo);
                            if (requestManager != null) {
                                requestManager.initService(callBack, false);
                            } else if (callBack != null){
                                callBack.onResponse(status, message, data);
                            }


                        } else {
                            // With a request to replay, a failed refresh resets to an anonymous
                            // user rather than failing the caller.
                            if (requestManager != null) {
                                requestManager.resetUser();
                            } else if (callBack != null){
                                callBack.onFailure(message, status);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        if (callBack != null){
                            callBack.onFailure(message, status);
                        }
                    }
                }, false);
    }

    /**
     * Starts fetching anonymous tokens, then clears the stored user preferences and favourite
     * stores and pages. The original request is retried only if the anonymous-token call succeeds.
     */
    private void resetUser() {
        Log.d(logTag, "User: reset");

        // The token call is only enqueued here, so its reply is handled after the deletions below
        // and the new anonymous info is written after the old preferences are cleared.
        getAnonymousToken(new SimpleNetCallback<ModelUserInfo>() {

            @Override
            public void onSuccess(ModelUserInfo userInfo, int status) {
                // Retries with checks on, using the callback stored by the first initService call.
                initService(callBack);
            }
        });

        User.getInstance().deletePrefs();
        RealmDataService.deleteAllFavoriteStoresAndPages();

    }

    /**
     * Stores the anonymous tokens before calling actionCallback, so the retried request reads the
     * new token.
     */
    private void getAnonymousToken(final SimpleNetCallback<ModelUserInfo> actionCallback) {
        AuthRequestManager.getAnonymousTokens(new BaseCallback<ModelUserInfo>() {

            @Override
            public void onSuccess(ModelUserInfo anonymousToken, int status) {
                User.getInstance(App.getAppContext()).updateUserInfo(anonymousToken);
                Log.i("refreshToken", "getAnonymousToken Success");
                if (actionCallback != null) {
                    actionCallback.onSuccess(anonymousToken, status);
                }
            }

            // Failures are only logged; actionCallback is not called, so no retry follows.
            @Override
            public void onFailure(Object failureReason, String message, int status) {
                Log.i("refreshToken", "getAnonymousToken onFailure");
            }

            @Override
            public void onInvalidResponse() {
                Log.i("refreshToken", "getAnonymousToken onInvalidResponse");
            }
        });
    }

    /**
     * Maps the model's method type string to the matching service call. For example "getNonBody"
     * sends a GET with no body, while "delete" sends its body with the DELETE.
     */
    private Call<Object> handleRequest(String methodType, Object body, String url) {

        switch (methodType) {
            case "get":
                return getNetworkService().get(url, body);

            case "getNonBody":
                return getNetworkService().getNonBody(url);

            case "post":
                return getNetworkService().post(url, body);

            case "postWithParams":
                return getNetworkService().postWithParams(url, networkModel.getParamObject(), body);

            // This call and "patch" below send no body, whatever the model holds.
            case "postWithHeaders":
                return getNetworkService().postWithHeaders(url, null);

            case "delete":
                return getNetworkService().deleteWithBody(url, body);

            case "deleteNonBody":
                return getNetworkService().deleteNonBody(url);

            case "put":
                return getNetworkService().put(url, body);

            case "patch":
                return getNetworkService().patch(url);

            // An unknown type gives null, which initService treats as nothing to send.
            default:
                return null;
        }
    }

    /**
     * Sends the "action_req_non_net" local broadcast with the offline flag as its "offline" extra.
     */
    public void showInternetDialog(boolean isShow) {
        LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("action_req_non_net").putExtra("offline", isShow));
    }

}
