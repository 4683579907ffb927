/*
 * Fetches the splash-screen promotion, shows its image in a given ImageView and reports the
 * outcome to the caller through Callback. getPromotionInfo requests the promotion and loads its
 * image with Picasso. Only once the image is displayed does it send an impression event and
 * install a click listener. A click hands the caller an Intent built from the link type, then
 * sends a click event. Both events are sent as JSON PUTs to the clickstream service under the
 * promotion name. A network failure, a missing promotion or an image error each end in
 * onFailedToLoad.
 */
package nl.brabetor.app.promotion;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.activity.WebViewActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.PageType;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkManager;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PromotionHandler {
    private static final String APP_PROMOTION_URL = "app-promotion-v2";
    /**
     * These path segments are joined with CLICKSTREAM_API_BASE_URL and the promotion name to form
     * the event URLs.
     */
    private static final String SPLASH_SCREEN_IMPRESSION_URL = "impression/android/splash-screen/";
    private static final String SPLASH_SCREEN_BUTTON_CLICK_URL = "button-click/android/splash-screen/";
    private static final String CLICKSTREAM_API_BASE_URL = "https://clickstream-api.flyerapp.example/api/clickstream/";
    private static final String TYPE_APP_PROMOTION = "app_promotion";

    /**
     * The caller gets exactly one of onImageLoaded or onFailedToLoad per fetch, and after a
     * successful load it gets onClicked on each tap.
     */
    public interface Callback {
        void onImageLoaded();

        void onFailedToLoad();

        void onClicked(Intent intent);
    }

    public static void getPromotionInfo(ImageView bannerImage, final Callback imageLoadedCallback) {
        Api.request("https://api.flyerapp.example/api/" + APP_PROMOTION_URL, AppPromotionResponse.class, new SimpleNetCallback<AppPromotionResponse>() {
            @Override
            public void onSuccess(AppPromotionResponse result, int resultCode) {
                Promotion promotion = result.promotion;
                // The response can arrive without an app_promotion object, which is treated the
                // same as a failed load.
                if (promotion == null) {
                    imageLoadedCallback.onFailedToLoad();
                    return;
                }

                // A width of 720 with height 0 keeps the aspect ratio, and onlyScaleDown leaves
                // smaller images at their own size.
                Picasso.get()
                        .load(promotion.image)
                        .resize(ImageData.SIZE_720, 0)
                        .onlyScaleDown()
                        .into(bannerImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                // The impression is recorded only after the image has actually
                                // been shown, so a failed image load never counts as a view.
                                handlePromotionImpressionTrack(promotion);
                                imageLoadedCallback.onImageLoaded();
                                // The listener is set only on success, so a banner that failed to
                                // load cannot be clicked.
                                bannerImage.setOnClickListener((view) -> {
                                    // The intent can be null: there may be no link, a WEBSITE link
                                    // may have an empty url, or the type may be unmatched.
                                    // onClicked runs before the click is tracked.
                                    imageLoadedCallback.onClicked(handlePromotionClick(promotion));
                                    handlePromotionClickTrack(promotion);
                                });
                            }

                            @Override
                            public void onError(Exception e) {
                                imageLoadedCallback.onFailedToLoad();
                            }
                        });
            }

            @Override
            public void onFailure(Object result, String errorTitle, int resultCode) {
                imageLoadedCallback.onFailedToLoad();
            }
        });
    }

    private static void handlePromotionImpressionTrack(Promotion promotion) {
        // TextUtils.isEmpty is true for both null and "", so a promotion without a name sends no
        // impression.
        if (!android.text.TextUtils.isEmpty(promotion.name)) {
            // For example, the name "summer" gives
            // .../api/clickstream/impression/android/splash-screen/summer.
            String url = CLICKSTREAM_API_BASE_URL + SPLASH_SCREEN_IMPRESSION_URL + promotion.name;
            ImpressionMeasure impressionMeasure = new ImpressionMeasure(TYPE_APP_PROMOTION,
                    String.valueOf(promotion.id),
                    ClickStreamEventGroup.SPLASH_SCREEN.getValue(),
                    Api.getIdentifier(),
                    ClickStreamHelper.getLocationSelectionStrategy()
            );
            String jsonBody = NetworkManager.gson.toJson(impressionMeasure);
            Request request = new Request.Builder()
                    .url(url)
                    .method("PUT", RequestBody.create(MediaType.parse("application/json"), jsonBody))
                    .build();

            // No callback is passed, so nothing here reacts to the response or to a failure.
            Api.request(request, Object.class, null);
        }
    }

    private static void handlePromotionClickTrack(Promotion promotion) {
        if (!android.text.TextUtils.isEmpty(promotion.name)) {
            // This follows the same URL scheme as the impression event, under
            // button-click/android/splash-screen/ instead.
            String url = CLICKSTREAM_API_BASE_URL + SPLASH_SCREEN_BUTTON_CLICK_URL + promotion.name;
            // The link url is reported only when the link exists and is flagged external;
            // otherwise the value is null.
            String externalLink = promotion.link != null && promotion.link.isExternal() ? promotion.link.url : null;
            ClickMeasure clickMeasure = new ClickMeasure(
                    TYPE_APP_PROMOTION,
                    String.valueOf(promotion.id),
                    ClickStreamEventGroup.SPLASH_SCREEN.getValue(),
                    ClickStreamButtonLocation.SPLASH_SCREEN.getValue(),
                    externalLink,
                    Api.getIdentifier(),
                    ClickStreamHelper.getLocationSelectionStrategy()
            );
            String jsonBody = NetworkManager.gson.toJson(clickMeasure);
            Request request = new Request.Builder()
                    .url(url)
                    .method("PUT", RequestBody.create(MediaType.parse("application/json"), jsonBody))
                    .build();

            Api.request(request, Object.class, null);
        }
    }

    // Builds the intent for the promotion's link target, or null when there is nothing to open.
    private static Intent handlePromotionClick(Promotion promotion) {
        if (promotion.link != null) {
            // A null or empty type is passed as "" so that fromString never receives null. Types
            // with no matching case fall out of the switch and return null.
            PageType type = PageType.fromString(android.text.TextUtils.isEmpty(promotion.link.type) ? "" : promotion.link.type);
            switch (type) {
                case FLYER_PAGE:
                    // This runs at click time, before the caller gets the intent and before the
                    // click event is sent.
                    RealmRuntime.onFlierOpened(promotion.link.id);
                    return new Intent(App.context(), FlyerActivity.class)
                            .putExtra(Tag.FLYER_ID, promotion.link.id)
                            .putExtra(Tag.FLYER_PAGE_ID, promotion.link.page);
                case WEBSITE:
                    // A WEBSITE link without a url yields no intent, so the caller receives null.
                    if (TextUtils.isEmpty(promotion.link.url)) {
                        return null;
                    }

                    // External links go through ActivityModes with the "view_website" mode.
                    // Internal ones open in WebViewActivity with the url as an extra.
                    if (promotion.link.isExternal()) {
                        return ActivityModes.getIntentWithStringExtra("view_website", promotion.link.url);
                    } else {
                        return new Intent(App.context(), WebViewActivity.class)
                                .putExtra("url", promotion.link.url);
                    }
                case CATEGORY:
                    return ActivityModes.getIntent("view_category", promotion.link.id);
                case STORE:
                    return ActivityModes.getIntent("view_store", promotion.link.id);
                case OFFER:
                    return ActivityModes.getIntent("view_offer", promotion.link.id);
                case TOPIC:
                    return ActivityModes.getIntent("view_topic", promotion.link.id);
                case MY_LIST:
                    // MY_LIST ignores link.id and always passes the fixed value 3.
                    return ActivityModes.getIntent("view_tab", 3);
            }
        }
        return null;
    }
}
