package nl.brabetor.app.network.manager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.AppProps;
import nl.brabetor.app.dataModel.neww.FlyerImpressionData;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * App properties, plain requests to any host, and the fire-and-forget tracking calls: clickstream
 * events, flyer impressions and tracking pixels.
 */
public class Api {

    private static final String APP_PROPS_URL = "app-props";
    private static final String PLATFORM = "android";
    /**
     * Content type of every clickstream PUT body.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * Starts as the built-in defaults (Amsterdam, 52.37 / 4.89), which stay in place until
     * updateAppPropsData succeeds.
     */
    public static AppProps appProps = new AppProps();

    /**
     * The install UUID, which identifies this installation in every clickstream event.
     */
    public static String getIdentifier() {
        return App.getAppUUid();
    }

    /**
     * Fetches the app properties from the main API; onDone runs on the main thread once the
     * request has ended, whether it succeeded or not.
     */
    public static void updateAppPropsData(final Runnable onDone) {
        request(BuildConfig.URL + APP_PROPS_URL, AppProps.class, new SimpleNetCallback<AppProps>() {
            @Override
            public void onSuccess(AppProps result, int code) {
                // result is never null here, because requestNew turns a null parse into a failure
                // when a type is given.
                appProps = result;
                // onDone must not be null; both branches call it.
                onDone.run();
            }

            @Override
            public void onFailure(Object failureResult, String message, int code) {
                onDone.run();
            }
        });
    }

    /**
     * A GET of the full url, parsed into type.
     */
    public static <T> void request(String url, Type type, BaseCallback<T> callback) {
        request(new Request.Builder().url(url).build(), type, callback);
    }

    /**
     * Sends the request through the shared client, with the token check and the refresh on a 401;
     * the result (parsed with NetworkManager.gson) reaches callback on the main thread. A null
     * callback sends and forgets.
     */
    public static <T> void request(Request request, Type type, BaseCallback<T> callback) {
        // Every request sent this way gets the token check and the refresh on a 401, whatever its
        // host.
        APIExtended.requestNew(request, NetworkManager.gson, type, callback, true);
    }

    public static void pageView(String page, String id, Map<String, ?> params) {
        clickStream("page-view", page, id, params);
    }

    public static void buttonClick(String page, String name, Map<String, ?> params) {
        clickStream("button-click", page, name, params);
    }

    public static void impression(String page, String name, Map<String, ?> params) {
        clickStream("impression", page, name, params);
    }

    public static void notificationOpen(String type, String id) {
        clickStream("notification-open", type, id, null);
    }

    public static void notificationImpression(String type, String id, Map<String, ?> params) {
        clickStream("notification-impression", type, id, params);
    }

    /**
     * Reported once per experiment, when the app first stores it.
     */
    public static void startExperimentClickStreamEvent(String name, String variant, String variantName) {
        Map<String, Object> params = new HashMap<>();
        params.put("variant", variant);
        params.put("variant_name", variantName);
        // PUT clickstream/experiment/android/{name}/{variant}, so variant is both a path segment
        // and a body field.
        clickStream("experiment", name, variant, params);
    }

    /**
     * Calls a third-party tracking pixel with a plain GET; the answer is ignored.
     */
    public static void trackFlier(String url) {
        send(new Request.Builder().url(url).build());
    }

    /**
     * One batch of flyers seen on a screen, sent to the extra clickstream host as
     * PUT clickstream/flyer-impression/android/{screen}.
     */
    public static void flierImpression(List<FlyerImpressionData> impressions, String screen) {
        List<Map<String, Object>> flyers = new ArrayList<>();
        // An empty list still sends a PUT, with an empty flyers array.
        for (FlyerImpressionData impression : impressions) {
            // LinkedHashMap writes id, index and source_section in this order.
            Map<String, Object> flyer = new LinkedHashMap<>();
            flyer.put("id", impression.getId());
            flyer.put("index", impression.getIndex());
            flyer.put("source_section", impression.getSourceSection());
            flyers.add(flyer);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("flyers", flyers);
        // With a null name the URL ends at the screen segment.
        put(BuildConfig.CLICKSTREAM_URL_EXTRA, "flyer-impression", screen, null, params);
    }

    /**
     * PUT clickstream/{event}/android/{page}/{name} on the clickstream host; name may be empty.
     */
    private static void clickStream(String event, String page, String name, Map<String, ?> params) {
        put(BuildConfig.CLICKSTREAM_URL, event, page, name, params);
    }

    /**
     * The body is the params plus the install identifier and the location strategy, the same two
     * fields every clickstream body carries. Path segments are URL-encoded; a null segment is sent
     * empty.
     */
    private static void put(String base, String event, String page, String name, Map<String, ?> params) {
        // HttpUrl.get throws IllegalArgumentException when base is not a valid http or https URL.
        // addPathSegment encodes, so a page "a/b" is sent as one segment "a%2Fb".
        HttpUrl.Builder url = HttpUrl.get(base).newBuilder()
                .addPathSegment("clickstream")
                .addPathSegment(event)
                .addPathSegment(PLATFORM)
                .addPathSegment(page != null ? page : "");
        if (name != null) {
            url.addPathSegment(name);
        }

        Map<String, Object> body = new LinkedHashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        // Put after params, so these two keys overwrite any params entries with the same names.
        body.put("identifier", getIdentifier());
        body.put("location_strategy", ClickStreamHelper.getLocationSelectionStrategy());

        send(new Request.Builder()
                .url(url.build())
                .put(RequestBody.create(JSON, NetworkManager.gson.toJson(body)))
                .build());
    }

    /**
     * Tracking never refreshes the token and has no callback.
     */
    private static void send(Request request) {
        // A null type skips parsing and a null callback drops the result. Without the token check,
        // a 401 simply ends as an unreported failure.
        APIExtended.requestNew(request, NetworkManager.gson, null, null, false);
    }
}
