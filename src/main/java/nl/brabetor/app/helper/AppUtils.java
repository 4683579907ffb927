/*
 * Static helpers for the app's screens: opening flyers (in-app web view, external browser or the
 * native flyer screen), opening web and store pages, dialogs, bottom sheets and small formatting
 * tasks. Opening a flyer through openFlier also registers a one-shot lifecycle observer on the
 * calling activity. When the user comes back to that activity, the observer shows either the
 * in-app review flow or a notification rationale popup, whose visibility depends on counters and
 * dates kept in shared preferences. Several methods persist small JSON files off the main thread
 * through bolts Tasks. rememberObject and fetchRememberedObjects share one lock object to keep
 * their reads and writes apart.
 */
package nl.brabetor.app.helper;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import bolts.Task;

import com.facebook.FacebookSdk;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.activity.MyListLimitActivity;
import nl.brabetor.app.activity.WebViewActivity;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.BaseEnum;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.FavoriteDialogEnum;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelFlyerRefDto;
import nl.brabetor.app.dataModel.StoreFilterItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.fragment.dialog.StoreFilterBottomFragment;
import nl.brabetor.app.manager.imageLoad.PicassoCircleTransform;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.other.MinFlierInfo;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import org.joda.time.Duration;
import org.joda.time.Instant;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.TIRAMISU;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

public class AppUtils {
    /**
     * Request code for launches through either startActivityForResult path of openFlier, so
     * callers can recognise the result coming back from the flyer screen.
     */
    public static final int FLY_OPEN_CODE = 2021;

