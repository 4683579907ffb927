/*
 * Application singleton that sets up the app's libraries at start and stores itself in a static
 * field, so the static accessors context(), translations() and getAppUUid() work anywhere once
 * onCreate has run. onBackground and onForeground work as a pair. onBackground starts a ten-minute
 * timer whose task marks the app for relaunch. onForeground opens LaunchActivity if that mark is
 * set, then cancels the timer and clears the mark. Translations are loaded lazily and cached.
 */
package nl.brabetor.app.application;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.brabetor.app.MyMigration;
import nl.brabetor.app.R;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.InAppReviewManager;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.ApiService;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.TranslationsBackup;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends MultiDexApplication implements LifeCycleDelegate {

    public static  final   String CHANNEL_1_ID = "channel1";
    /**
     * Set from the timer's thread once the app has been in the background for 600000 ms; read and
     * reset by onForeground.
     */
    boolean shouldReLaunch =false;

    public static   final int DATA_UPDATE_CODE = 2020;
    /**
     * Set together with shouldReLaunch but never cleared in this class.
     */
    public static boolean isAppRelaunched = false;

    private  Timer timer;
    private  TimerTask timerTask;
    private String appUUid ;
    private static App app;
    private TranslationResponseModel translation;

    public void setTranslationModel(TranslationResponseModel model) {
        translation = model;
    }

    /**
     * Resolves translations in order: the cached field, then the copy stored in Realm, then
     * TranslationResponseModel.defaultInstance(). Only a model read from Realm gets its null map
     * entries filled by TranslationsBackup, and the result is cached for later calls.
     */
    public TranslationResponseModel getTranslationModel() {
        if (translation == null) {
            translation = RealmDataService.getTranslationData();
            if (translation == null) {
                translation = TranslationResponseModel.defaultInstance();
            } else {
                TranslationsBackup.replaceNullFields(translation.getMap());
            }
        }
        return translation;
    }

    public static Map translations() {
        return app.getTranslationModel().getMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();
         // Assigned before any other setup so the static accessors return this object from here
         // on; before onCreate they return null.
         app =this;
         MobileAds.initialize(this);
         ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.START, -1, ClickStreamSourceSection.WAIT.getStringValue());
         Picasso.setSingletonInstance(new Picasso.Builder(this).build());
         InAppReviewManager.setAppOpenDateForReview();
         Realm.init(this);
         JodaTimeAndroid.init(this);
         SettingsLocation.getInstance(getApplicationContext());
         FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
         registerLifecycleHandler(new AppLifecycleHandler(this));
         createNotificationChannels();

        // Schema version 5 together with MyMigration lets Realm upgrade a database written with an
        // older schema instead of failing on open; Realm.init above must precede this.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(5)
                .migration(new MyMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        appUUid = SharedPreferencesHelper.getString(App.this, SharedPreferenceKeys.APP_UUID);
        // A stored id that is empty or equal to this placeholder is replaced by a fresh random
        // UUID, which is saved so later launches reuse the same id.
        boolean isDummy = appUUid.equals("0000-01-01");
        if(TextUtils.isEmpty(appUUid) || isDummy){
            UUID uuid = UUID.randomUUID();
            appUUid = uuid.toString();
            SharedPreferencesHelper.putString(SharedPreferenceKeys.APP_UUID, appUUid);
        }
        ClickStreamHelper.cacheAdvertisingId(this);

    }


    public static String getAppUUid(){
        return app.appUUid;
    }




    /**
     * Notification channels exist only from Android O (API 26), so older versions skip this block.
     * The channel uses the default notification sound, lights, vibration and no badge.
     */
    private void createNotificationChannels(){
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(
                    CHANNEL_1_ID,
                    App.this.getString(R.string.app_name_pg),
                    NotificationManager.IMPORTANCE_DEFAULT);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            channel1.enableLights(true);
            channel1.setLightColor(Color.BLUE);
            channel1.enableVibration(true);
            channel1.setSound(sound,audioAttributes);
            channel1.setShowBadge(false);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if(manager !=null)
                manager.createNotificationChannel(channel1);
        }
    }

    /**
     * Returns false when there is no active network; it needs onCreate to have run because it goes
     * through context().
     */
    public static boolean isOnline() {

        ConnectivityManager connManager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static App getInstance() {
        return app;
    }


    public static Context getAppContext() {
        return app;
    }

    public static Context  context() {
        return app;
    }

    /**
     * Builds a new Retrofit instance and ApiService proxy on every call; the HTTP client itself
     * comes from NetworkManager.getSingleClient().
     */
    public ApiService getNetworkService() {
        String API_BASE_URL = "https://api.brochure-app.example/api/";
        return initRetrofit(API_BASE_URL)
                .create(ApiService.class);
    }

    private Retrofit initRetrofit(String url) {
        GsonBuilder builder = new GsonBuilder();
        // Map here is the translation model class from translationService.model, not
        // java.util.Map, so only that type is parsed by TranslationInstanceCreator.
        builder.registerTypeAdapter(Map.class, new TranslationInstanceCreator());

        return new Retrofit.Builder()
                .baseUrl(url)
                .client(NetworkManager.getSingleClient())
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .build();

    }


    @Override
    public void onBackground() {
        // 600000 ms is ten minutes. If the app stays in the background that long, the timer task
        // marks it for relaunch.
        isStartTimer(600000l, true);
        SharedPreferencesHelper.putLong(getAppContext(), SharedPreferenceKeys.SAVE_DATA_CALENDAR, Calendar.getInstance().getTimeInMillis());
        // Unless the current click-stream page value starts with "click-out", the source section
        // is updated to REOPENED.
        if(!ClickStreamSourceManager.getCurrentClickStreamSource().getSourcePage().getValue().startsWith("click-out")){
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.REOPENED.getStringValue());
        }

    }

    @Override
    public void onAppKill() {
        SharedPreferencesHelper.putLong(getAppContext(), SharedPreferenceKeys.SAVE_DATA_CALENDAR, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onForeground(Activity activity) {
        // Skipped when the foregrounded activity is already LaunchActivity. Otherwise
        // LaunchActivity starts with hasParent=true and reports back under request code
        // DATA_UPDATE_CODE (2020).
        if(shouldReLaunch && !(activity instanceof LaunchActivity)) {
            Intent intent = new Intent(App.getAppContext(), LaunchActivity.class);
            intent.putExtra("hasParent", true);
            activity.startActivityForResult(intent, DATA_UPDATE_CODE);
        }
        // Cancels any pending timer and clears shouldReLaunch after the check above has read it;
        // the millisecond argument is ignored when isStart is false.
        isStartTimer( -1l, false);
    }

    // Marks the app for relaunch once it has stayed in the background for the given delay
    private void isStartTimer(Long mills, boolean isStart){
        if(isStart){
         timer = new Timer();

            timerTask = new TimerTask(){
                @Override
                public void run() {
                    shouldReLaunch = true;
                    App.isAppRelaunched = true;
                }
            };

            timer.schedule(timerTask, mills);
        } else {
            // timer is null when onForeground runs before any onBackground, as on first start.
            if(timer != null) {
                timer.cancel();
                timer = null;
            }

            shouldReLaunch = false;
        }
    }

    /**
     * The same handler receives both activity lifecycle callbacks and component callbacks
     * (configuration changes and low memory).
     */
    private void registerLifecycleHandler(AppLifecycleHandler appLifecycleHandler) {
        registerActivityLifecycleCallbacks(appLifecycleHandler);
        registerComponentCallbacks(appLifecycleHandler);
    }
}
