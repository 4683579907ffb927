/*
 * Runs the launch screen. It animates a progress bar, shows when data was last saved, fetches
 * experiments, makes sure the user has a token (anonymous, still valid or refreshed), and then
 * loads translations and app properties. Meanwhile it shows a promotion image or, if that fails,
 * an ad banner. The screen moves on only when two things are done: the data chain ends in
 * updateAppPropsAndContinue, and the promotion or ad has been seen or the loading timer has fired.
 * promotionHasImpression and finalJob connect the two, so whichever finishes second runs
 * finishActivity, which opens onboarding, a notification target or the main screen, or returns a
 * result to a parent.
 */
package nl.brabetor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.PageType;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelExperiment.ExperimentResponse;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AdHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.ExperimentHelper;
import nl.brabetor.app.helper.NotificationHelper;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.promotion.PromotionHandler;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.TranslationsBackup;
import nl.brabetor.app.webservice.translationService.controller.GetTranslationRequestController;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/*
 * The handler holds a final (runnable) job that is run once the promotion or ad
 * has been seen or has timed out.
 *
 * N.B. When the promotion times out before the final job is set, the job would not
 * be triggered by the handler anymore; promotionHasImpression covers that case.
 */

public class LaunchActivity extends NetworkAwareActivity {
    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity; the
     * progress animation and both promotion timers run through it.
     */
    private final Handler handler = new Handler();
    /**
     * Delay in ms between progress bar steps.
     */
    private static final int INITIAL_DELAY = 50;
    /**
     * Set only when a guest has no token yet; it suppresses the promotion and sends finishActivity
     * to onboarding.
     */
    private boolean firstTimeUser;
    private ProgressBar progressBar;
    private ImageView bannerImage;
    private AdManagerAdView adView;
    /**
     * Next step stored by onFinalJobReady while the promotion or ad is still pending; run later by
     * onPromotionSeen or onResume.
     */
    private Runnable finalJob;
    // Indicates if the promotion impression is seen
    private boolean promotionHasImpression;
    /**
     * Epoch millis of the last data save, read in getDifferenceTime.
     */
    long time;