    public static void onFlierVisible(ResponseModelFlyer flier) {
        if (flier != null) {
            // The page view is recorded with the current source before that source is replaced by
            // this flyer, so the event keeps the screen the user came from. Reversing the two
            // calls would log the flyer as its own source.
            ClickStreamHelper.registerPageView(ClickStreamPage.FLYER, ClickStreamSourceManager.getCurrentClickStreamSource(),
                    flier.getId(), null, null, false);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FLYER, flier.getId());

            // Each tracking pixel URL is sent separately; a null or empty list sends nothing.
            if (!Utility.isEmpty(flier.getTrackingPixels())) {
                for (String url : flier.getTrackingPixels()) {
                    Api.trackFlier(url);
                }
            }
        }
    }

    public static void openFlier(FragmentActivity activity, TypeFlier flier, int pageNumber, boolean toCache) {
        // The review or notification check runs after the launch, so the pause caused by opening
        // the flyer arms the observer and the action fires when the user returns.
        openFylerInternal(activity, flier, pageNumber);
        checkReviewOrNotificationLogic(activity);

        // Only the id and store id are cached, through rememberFlier on a background thread.
        if (toCache) {
            rememberFlier(flier);
        }
    }

    public static void openFlier(FragmentActivity activity, Intent intent) {
        // Same launch as the native branch of openFylerInternal, with the same request code and
        // slide-up animation, for callers that build their own intent.
        activity.startActivityForResult(intent, FLY_OPEN_CODE);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);

        checkReviewOrNotificationLogic(activity);
    }

    /**
     * Only one prompt per call: the review flow takes priority.
     * shouldShowNotificationRationalMessage, and the counter it increments, is evaluated only when
     * no review is due.
     */
    private static void checkReviewOrNotificationLogic(FragmentActivity activity) {
        if (InAppReviewManager.shouldShowReviewFlow()) {
            addLifecycleObserverWithAction(activity, () -> InAppReviewManager.requestReview(activity));
        } else if (shouldShowNotificationRationalMessage()) {
            addLifecycleObserverWithAction(activity, () -> AlertDialogHelper.createAndShowNotificationRationalMessage(
                    activity,
                    App.translations().NOTIFICATION_RATIONAL_POPUP_MESSAGE,
                    App.translations().TURN_ON,
                    view -> {
                        // Turning on records the popup as seen, logs the click, then starts the
                        // permission or settings path. Maybe later records it as seen too, so both
                        // answers push the next showing further out.
                        handleNotificationRationalMessageSeen();
                        registerTurnOnButtonClick();
                        handleUserWantsNotification(activity);
                    },
                    view -> {
                        registerMaybeLaterButtonClick();
                        handleNotificationRationalMessageSeen();
                    },
                    false
            ));
        }
    }

    /**
     * Click-stream event for the popup's turn-on button, logged against the home page and the
     * rationale popup group.
     */
    private static void registerTurnOnButtonClick() {
        ClickStreamHelper.registerButtonClickEventGroup(
                ClickStreamName.NOTIFICATION_TURN_ON,
                ClickStreamPage.HOME,
                ClickStreamButtonLocation.NOTIFICATION_RATIONAL_POPUP,
                ClickStreamEventGroup.NOTIFICATION_RATIONAL_POPUP);
    }

    /**
     * Same event group as the turn-on click, with the maybe-later name, so the two answers can be
     * compared.
     */
    private static void registerMaybeLaterButtonClick() {
        ClickStreamHelper.registerButtonClickEventGroup(
                ClickStreamName.NOTIFICATION_MAYBE_LATER,
                ClickStreamPage.HOME,
                ClickStreamButtonLocation.NOTIFICATION_RATIONAL_POPUP,
                ClickStreamEventGroup.NOTIFICATION_RATIONAL_POPUP);
    }

    /**
     * Runs action once, at the first ON_RESUME that follows an ON_PAUSE. Adding an observer
     * replays the catch-up events up to the current state, including ON_RESUME, but these are
     * ignored because paused is still false. After running, the observer removes itself so the
     * action never repeats.
     */
    private static void addLifecycleObserverWithAction(FragmentActivity activity, Runnable action) {
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            // Set by the first ON_PAUSE and never reset, because the observer is removed right
            // after the action runs.
            boolean paused = false;

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (paused && event == Lifecycle.Event.ON_RESUME) {
                    action.run();
                    activity.getLifecycle().removeObserver(this);
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    paused = true;
                }
            }
        });
    }

    /**
     * Returns false straight away when notifications are allowed by the system and enabled in the
     * app preference, which defaults to true.
     */
    private static boolean shouldShowNotificationRationalMessage() {
        boolean areNotificationsEnabled = NotificationHelper.areNotificationsEnabled();
        boolean isPushNotificationsEnabled = SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true);

        if (areNotificationsEnabled && isPushNotificationsEnabled) {
            return false;
        }

        // The prompt counter is incremented on every call that reaches this point, whether or not
        // the popup is shown in the end.
        SharedPreferencesHelper.incrementCountForFirstNotificationPrompt();

        // The popup can only appear once the stored prompt count has reached at least 3.
        if (SharedPreferencesHelper.getCountForFirstNotificationPrompt() < 3) {
            return false;
        }

        Instant nextShowDate = SharedPreferencesHelper.getDateNotificationRationalMessageSeen();
        int countNotificationRationalSeen = SharedPreferencesHelper.getCountNotificationRationalSeen();

        // the waiting time grows by one week each time the message has been seen
        boolean shouldShow = Instant.now().isAfter(nextShowDate.plus(Duration.standardDays((countNotificationRationalSeen + 1) * 7L)));

        return shouldShow;
    }

    private static void handleUserWantsNotification(@NonNull final Activity activity) {
        // The app-level preference is switched on first, so the early-return test in
        // shouldShowNotificationRationalMessage passes once the system setting is also on.
        SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true);

        if (NotificationHelper.areNotificationsEnabled()) {
            NotificationHelper.updateNotificationSettings(activity, true);
        } else {
            // From Android 13, posting notifications needs the POST_NOTIFICATIONS runtime
            // permission.
            if (SDK_INT >= TIRAMISU) {
                final boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission.POST_NOTIFICATIONS);
                // The system dialog is requested when a rationale is due or on the first request.
                // Otherwise the user has denied it permanently, the request would show nothing,
                // and the settings screens are the only route.
                if (shouldShowRequestPermissionRationale || SharedPreferencesHelper.ifFirstTimeNotificationPermission()) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission.POST_NOTIFICATIONS}, NotificationHelper.NOTIFICATION_PERMISSION_REQUEST_CODE);
                    // The first-time flag is cleared right after the request, so later calls
                    // depend only on the rationale flag.
                    SharedPreferencesHelper.setFirstTimeNotificationPermissionToFalse();
                } else {
                    handleNotificationChannels(activity);
                }
            } else {
                handleNotificationChannels(activity);
            }
        }
    }

    /**
     * Stores the date that shouldShowNotificationRationalMessage waits from and raises the seen
     * count that lengthens that wait.
     */
    private static void handleNotificationRationalMessageSeen() {
        SharedPreferencesHelper.setDateNotificationRationalMessageSeen();
        SharedPreferencesHelper.incrementCountNotificationRationalSeen();
    }

    /**
     * If notifications are on for the app but the channel tested by isNotificationChannel1Enabled
     * is off, the user goes straight to that channel's screen. Otherwise the app-wide notification
     * settings open.
     */
    private static void handleNotificationChannels(@NonNull final Activity activity) {
        if (NotificationHelper.isNotificationEnabled() && !NotificationHelper.isNotificationChannel1Enabled()) {
            openNotificationChannel1Screen(activity);
        } else {
            openNotificationSettingsScreen(activity);
        }
    }

    private static void openNotificationChannel1Screen(@NonNull final Activity activity) {
        // Starting a settings screen from a finishing activity is skipped.
        if (activity.isFinishing()) return;

        // Channels exist only from Android 8; on older versions this method starts nothing.
        if (SDK_INT >= VERSION_CODES.O) {
            final Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "channel1");
            activity.startActivity(intent);
        }
    }

    private static void openNotificationSettingsScreen(@NonNull final Activity activity) {
        if (activity.isFinishing()) return;

        if (SDK_INT >= VERSION_CODES.O) {
            // Android 8 or higher can open the notification settings screen of the app.
            final Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);

        } else {
            // Android 7 or lower can't open the notification settings screen directly but they can open the application info screen.
            final Intent intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS);
            // The details screen is addressed by a package: URI built from the app's package name.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    public static void openFlier(FragmentActivity activity, TypeFlier flier) {
        // A page number of -1 means no specific page, and the flyer is not cached.
        openFlier(activity, flier, -1, false);
    }

    public static Task<TypeFlier> getCachedFlier() {
        // Reads the file that rememberFlier writes, on the background executor; the Task delivers
        // the parsed result.
        File flierLocation = new File(App.getAppContext().getFilesDir(), "last_opened_page.json");

        return Task.call(() -> {
            return FileUtils.readFromFile(TypeFlier.class, flierLocation);
        }, Task.BACKGROUND_EXECUTOR);
    }

    private static void rememberFlier(TypeFlier flier) {
        Task.call(() -> {
            // Same file name as getCachedFlier and dropLastRememberedFlier. Each write replaces
            // the previously remembered flyer.
            File flierLocation = new File(App.getAppContext().getFilesDir(), "last_opened_page.json");
            FileUtils.writeToFile(MinFlierInfo.class, new MinFlierInfo(flier.getId(), flier.getStore_id()), flierLocation);

            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    public static void dropLastRememberedFlier() {
        Task.call(() -> {
            File flierLocation = new File(App.getAppContext().getFilesDir(), "last_opened_page.json");
            // The delete runs on the background executor, so a read started just after this call
            // may still see the old file.
            flierLocation.delete();
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Chooses one of three destinations: the in-app WebViewActivity, an external app for
     * ACTION_VIEW, or the native FlyerActivity. Only the native branch starts for a result and
     * plays the slide-up animation.
     */
    private static void openFylerInternal(Activity activity, TypeFlier flier, int pageNumber) {
        PackageManager packageManager = activity.getPackageManager();
        String url = flier.getWebview_url();

        if (flier.isIn_webview() && !flier.isExt_webview()) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("store_id", flier.getStore_id());
            intent.putExtra("title", flier.getName());
            intent.putExtra("url", url);
            activity.startActivity(intent);
            // Both web branches mark the source as a click-out from this flyer, with the back
            // section as the returning context.
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CLICK_OUT_FLYER, flier.getId(),
                    ClickStreamSourceSection.BACK.getStringValue());
        } else if (flier.isIn_webview() && flier.isExt_webview()) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The external view starts only if some activity resolves the URL; the click-stream
            // source is set either way.
            if (intent.resolveActivity(packageManager) != null) {
                activity.startActivity(intent);
            }
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CLICK_OUT_FLYER, flier.getId(),
                    ClickStreamSourceSection.BACK.getStringValue());
        } else {
            // open original flier
            Intent intent = new Intent(activity, FlyerActivity.class);
            intent.putExtra(Tag.STORE_ID, flier.getStore_id());
            intent.putExtra(Tag.FLYER_ID, flier.getId());
            intent.putExtra(Tag.FLYER_NAME, flier.getStore_name());
            // Without a period the date extra is an empty string rather than missing.
            intent.putExtra(Tag.FLYER_DATE_FOR_VIEW, flier.getPeriod() != null ? flier.getPeriod().getDateDisplay(false) : "");
            // The page extra is added only for a real page; -1 leaves it out.
            if (pageNumber != -1) intent.putExtra(Tag.FLYER_NUMBER_PAGE, pageNumber);
            activity.startActivityForResult(intent, FLY_OPEN_CODE);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
        }
    }

    /**
     * Returns false only when no activity can handle the view intent; the exception is swallowed.
     */
    public static boolean openWebPage(String url) {
        if (TextUtils.isEmpty(url)) return true;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + "?device=android"));
            // NEW_TASK is required because the activity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException error) {
            // do nothing
        }

        return false;
    }

    /**
     * Opens the URL in a specific handler app without the device marker, and falls back to
     * openWebPage when no package is found or the launch fails.
     */
    public static void openWebPageDirectly(String url) {
        if (TextUtils.isEmpty(url)) return;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        ComponentName componentName = intent.resolveActivity(App.context().getPackageManager());
        String packageName = null;
        // A resolved package named android is the system's app chooser, not a real handler, so it
        // is treated like no match.
        if (componentName != null && !TextUtils.isEmpty(componentName.getPackageName()) && !"android".equals(componentName.getPackageName())) {
            packageName = componentName.getPackageName();
        } else {
            // In that case the first activity that accepts the intent with MATCH_DEFAULT_ONLY is
            // used, if it carries application info.
            List<ResolveInfo> resolveInfoList = App.context().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!Utility.isEmpty(resolveInfoList) && resolveInfoList.get(0).activityInfo != null
                    && resolveInfoList.get(0).activityInfo.applicationInfo != null)
                packageName = resolveInfoList.get(0).activityInfo.applicationInfo.packageName;
        }

        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Pinning the package keeps the chooser from appearing.
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getAppContext().startActivity(intent);
                return;
            } catch (ActivityNotFoundException error) {
                // do nothing
            }
        }

        // fallback
        openWebPage(url);
    }

    /**
     * Tries the Play Store app link first, then the Play Store web page. If neither can be opened,
     * nothing happens.
     */
    public static void openAppPage(Activity context) {
        try {
            context.startActivity(openAppPageIntentForUrl(context, "market://details"));
        } catch (ActivityNotFoundException error) {
            try {
                context.startActivity(openAppPageIntentForUrl(context, "https://play.google.com/store/apps/details"));
            } catch (ActivityNotFoundException ignored) {
                // do nothing
            }
        }
    }

    private static Intent openAppPageIntentForUrl(Activity context, String urlTemplate) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", urlTemplate, context.getPackageName())));
        // The store page is kept out of the back history and opened as a separate task and
        // document, apart from the app's own task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);

        return intent;
    }

    public static void handleFBProfilePhoto(@NonNull ImageView imageView) {
        String facebookApplicationId = FacebookSdk.getApplicationId();
        // An empty id or the literal text null means there is no application id, and only the
        // placeholder is shown.
        if (!TextUtils.isEmpty(facebookApplicationId) && !"null".equals(facebookApplicationId)) {
            final String facebookPhotoUrl = "https://graph.facebook.com/" + facebookApplicationId + "/picture?type=large&w\u200c\u200bidth=720&height=720";
            // The photo is cropped to a square 100 dp on each side and drawn as a circle, with the
            // same placeholder shown while it loads.
            int size = ViewUtil.dpToPx(App.getAppContext(), 100);
            Picasso.get().load(facebookPhotoUrl).centerCrop().resize(size,size)
                    .transform(new PicassoCircleTransform())
                    .placeholder(R.drawable.ic_profile_empty)
                    .into(imageView);
        } else {
            Picasso.get().load(R.drawable.ic_profile_empty).into(imageView);
        }
    }

    /**
     * Sends the store id and name to WelcomeActivity; the result returns to the activity under
     * requestCode.
     */
    public static void storeChangeOpenWelcomeActivity(ModelFlyerRefDto store, Activity activity, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), WelcomeActivity.class);
        intent.putExtra("storeId", store.getStore_id());
        intent.putExtra("storeName", store.getName());

        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    /**
     * The fragment variant delivers the result to the fragment. The animation call goes through
     * its host activity, so the fragment must be attached.
     */
    public static void storeChangeOpenWelcomeActivity(ModelFlyerRefDto store, Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WelcomeActivity.class);
        intent.putExtra("storeId", store.getStore_id());
        intent.putExtra("storeName", store.getName());

        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap, so exactly one of the two
     * buttons closes it.
     */
    public static void showRemoveFromFavoriteDialog(Activity activity, String flyName, Runnable actionYes, Runnable cancelAction) {
        Dialog plane_modal = new Dialog(activity);
        plane_modal.requestWindowFeature(Window.FEATURE_NO_TITLE);
        plane_modal.setContentView(R.layout.dialog);
        plane_modal.setCancelable(false);

        // set text
        TextView text = plane_modal.findViewById(R.id.message);
        TextView title = plane_modal.findViewById(R.id.title);
        Button buttonN = plane_modal.findViewById(R.id.buttonNegative);
        Button buttonP = plane_modal.findViewById(R.id.buttonPositive);
        // The message's %@ placeholder is replaced by the flyer name, or by an empty string when
        // the name is null.
        text.setText(getTextByKey(FavoriteDialogEnum.WEET_JE_ZEKER).replace("%@", flyName == null ? "" : flyName));
        title.setText(getTextByKey(FavoriteDialogEnum.VERWIJDEREN_FAVORITE));
        buttonN.setText(getTextByKey(FavoriteDialogEnum.ANNULEER));
        buttonP.setText(getTextByKey(FavoriteDialogEnum.VERWIJDER));

        // set buttons actions
        buttonN.setOnClickListener(v -> {
            // Cancel closes the dialog before running its callback, whereas the positive button
            // runs its action first and dismisses afterwards.
            plane_modal.dismiss();

            if (cancelAction != null){
                cancelAction.run();
            }
        });
        buttonP.setOnClickListener(v -> {
            if (actionYes != null){
                actionYes.run();
            }

            plane_modal.dismiss();
        });

        // show dialog
        plane_modal.show();
    }

    /**
     * Maps six known keys to entries of the loaded translation model. An absent model, an
     * unmatched key or a null translation all fall back to the key's own value.
     */
    public static String getTextByKey(BaseEnum key) {
        TranslationResponseModel res = App.getInstance().getTranslationModel();
        if (res != null) {
            String text = null;
            if (FavoriteDialogEnum.VERWIJDEREN_FAVORITE == key) {
                text = res.getMap().getFAVORITESDELETEALERTTITLE();
            } else if (FavoriteDialogEnum.WEET_JE_ZEKER == key) {
                text = res.getMap().getFAVORITESDELETEALERTMESSAGE();
            } else if (FavoriteDialogEnum.ANNULEER == key) {
                text = res.getMap().getCANCEL();
            } else if (FavoriteDialogEnum.VERWIJDER == key) {
                text = res.getMap().getDELETE();
            } else if (FlyerEnum.VERVIJDER_favoriet == key) {
                text = res.getMap().getFLYERDELETEFAVORITEMESSAGE();
            } else if (FlyerEnum.ALS_FAVORIET == key) {
                text = res.getMap().getFLYERADDFVORITEMESSAGE();
            }

            return text != null ? text : key.getValue();
        } else {
            return key.getValue();
        }
    }

    /**
     * Takes the last colon-separated part of the alias as the id. For example, a:b:12 gives 12, an
     * alias without a colon gives -1, and a:x gives -1 because parsing fails.
     */
    public static int parseCategoryId(FeedObject feed) {
        String[] arr = feed.alias.split(":");
        if (arr.length >= 2) {
            try {
                return Integer.parseInt(arr[arr.length - 1]);
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Free-form speech recognition; the result comes back to the activity under requestCode.
     * Without a recognizer app nothing is started and no result arrives.
     */
    public static void displaySpeechRecognizer(final Activity activity, final int requestCode) {
        // Create the intent to start the voice recognizer activity
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        try {
            activity.startActivityForResult(intent, requestCode );
        } catch (ActivityNotFoundException a) {
            // do nothing
        }
    }

    /**
     * Reverse-geocodes on a background thread, asking for at most one address. The Task yields the
     * locality and country code of that address, or null when none is found.
     */
    public static Task<Pair<String, String>> getGeoInfo(Activity activity, double latitude, double longitude) {
        return Task.callInBackground(() -> {
            // Uses the same locale as formatText.
            Geocoder geocoder = new Geocoder(activity, ModelDateRangeDto.locale());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (!Utility.isEmpty(addresses)) {
                return new Pair<>(addresses.get(0).getLocality(), addresses.get(0).getCountryCode());
            } else {
                return null;
            }
        });
    }

    /**
     * Replaces %count% with a number. For example, %count% offers with 3 becomes 3 offers. If
     * formatting throws, the text is returned with %d in place but not filled.
     */
    public static String formatText(String text, int count) {
        String formatTo = text.replace("%count%", "%d");
        try {
            formatTo = String.format(ModelDateRangeDto.locale(), formatTo, count);
        } catch (Exception e) {
            // do nothing
        }
        return formatTo;
    }

    /**
     * Guest users may hold at most 15 shopping items. With 15 stored, a new id opens the limit
     * screen and returns true; an id already in the list returns false, so that item can still be
     * updated.
     */
    public static boolean checkMyListLimit(ItemTypeV2 item) {
        // show dialog if needed, else return false
        if (User.getInstance(App.context()).isGuestUser() && RealmRuntime.getShoppingItems().size() >= 15 && !RealmRuntime.getShoppingItems().containsKey(item.id)) {
            // show Dialog
            Intent intent = new Intent(App.context(), MyListLimitActivity.class);
            // NEW_TASK is needed because the limit screen is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.context().startActivity(intent);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps between the filled and outline favourite icons.
     */
    public static void setBadgeSelected(ImageView imageView, boolean isSelected) {
        int drawableRes = isSelected ? R.drawable.ic_flier_favorite_filled : R.drawable.ic_flier_favorite;
        imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), drawableRes));
    }

    /**
     * Locks to portrait only when ViewUtil reports the activity as portrait-only; otherwise the
     * orientation is left as it is.
     */
    public static void lockOrientation(Activity activity) {
        if (ViewUtil.isPortraitOnly(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shared by rememberObject and fetchRememberedObjects, so a read never overlaps a
     * read-modify-write of the same cache file.
     */
    private static final Object lock = new Object();

    /**
     * Appends object to the list cached for its runtime class. The whole list is read, extended
     * and rewritten inside the lock on a background thread, so the call returns before the write
     * is done.
     */
    public static <T> void rememberObject(@NonNull T object) {
        Task.callInBackground(() -> {
            //lock in background to avoid writting collision
            synchronized (lock) {
                File file = getCacheFileForClass(object.getClass());
                // The list type is built from the runtime class, so the JSON is parsed back into
                // elements of that class.
                Type returnType = TypeToken.getParameterized(List.class, object.getClass()).getType();
                List<T> list = FileUtils.readFromFile(returnType, file);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(object);
                FileUtils.writeToFile(returnType, list, file);
                return null;
            }
        });
    }

    /**
     * Reads synchronously under the same lock. The result is never null: a missing, unreadable or
     * expired file gives an empty list.
     */
    public static <T> List<T> fetchRememberedObjects(Class<T> clazz, long lifeTimeInMillis) {
        //lock to avoid reading collision
        synchronized (lock) {
            File file = getCacheFileForClass(clazz);
            //  value = -1 => should not expire
            if (file.exists() && (lifeTimeInMillis > 0 && file.lastModified() + lifeTimeInMillis < System.currentTimeMillis())) {
                Log.d("is_stale", "CACHE FILE IS STALE");
                file.delete();
                return new ArrayList<>();
            }
            List<T> list = FileUtils.readFromFile(TypeToken.getParameterized(List.class, clazz).getType(), file);
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }

    /**
     * One file per class in the cache directory, named from the simple class name plus _rem.json,
     * so the system may clear it.
     */
    private static File getCacheFileForClass(Class clazz) {
        return new File(App.getAppContext().getCacheDir(), clazz.getSimpleName() + "_rem.json");
    }

    public static SortingBottomFragment showBottomSort(Fragment fragment, String alias, FeedItemView view) {
       // Maps the feed view to a sort type string, then opens the sort sheet.
       return showBottomSort(fragment, alias, AppUtils.getSortTypeString(view));
    }

    public static String getSortTypeString(FeedItemView view) {
        // A null view is treated as FLIER and gives flyer.
        FeedItemView targetView = view != null ? view : FeedItemView.FLIER;

        switch (targetView) {
            case OFFER:
            case FULL_WIDTH_OFFER:
            case TRENDING_OFFER:
            case HIGHLIGHT_OFFER:
            // The five offer layouts sort as offers; every other view sorts as flyers.
            case TOP_TEN_OFFER: {
                return "offer";
            }
            default: {
                return "flyer";
            }
        }
    }

    public static SortingBottomFragment showBottomSort(Fragment fragment, String alias, String sortType) {
        SortingBottomFragment fragmentBottomSort = new SortingBottomFragment();
        // The alias and sort type reach the sheet as its arguments, under ALIAS and SORT_OBJECT.
        Bundle b = new BundleBuilder()
                .with("ALIAS", alias)
                .with("SORT_OBJECT", sortType).get();
        fragmentBottomSort.setArguments(b);
        // Shown in the fragment's child manager, so the sheet belongs to that fragment.
        fragmentBottomSort.show(fragment.getChildFragmentManager(), null);

        return fragmentBottomSort;
    }

    public static StoreFilterBottomFragment showStoreFilterBottomFragment(Fragment fragment,
                                                                          ArrayList<StoreFilterItem> storeFilter,
                                                                          ArrayList<Integer> selectedFilterItems) {
        StoreFilterBottomFragment storeFilterBottomFragment = new StoreFilterBottomFragment();
        // Both lists are set before show, so they are in place before the sheet is displayed.
        storeFilterBottomFragment.setStoreFilter(storeFilter);
        storeFilterBottomFragment.setSelectedFilters(selectedFilterItems);
        storeFilterBottomFragment.show(fragment.getChildFragmentManager(), null);
        return storeFilterBottomFragment;
    }

    public static int bitmapTargetWidth() {
        // Below Android 7 the target width is 720 pixels; from Android 7 on it is 1440.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? 720 : 1440;
    }

    public static void openWelcomeActivity(Context context) {
        // A request code of -1 means a plain start with no result.
        openWelcomeActivity(context, -1);
    }

    public static void openWelcomeActivity(Context context, int requestCode) {
        Intent intentWelcome = new Intent(context, WelcomeActivity.class)
                .putExtra(Tag.VISIBLE_CHECK, true);

        boolean contextIsActivity = context instanceof Activity;
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!contextIsActivity)
            intentWelcome.addFlags(FLAG_ACTIVITY_NEW_TASK);

        // A result is requested only when a real code is given and the context is an activity;
        // every other case uses a plain start.
        if (requestCode != -1 && contextIsActivity)
            ((Activity) context).startActivityForResult(intentWelcome, requestCode);
        else
            context.startActivity(intentWelcome);

        // The transition can only be overridden on an activity, so other contexts open without the
        // slide animation.
        if (contextIsActivity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.no_slide);
    }
}