    /**
     * Longest wait for a promotion or ad before onPromotionSeen is forced.
     */
    private static final long MAX_AD_OR_PROMO_LOADING_TIME = 4000L;
    /**
     * How long a loaded promotion or a reported ad impression stays up before it counts as seen.
     */
    private static final long PROMOTION_IMPRESSION_TIME = 4000L;
    private FrameLayout promotionContainer;
    /**
     * Kept as one instance because removeCallbacks only removes posts of that same Runnable; every
     * start, stop and impression post uses this field.
     */
    final Runnable handleOnPromotionSeen = this::onPromotionSeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SplashScreen.installSplashScreen(this); // Add Android 12 Splash Screen compatibility

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_launch_screen);
        AppUtils.lockOrientation(this);

        initViews();

        // The timer starts before any network call, so promotionHasImpression is set after at most
        // 4000 ms even if nothing loads.
        startAdOrPromoTimer();

        checkBuildVersionAndChangeProtocol();

        showLoadingBar();

        // Offline, neither experiments nor tokens are requested; connectedToNetwork re-runs only
        // the token path.
        if (App.isOnline()) {
            getExperiments();
            checkUserTokensAndGetAppTranslations();
        } else
            showNoNetworkDialog();

        // Page tracking and notification settings run whether online or not.
        trackPageView();

        updateNotificationSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A job stored while the promotion was pending runs at once on return, because onPause
        // removed the timer that would have run it.
        if (finalJob != null) {
            finalJob.run();
        } else if (!promotionHasImpression) {
            // The loading timer removed in onPause is started again.
            stopAdOrPromoTimer();
            // Removing first leaves only one pending copy; on the first resume after onCreate this
            // replaces the timer onCreate posted and restarts the full 4000 ms.
            startAdOrPromoTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This removes the loading timer and any pending impression timer, since both post the
        // same Runnable; the progress animation keeps running.
        handler.removeCallbacks(handleOnPromotionSeen);
    }

    private void initViews() {
        bannerImage = findViewById(R.id.banner_image);
        progressBar = findViewById(R.id.MaterialProgressbarID);

        promotionContainer = findViewById(R.id.promotion_container);

        TextView welcomeTitle = findViewById(R.id.welcomeTitle);
        welcomeTitle.setText(R.string.updating_folders);

        TextView updateTime = findViewById(R.id.updateTime);
        // getDifferenceTime supplies the relative time of the last data save for the latest_update
        // text.
        updateTime.setText(getString(R.string.latest_update, getDifferenceTime()));
    }

    private void showLoadingBar() {

        // Each run advances one percent and reposts itself, so 100 steps at 50 ms fill the bar in
        // about 5 seconds.
        handler.post(new Runnable() {

            // Initial progress is 0
            int progressStatus = 0;

            @Override
            public void run() {

                // stop recursion
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // While the progress status is less than 100
                if (progressStatus < 100) {
                    // Update the progress status
                    progressStatus += 1;

                    // Update the progress bar and display the current value
                    progressBar.setProgress(progressStatus);

                    // Delay the thread by particular millisecond
                    handler.postDelayed(this, INITIAL_DELAY);
                }
            }
        });
    }

    @Override
    protected void connectedToNetwork() {
        checkUserTokensAndGetAppTranslations();
    }

    private void getExperiments() {
        // Only success is handled, and nothing in the launch flow waits on this request.
        RequestManager.getExperiments(this, new SimpleNetCallback<ExperimentResponse>() {
            @Override
            public void onSuccess(ExperimentResponse response, int responseCode) {
                ExperimentHelper.handleExperimentResponse(response);
            }
        });
    }

    private void getPromotionInfo() {
        // bannerImage receives the promotion image, and the callback chooses between impression
        // timing, the ad fallback and click navigation.
        PromotionHandler.getPromotionInfo(bannerImage, new PromotionHandler.Callback() {
            @Override
            public void onImageLoaded() {
                // The promotion replaces the loading timer and now counts as seen after
                // PROMOTION_IMPRESSION_TIME.
                stopAdOrPromoTimer();
                handler.postDelayed(handleOnPromotionSeen, PROMOTION_IMPRESSION_TIME);
            }

            @Override
            public void onFailedToLoad() {
                // With no promotion an ad is tried, and the loading timer still bounds the wait.
                loadAd();
            }

            @Override
            public void onClicked(Intent intent) {
                // Without an intent the click is ignored and the normal flow continues.
                if (intent != null) {
                    int offerId = intent.getIntExtra("f_data_id", -1);
                    int flyerId = intent.getIntExtra(Tag.FLYER_ID, -1);

                    // An offer id wins when present, otherwise the flyer id is used: offer -1 and
                    // flyer 42 give 42.
                    int programmaticSourceId = (offerId == -1) ? flyerId : offerId;

                    // remove promotion runnable
                    handler.removeCallbacksAndMessages(null);

                    // Clearing the whole handler just above also stops the progress animation and
                    // both timers, so onPromotionSeen no longer fires once the clicked target
                    // takes over.
                    ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.SPLASH_SCREEN, programmaticSourceId);

                    // go to the intent
                    startActivity(intent);

                    // kill current activity
                    finish();
                }
            }
        });
    }

    private void loadAd() {
        // first remove previous ad if any
        destroyAdView();

        // The view is kept in adView, and adListener decides when it is shown and when it counts
        // as seen.
        adView = AdHelper.loadAdViewWithMultipleAdSizes(
                getAdSizes(),
                R.string.ad_manager_splash_banner_unit_id,
                adListener);
    }

    private List<AdSize> getAdSizes() {

        // Both dimensions come from promotionContainer's current pixel size, converted to dp.
        int width = ViewUtil.pxToDp(promotionContainer.getWidth());
        int height;

        // Check if the device is a tablet
        if (ViewUtil.isTablet(App.context())) {

            // Take only 4/5th of the total height of the container, to make sure the container is as same as the ad banner height on tablet
            height = ViewUtil.pxToDp(promotionContainer.getHeight() / 5 * 4);
        } else {
            height = ViewUtil.pxToDp(promotionContainer.getHeight());
        }

        // On tablets the division runs before the multiply: a 1003 px tall container gives 1003/5
        // = 200, times 4 = 800 px before dp conversion.
        AdSize customAdSize = new AdSize(width, height);

        // The custom size comes first, with MEDIUM_RECTANGLE as a second allowed size.
        return new ArrayList<>(Arrays.asList(customAdSize, AdSize.MEDIUM_RECTANGLE));
    }

    private void startAdOrPromoTimer() {
        handler.postDelayed(handleOnPromotionSeen, MAX_AD_OR_PROMO_LOADING_TIME);
    }

    private void stopAdOrPromoTimer() {
        handler.removeCallbacks(handleOnPromotionSeen);
    }

    private void showAd() {
        if (adView != null) {
            // The view is detached from any earlier parent before being added, since a view can
            // have only one parent, and the container is emptied so only this ad shows.
            ViewUtil.removeSelfFromParent(adView);
            promotionContainer.removeAllViews();
            promotionContainer.addView(adView);
            promotionContainer.setVisibility(View.VISIBLE);
        } else {
            // With no ad view there is nothing to show, so it counts as seen at once.
            onPromotionSeen();
        }
    }

    private void destroyAdView() {
        if (adView != null) {
            // Releases the previous ad before a new one is loaded.
            adView.destroy();
            adView = null;
        }
    }

    // Both promotion or ad were seen
    private void onPromotionSeen() {
        // The side that finishes second runs the job: a stored finalJob runs now; otherwise the
        // flag lets onFinalJobReady run the job as soon as it arrives.
        if (finalJob != null) {
            finalJob.run();
        } else {
            promotionHasImpression = true;
        }
    }

    /**
     * Ad callbacks mirror the promotion ones: loading replaces the loading timer, an impression
     * starts the viewing timer, and failure counts as seen.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // A failed ad ends the wait at once instead of waiting for the timer.
            onPromotionSeen();
        }

        @Override
        public void onAdLoaded() {
            stopAdOrPromoTimer();
            showAd();
        }

        @Override
        public void onAdClicked() {
            // remove promotion runnable
            handler.removeCallbacksAndMessages(null);
            // With every callback removed, only this flag lets the job run, either straight from
            // onFinalJobReady or through onResume for a job already stored.
            promotionHasImpression = true;
        }

        @Override
        public void onAdImpression() {
            // The ad counts as seen PROMOTION_IMPRESSION_TIME after the impression is reported.
            handler.postDelayed(handleOnPromotionSeen, PROMOTION_IMPRESSION_TIME);
        }
    };

    private void initTranslationRequest() {
        // The second argument is the translation model, and cache tells whether it came from
        // cache, in which case it is not saved again.
        GetTranslationRequestController.initRequest((cache, hasTranslation) -> {

            // Get promotion if the user isn't first time installed the app
            if (!firstTimeUser) {
                // First-time users get no promotion and no ad, so for them only the loading timer
                // ends the wait.
                getPromotionInfo();
            }

            if (!cache) {
                saveTranslationData(hasTranslation);
            }

            // Fetch app parameters
            new Handler().postDelayed(this::updateAppPropsAndContinue, 500);
        });
    }

    private void registerFirebaseToken() {
        String firebaseToken = SharedPreferencesHelper.getString(this, SharedPreferenceKeys.PUSH_ID_KEY);
        // Registration runs only when a non-empty push id is stored, and no callback is passed.
        if (!firebaseToken.isEmpty()) {
            RequestManager.registerPushNotification(null);
        }
    }

    private void updateAppPropsAndContinue() {
        // get app parameters, after finishing it proceed to the next step
        Api.updateAppPropsData(() -> onFinalJobReady(this::finishActivity));
    }

    private void finishActivity() {
        // Checked in order: onboarding for first-time users, then a notification target, then
        // RESULT_OK for a parent, then the main screen; finish always follows.
        if (firstTimeUser) {
            startActivity(new Intent(this, OnBoardingActivityDialog.class));
        } else if (ViewUtil.getBoolean(getIntent(), "from_notification")) {
            openPageFromNotification();
        } else if (ViewUtil.getBoolean(getIntent(), "hasParent")) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        finish();
    }

    private void onFinalJobReady(Runnable runnable) {
        // If the promotion or ad was already seen or timed out, the next step runs now; otherwise
        // onPromotionSeen or onResume runs the stored job.
        if (promotionHasImpression) {
            runnable.run();
        } else {
            finalJob = runnable;
        }
    }

    private void checkBuildVersionAndChangeProtocol() {
        // Update the security provider on older Android versions
        if (Build.VERSION.SDK_INT < 22) {
            updateAndroidSecurityProvider(this);
        }
    }

    private void saveTranslationData(TranslationResponseModel translationModel) {
        // The same translations end up in three places: as JSON in Realm, on the App instance, and
        // as a backup of the map.
        String translationData = new Gson().toJson(translationModel);

        BrabetorAsyncRealm.updateTranslations(translationData);
        App.getInstance().setTranslationModel(translationModel);
        TranslationsBackup.saveTranslationBackup(translationModel.getMap());
    }

    private String getDifferenceTime() {
        // Take all string
        String firstOpen = getString(R.string.first_open);

        String minute = getString(R.string.one_minute_ago);
        String minuteWithCount = getString(R.string.several_minutes_ago);

        String hour = getString(R.string.one_hour_ago);
        String hoursWithCount = getString(R.string.several_hours_ago);

        String day = getString(R.string.one_day_ago);
        String daysWithCount = getString(R.string.several_days_ago);

        String week = getString(R.string.one_week_ago);
        String weekWithCount = getString(R.string.several_weak_ago);

        String month = getString(R.string.one_month_ago);
        String monthWithCount = getString(R.string.several_months_ago);

        String diffTime = "";
        // today is read once, and the difference below is the current time minus the saved time,
        // in millis.
        Calendar today = Calendar.getInstance();

        // Only compute the difference when the app was launched before
        if (!User.getInstance(this).isFirstLaunched()) {
            try {
                // Get last save data date and time in long
                time = SharedPreferencesHelper.getLong(this, SharedPreferenceKeys.SAVE_DATA_CALENDAR);

                // Get Difference
                long difference = (today.getTimeInMillis() - time);

                // Get current Month days count
                long dayCount = dayOfMonthCount(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));

                // Branches go from the largest unit to the smallest, each with a strict
                // greater-than, and dayCount is the current month's length in millis; in every
                // branch a count of 0 or 1 picks the singular text and larger counts fill the
                // plural placeholder.
                if (difference > dayCount) {

                    // To get difference in Month
                    DateFormat format = new SimpleDateFormat("MM");
                    // The elapsed millis are formatted as a date counted from the epoch in the
                    // default time zone, and its month minus one is the count: 70 days falls in
                    // March, giving 3 - 1 = 2.
                    Integer count = Integer.valueOf(format.format(difference)) - 1;

                    // Single Month Or Several Month
                    if (count <= 1) diffTime = month;
                    else diffTime = String.format(monthWithCount, count);

                } else if (difference > 604_800_000) { // 604_800_000 == 7 Days

                    // To get difference in weeks
                    DateFormat format = new SimpleDateFormat("WW");
                    // Same idea with the week of the month of that epoch-based date, whose
                    // numbering depends on the locale's first day of the week.
                    Integer count = Integer.valueOf(format.format(difference)) - 1;

                    // Single Week Or Several Weeks
                    if (count <= 1) diffTime = week;
                    else diffTime = String.format(weekWithCount, count);

                } else if (difference > 86_400_000) { // 86_400_000 == 1 Days

                    // To get difference in days
                    DateFormat format = new SimpleDateFormat("dd");
                    // Day of month minus one: with a UTC default zone, 3.5 days after the epoch is
                    // the 4th, so the count is 3.
                    Integer count = Integer.valueOf(format.format(difference)) - 1;

                    // Single day Or Several Days
                    if (count <= 1) diffTime = day;
                    else diffTime = String.format(daysWithCount, count);

                } else if (difference > 3_600_000) { // 3_600_000 == 1 Hour

                    // To get difference in hours
                    DateFormat format = new SimpleDateFormat("HH");
                    // UTC is set so HH gives the elapsed hours with no zone offset: 5.5 hours
                    // formats as 05, count 5.
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Integer count = Integer.valueOf(format.format(difference));

                    // Single hour Or Several Hours
                    if (count <= 1) diffTime = hour;
                    else diffTime = String.format(hoursWithCount, count);

                } else {

                    // To get difference in minutes
                    DateFormat format = new SimpleDateFormat("mm");
                    // mm is the minute within the hour: 125 seconds formats as 02, count 2.
                    Integer count = Integer.valueOf(format.format(difference));

                    // Single minute Or Several Minutes
                    if (count <= 1) diffTime = minute;
                    else diffTime = String.format(minuteWithCount, count);
                }

            } catch (IllegalStateException e) {
                // On this exception diffTime stays empty, so the latest_update text shows no time.
                Log.e(LaunchActivity.class.getCanonicalName(), "Illegal state exception", e);
            }

        } else {
            // On the first launch the first_open text replaces any difference.
            diffTime = firstOpen;
        }

        return diffTime;
    }

    private long dayOfMonthCount(int actualMaximum) {
        long dayCount;
        // Maps the current month's day count to its length in millis at 86,400,000 per day, so 28
        // days is 2,419,200,000; any other value falls back to 30 days.
        switch (actualMaximum) {
            case 28:
                dayCount = 2_419_200_000L;
                break;
            case 29:
                dayCount = 2_505_600_000L;
                break;
            case 30:
                dayCount = 2_592_000_000L;
                break;
            case 31:
                dayCount = 2_678_400_000L;
                break;
            default:
                dayCount = 2_592_000_000L;
        }
        return dayCount;
    }

    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            // The install runs against this activity, while the error dialogs use callingActivity
            // with request code 0.
            ProviderInstaller.installIfNeeded(this);

        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
            // Show dialog to allow users to install, update, or otherwise enable Google Play services.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), callingActivity, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
            GooglePlayServicesUtil.getErrorDialog(e.errorCode, callingActivity, 0).show();
        }
    }

    private void checkUserTokensAndGetAppTranslations() {
        User user = User.getInstance(getApplicationContext());
        // A guest without a token gets an anonymous token and is treated as a first-time user; a
        // valid token goes straight to translations; anything else refreshes the token first.
        if (user.isGuestUser() && !user.hasToken()) {
            getAnonymousToken();
            firstTimeUser = true;
        } else if (user.hasToken() && !user.isAccessTokenExpired()) {
            initTranslationRequest();
            registerFirebaseToken();
        } else {

            // Authentication token does not exist or is expired, we need to update it with the refresh token
            NetworkManager.refreshToken(new NetworkCallBack() {
                @Override
                public void onResponse(int statusCode, String message, Object object) {
                    initTranslationRequest();
                    registerFirebaseToken();
                }

                @Override
                public void onFailure(String responseBody, int statusCode) {
                    // A failed refresh still loads translations so the launch can go on, but the
                    // push id is not registered.
                    initTranslationRequest();
                }
            }, null);
        }
    }

    private void getAnonymousToken() {
        AuthRequestManager.getAnonymousTokens(new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo model, int responseCode) {
                // The token response is stored before translations are requested and the push id
                // is registered.
                User.getInstance(getApplicationContext()).updateUserInfo(model); // token response
                initTranslationRequest();
                registerFirebaseToken();
            }

            @Override
            public void onFailure(Object errorModel, String stringError, int statusCode) {
                // Destroy Launch Screen
                finish();
            }
        });
    }

    private void trackPageView() {
        // The relaunch marker is applied once and then cleared, so only the first launch screen
        // after a relaunch records it.
        if (App.isAppRelaunched) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.RELAUNCHED.getStringValue());
        }
        // initiate local variable to track relaunched next time.
        App.isAppRelaunched = false;

        // The page view uses the source as it stands before the next line replaces it with a
        // splash screen WAIT source with id -1.
        ClickStreamHelper.registerPageViewEventGroup(ClickStreamPage.SPLASH_SCREEN, ClickStreamEventGroup.SPLASH_SCREEN, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.SPLASH_SCREEN, -1, ClickStreamSourceSection.WAIT.getStringValue());
    }

    // Update notification to true if it not disabled
    private void updateNotificationSettings() {
        // tag is provided from the user settings by default its TRUE
        boolean initialEnabled = NotificationHelper.areNotificationsEnabled() &&
                SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true);

        // Notifications count as enabled only if the system allows them and the stored preference
        // is on; the result is passed on every launch.
        NotificationHelper.updateNotificationSettings(this, initialEnabled);
    }

    private void openPageFromNotification() {
        Bundle notificationPayload = getIntent().getBundleExtra("notification_payload");
        Intent intent = null;
        // Without a payload no type is read, and the main screen opens.
        if (notificationPayload != null) {
            String type = notificationPayload.getString("type");
            intent = createIntentForPageType(type, notificationPayload);
        }

        // Open main page if there is no specific action for this notification type
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        }
        // Don't handle same notification multiple times
        intent.setAction(Long.toString(System.currentTimeMillis()));
        startActivity(intent);
    }

    private Intent createIntentForPageType(String pageTypeString, Bundle notificationPayload) {
        Intent intent = null;
        // A null type is mapped through an empty string, and types without a case leave the intent
        // null for the caller's fallback.
        PageType pageType = PageType.fromString(pageTypeString != null ? pageTypeString : "");
        switch (pageType) {
            case STORE:
                intent = getIntentForActivityMode(notificationPayload, "view_store");
                break;
            case OFFER:
                intent = getIntentForActivityMode(notificationPayload, "view_offer");
                break;
            case TOPIC:
                intent = getIntentForActivityMode(notificationPayload, "view_topic");
                break;
            case CATEGORY:
                intent = getIntentForActivityMode(notificationPayload, "view_category");
                break;
            case MY_LIST:
                intent = ActivityModes.getIntent("view_tab", 3);
                // SINGLE_TOP reuses an instance already at the top instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case FLYER_PAGE:
                // Both values are parsed with 0 as the default.
                int flierId = Utility.parseIntWithDefault(notificationPayload.getString("id"), 0);
                int page = Utility.parseIntWithDefault(notificationPayload.getString("page"), 0);

                intent = new Intent(this, FlyerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Tag.FLYER_ID, flierId);
                intent.putExtra(Tag.FLYER_PAGE_ID, page);
                break;
            case WEBSITE:
                // The url is passed on as the payload gives it, and Bundle.getString returns null
                // when the key is absent.
                String url = notificationPayload.getString("url");

                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", url);
                break;
        }
        return intent;
    }

    private Intent getIntentForActivityMode(Bundle bundle, String mode) {
        Intent intent = null;

        int id = Utility.parseIntWithDefault(bundle.getString("id"), -1);
        // An id equal to -1, the default passed to the parse, yields no intent, so
        // openPageFromNotification opens MainActivity.
        if (id != -1) {
            intent = ActivityModes.getIntent(mode, id);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }
}
