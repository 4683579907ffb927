/*
 * Lets the user choose the location the app works with: by tapping a popular city, by searching on
 * a separate screen, or by auto-detecting the device position and reverse-geocoding it. Every path
 * edits the one shared ModelLocationSettings and then calls setLocationSettingsData, which
 * refreshes the radius and city labels and persists the settings through LocationPresenter.
 * Detection runs from statusCheck through a settings check and the last known location, falls back
 * to live updates, and ends in setLocation, which accepts a Dutch result or falls back to the
 * app's default city. The clickedAutoDetectButton flag ties the tap to the later asynchronous
 * result and decides whether saving closes the screen. The presenter supplies the popular-city
 * list and switches the progress overlay on and off.
 */
package nl.brabetor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.DialogsEnum;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Compat;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.recyclerview.adapter.impl.CityAdapter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationActivity extends NetworkAwareActivity implements CityAdapter.EventListener, LocationPresenter.ContractView {

    private TextView locate;
    private TextView afstand;
    private TextView autoLocationButton;
    private TextView populair;
    private TextView textRadius;
    private TextView textCityName;
    private RelativeLayout layoutCity;
    private RecyclerView recyclerViewPopular;
    private RelativeLayout layoutRadius;
    private View layoutProgress;
    /**
     * Settings being edited on this screen. Every selection path overwrites its fields in place
     * before saving, so it must be non-null from onCreate on.
     */
    ModelLocationSettings mLocationSettings;
    private LocationListener listener;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationManager manager;
    private LocationCallback locationCallback;
    /**
     * Static, so it is shared by all instances; each onCreate replaces it with a fresh settings
     * check that getGoogleLocation later listens to.
     */
    private static Task<LocationSettingsResponse> task;
    /**
     * Request codes checked in onActivityResult; a result is only acted on when it carries a
     * ModelLocationSettings extra.
     */
    private final int SHOW_RADIUS_REQUEST_CODE = 1000;
    private final int SHOW_SEARCH_CITIES_REQUEST_CODE = 1001;
    /**
     * Set when the detect button is tapped and read when the asynchronous location result arrives,
     * to decide whether saving should close the screen; it is cleared once it has been used.
     */
    private boolean clickedAutoDetectButton = false;
    /**
     * Request code used by checkLocationPermission, and the only code onRequestPermissionsResult
     * reacts to.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    LocationPresenter presenter;

    private TranslationResponseModel translate;
    //Adapters
    CityAdapter adapterPopular;
    private LinearLayoutManager layoutManagerPopular;
    Context mContext;

    /**
     * Builds the screen, starts a location-settings check up front, picks the settings to edit and
     * fills the views; initViews has to run before setupActivity, and both before
     * setLocationSettingsData, which writes to views they look up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        AppUtils.lockOrientation(this);

        View topGradient = findViewById(R.id.top_gradient_decorator);
        Compat.setDecorFitsStatusBar(getWindow(), false);
        // Draws edge to edge: the top gradient is stretched to the status-bar height, and the root
        // view gets a bottom margin equal to the navigation-bar inset.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, insets) -> {
            Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // A new layout is requested only when the value actually changes, so repeated inset
            // dispatches do not trigger endless relayouts.
            if (topGradient.getLayoutParams().height != inset.top) {
                topGradient.getLayoutParams().height = inset.top;
                topGradient.requestLayout();
            }

            if (((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin != inset.bottom) {
                ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin = inset.bottom;
                v.requestLayout();
            }

            // Consuming the insets stops child views from receiving and applying them a second
            // time.
            return WindowInsetsCompat.CONSUMED;
        });

        mContext = this;
        translate = App.getInstance().getTranslationModel();
        layoutProgress = findViewById(R.id.layout_progress);
        presenter = new LocationPresenter(this);
        presenter.attachView(this);
        listener = new MyLocationListener();

        // This request is only used to build the settings check below; intervals are in
        // milliseconds and displacement in metres, so it asks for high-accuracy updates every 10
        // ms after 10 m of movement.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10);
        locationRequest.setSmallestDisplacement((float) 10);
        locationRequest.setFastestInterval(10);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        initFusedLocationClient();

        // Settings passed in the intent take precedence; otherwise the presenter's stored settings
        // are edited.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            } else {
                mLocationSettings = presenter.getLocationSettings();
            }
        } else {
            mLocationSettings = presenter.getLocationSettings();
        }

        initViews();
        setupActivity();
        setLocationSettingsData();
        presenter.viewIsReady();
    }

    /**
     * Page views are recorded on every resume for which ClickStreamHelper allows it, not only on
     * first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.CITIES)) {
            trackPageView();
        }
    }

    /**
     * The fused client made here from the application context is replaced in setupActivity by one
     * bound to the activity, so later calls use that one.
     */
    private void initFusedLocationClient() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(App.getAppContext());
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    /**
     * Wires navigation, the search row, the popular-city list and the detect button; the radius
     * row is hidden.
     */
    private void setupActivity() {
        TextView title = findViewById(R.id.nav_title);
        View back = findViewById(R.id.nav_back);

        title.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        back.setOnClickListener(v->onBackPressed());

        textRadius = findViewById(R.id.textRadius);
        layoutRadius = findViewById(R.id.relativeLayoutMyLocation);
        layoutCity = findViewById(R.id.relativeLayoutMyLocationWrapper);
        textCityName = findViewById(R.id.textCityName);
        autoLocationButton = findViewById(R.id.auto_location_button);
        recyclerViewPopular = findViewById(R.id.recyclerViewPopular);

        layoutRadius.setVisibility(View.GONE);

        // Opens the city search with the current settings; the chosen settings come back through
        // onActivityResult under SHOW_SEARCH_CITIES_REQUEST_CODE.
        layoutCity.setOnClickListener(v->{
            Intent intent = new Intent(this, SearchCitiesActivity.class);
            intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
            startActivityForResult(intent, SHOW_SEARCH_CITIES_REQUEST_CODE);
        });

        layoutManagerPopular = new LinearLayoutManager(this);
        adapterPopular = new CityAdapter(this, this);
        recyclerViewPopular.setLayoutManager(layoutManagerPopular);
        recyclerViewPopular.setAdapter(adapterPopular);
        recyclerViewPopular.setNestedScrollingEnabled(false);

        // The flag is set right after statusCheck returns, but location results arrive
        // asynchronously, so it is already true by the time setLocation or saveChanges reads it.
        autoLocationButton.setOnClickListener(v->{
            statusCheck();
            clickedAutoDetectButton = true;
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Sets translated labels only; autoLocationButton is looked up again in setupActivity, where
     * its click listener is attached.
     */
    private void initViews() {
        locate = findViewById(R.id.textViewLocate);
        afstand = findViewById(R.id.textViewAfstand);
        autoLocationButton = findViewById(R.id.auto_location_button);
        populair = findViewById(R.id.textPopular);

        locate.setText(getTextByKey(LocationEnum.LOCATIE.getValue(), translate));
        afstand.setText(getTextByKey(LocationEnum.AFSTAND_TOT.getValue(), translate));
        autoLocationButton.setText(getTextByKey(LocationEnum.DETECTEREN.getValue(), translate));
        populair.setText(getTextByKey(LocationEnum.POPULAIR_STEDEN.getValue(), translate));
    }

    /**
     * Adopts settings returned by a child screen; results that are not RESULT_OK, have no data, or
     * carry no settings extra leave the current settings untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {

            ModelLocationSettings modelLocationSettings = (ModelLocationSettings) data.getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            if (modelLocationSettings == null)
                return;
            else {
                mLocationSettings = modelLocationSettings;
            }

            Log.d("mLocationSettings", "request " + requestCode + "   result " + resultCode);
            if (requestCode == SHOW_RADIUS_REQUEST_CODE) {
                Log.d("mLocationSettings", "1000 " + mLocationSettings.toString());
                setLocationSettingsData();
            }
            // A city chosen in search is treated like a list tap: the list, labels and stored
            // settings are refreshed, the click is logged, and the screen closes.
            if (requestCode == SHOW_SEARCH_CITIES_REQUEST_CODE) {
                adapterPopular.update(mLocationSettings);
                Log.d("mLocationSettings", "1001 " + mLocationSettings.toString());
                setLocationSettingsData();
                ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_CITY_LOCATION, ClickStreamPage.CITIES, ClickStreamButtonLocation.CITIES_MANUAL_LIST, ClickStreamEventGroup.LOCATION_POPUP);
                handleActivityClose();
            }
        }
    }

    /**
     * Called after every change of mLocationSettings; the radius label joins range and the km
     * label with no space, so range 25 with label "km" shows "25km". Because it also saves, the
     * call in onCreate writes the loaded settings back as well.
     */
    public void setLocationSettingsData() {
        String radius = mLocationSettings.range + getTextByKey(LocationEnum.KM.getValue(), translate);
        textRadius.setText(radius);
        textCityName.setText(mLocationSettings.cityName);
        saveChanges();
    }

    /**
     * Always finishes with RESULT_OK and an empty intent, whether the user picked a city or went
     * back.
     */
    @Override
    public void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Subscribes to fused updates every 5 s at high accuracy, used when no last known location
     * exists. The callback removes itself after handling a result, so in practice it delivers one
     * fix.
     */
    private void requestLocationUpdates() {
        LocationRequest request = LocationRequest.create();
        request.setInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    LocationActivity.this.setLocation(location);
                    mFusedLocationClient.removeLocationUpdates(locationCallback);
                }
            }
        };

        // Without coarse-location permission the callback is created but never registered; the
        // permission is requested under request code 1 and the method returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        mFusedLocationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper());
    }

    /**
     * Tries the cached last location first. A null fix while GPS is on re-runs the settings check
     * and starts live updates. Results that arrive after the activity is finishing are dropped,
     * and failures are only logged.
     */
    private void getCurrentLocation() {
        if (checkLocationPermission()) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(LocationActivity.this, location -> {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (location != null) {
                            setLocation(location);
                        } else {
                            if (checkLocationPermission() && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                getGoogleLocation();
                                requestLocationUpdates();
                            }
                        }
                    }).addOnFailureListener(e -> {
                        Log.d("MapDemoActivity", "Error trying to get last GPS location");
                        e.printStackTrace();
                    });
        }
    }

    /**
     * Entry point of auto-detection. With GPS off the user is asked to enable it; otherwise the
     * settings check and the location fetch are started side by side.
     */
    public void statusCheck() {
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.buildAlertMessageNoGps();
        } else {
            getGoogleLocation();
            getCurrentLocation();
        }
    }

    /**
     * Listens to the settings check started in onCreate; on an already completed task the listener
     * runs at once. Only RESOLUTION_REQUIRED is acted on, by showing the system dialog under
     * request code 101; success and other status codes do nothing here.
     */
    private void getGoogleLocation() {

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                } catch (ApiException exception) {
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. Show the user a dialog to
                            // upgrade location settings
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(LocationActivity.this, 101);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * No resets the selection type to default in memory only, without saving. Yes opens the system
     * location settings, and detection must be started again after returning.
     */
    private void buildAlertMessageNoGps() {
        AlertDialogHelper.createAndShowAlertDialog(this, translate.getMap().GPS_DISABLED_TITLE, translate.getMap().GPS_DISABLED_WANT_TO_ENABLE, translate.getMap().NO, translate.getMap().YES, v -> mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_DEFAULT, v -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), false);
    }

    /**
     * Reverse-geocodes the fix and continues on the UI thread; results that arrive after the
     * activity is finishing are ignored. The continuation returns null because its value is not
     * used.
     */
    private void setLocation(Location location) {
        AppUtils.getGeoInfo(this, location.getLatitude(), location.getLongitude())
                .onSuccess(geoTask -> {
                    if (!isDestroyed() && !isFinishing()) {
                        setLocation(location, geoTask.getResult());
                    }
                    return null;
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Applies a geocoding result whose first element is the city name and second the country code;
     * a null result changes and saves nothing.
     */
    private void setLocation(Location location, Pair<String, String> result) {
        if (result == null) {
            return;
        }

        String cityName = result.first;
        String countryCode = result.second;
        double lat;
        double lon;
        // Only a Dutch country code is accepted as an automatic selection: the device coordinates
        // are kept, and slug and province are cleared because geocoding supplies neither.
        if("NL".equals(countryCode)) {
            mLocationSettings.cityName = cityName;
            mLocationSettings.slug = "";
            mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_AUTOMATIC;
            mLocationSettings.province = "";
            mLocationSettings.latLon = new LocationPointModel(location.getLatitude(), location.getLongitude());
            lat = location.getLatitude();
            lon = location.getLongitude();
            adapterPopular.update(mLocationSettings);
        } else {
            // Outside NL, for example a fix with code "BE", the settings fall back to the app's
            // default city, slug and coordinates, and a notice explains that detection failed.
            mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_DEFAULT;
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            mLocationSettings.province = "";
            lat = Api.appProps.getDefaultLatitude();
            lon = Api.appProps.getDefaultLongitude();
            mLocationSettings.latLon = new LocationPointModel(lat, lon);
            adapterPopular.update(mLocationSettings);
            // After a tap on detect, the notice's Ready closes the screen, so the notice stays in view.
            boolean closeOnReady = clickedAutoDetectButton;
            // The flag is cleared before setLocationSettingsData runs below, so saveChanges will
            // not close the screen underneath the notice.
            clickedAutoDetectButton = false;
            if (closeOnReady) {
                ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION, ClickStreamPage.CITIES, ClickStreamButtonLocation.CITIES_AUTO_DETECT, ClickStreamEventGroup.LOCATION_POPUP);
            }
            AlertDialogHelper.createAndShowAlertDialog(this, translate.getMap().AUTO_DETECT_FAILED_TITLE, translate.getMap().getAutomaticLocationNotDetected(), null, translate.getMap().getREADY(), null, closeOnReady ? v -> handleActivityClose() : null, true);
        }
        // The coordinates actually used, device or default, are stored separately from the
        // settings object.
        SharedPreferencesHelper.putDouble(this, SharedPreferenceKeys.LATITUDE, lat);
        SharedPreferencesHelper.putDouble(this, SharedPreferenceKeys.LONGITUDE, lon);
        setLocationSettingsData();
    }

    /**
     * Returns true only when coarse-location permission is already granted. Otherwise it starts
     * one of three follow-ups and returns false: a system request when a rationale applies, a
     * system request on the first attempt only, or a dialog that opens this app's settings page.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                // The first-time flag defaults to true and is cleared after the first request, so
                // later denials lead to the app-settings dialog instead of another system prompt.
                if (SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.IS_FIRST_TIME_LOCATION_PERMISSION, true)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                    SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.IS_FIRST_TIME_LOCATION_PERMISSION, false);
                } else {
                    AlertDialogHelper.createAndShowAlertDialog(this, translate.getMap().LOCATION_PERMISSION, translate.getMap().LOCATION_GRANT_PERMISSION_MESSAGE, translate.getMap().getCANCEL(), translate.getMap().getACCEPT(), null, v -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }, true);
                }
            }
            return false;
        }
    }

    /**
     * When permission is granted under request code 99, detection resumes from getCurrentLocation;
     * denials and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                }
            }
        }
    }

    /**
     * Selecting a popular city marks the choice as coming from the list, saves it, logs the click
     * and closes the screen. A city without GPS data gets the app's default coordinates.
     */
    @Override
    public void onCityItemClick(ItemsItem result) {
        mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
        mLocationSettings.cityName = result.getName();
        mLocationSettings.slug = result.getSlug();
        mLocationSettings.province = result.getProvince();
        if (result.getGps() != null) {
            mLocationSettings.latLon = new LocationPointModel(result.getGps().getLat(), result.getGps().getLon());
        } else {
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
        setLocationSettingsData();

        adapterPopular.update(mLocationSettings);
        ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_CITY_LOCATION, ClickStreamPage.CITIES, ClickStreamButtonLocation.CITIES_MANUAL_LIST, ClickStreamEventGroup.LOCATION_POPUP);
        handleActivityClose();
    }

    /**
     * Maps known location and dialog keys to their translated texts. The key itself is returned
     * when there is no translation model, the key is not known, or the translated text is null, so
     * labels never end up empty because of a missing entry.
     */
    private String getTextByKey(String key, TranslationResponseModel translation) {
        if (translation != null) {
            String text;
            if (LocationEnum.LOCATIE.getValue().equals(key)) {
                text = translation.getMap().getLOCATIONNAVIGATIONTITLE();
            } else if (LocationEnum.MIJN_LOCATIE.getValue().equals(key)){
                text = translation.getMap().getSETTINGSMYLOCATION();
            } else if (LocationEnum.AFSTAND_TOT.getValue().equals(key)) {
                text = translation.getMap().getLOCATIONRANGE();
            } else if (LocationEnum.DETECTEREN.getValue().equals(key)) {
                text = translation.getMap().getLOCATIONAUTOMATICDETECTION();
            } else if (LocationEnum.POPULAIR_STEDEN.getValue().equals(key)) {
                text = translation.getMap().getLOCATIONPOPULARCITIES();
            } else if (LocationEnum.BEWAAR.getValue().equals(key)) {
                text = translation.getMap().getSAVE();
            } else if (LocationEnum.KM.getValue().equals(key)) {
                text = translation.getMap().getLOCATIONKM();
            } else if (DialogsEnum.JE_WIJZIGINGEN.getValue().equals(key)) {
                text = translation.getMap().getSAVECHANGESALERTTITLE();
            } else if (DialogsEnum.OPSLAAN.getValue().equals(key)) {
                text = translation.getMap().getSAVECHANGESALERTSAVEBUTTON();
            } else if (DialogsEnum.VERWIJDEREN.getValue().equals(key)) {
                text = translation.getMap().getDELETE();
            } else if (DialogsEnum.ALLOW.getValue().equals(key)) {
                text = translation.getMap().getpOPUPPOSITIVE();
            } else if (DialogsEnum.DENY.getValue().equals(key)) {
                text = translation.getMap().getpOPUPNEGATIVE();
            } else if (DialogsEnum.MASSAGE.getValue().equals(key)) {
                text = translation.getMap().getpOPUPPERMISSIONMASSAGE();
            } else {
                text = null;
            }
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    //Save changes
    private void saveChanges() {
        LocationPresenter.setupLocationData(mLocationSettings);
        if (clickedAutoDetectButton) {
            ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION, ClickStreamPage.CITIES, ClickStreamButtonLocation.CITIES_AUTO_DETECT, ClickStreamEventGroup.LOCATION_POPUP);
            clickedAutoDetectButton = false;
            handleActivityClose();
        }
    }

    private void handleActivityClose() {
        finishActivity();
    }

    /**
     * Back records BACK as the click-stream source and then closes through the same path as a
     * selection, so the caller also receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
        handleActivityClose();
    }

    /**
     * Posted to the UI thread so the presenter can call it from any thread; hideProgress does the
     * same.
     */
    @Override
    public void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hands the popular-city response to the adapter together with the current settings.
     */
    @Override
    public void setPopularCities(Response response) {
        adapterPopular.update(response, mLocationSettings);
    }

    /**
     * The presenter is released before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * The page view is registered with the previous source first, and only then is CITIES made the
     * current source, so the view is credited to the page the user came from.
     */
    private void trackPageView() {
        ClickStreamHelper.registerPageViewEventGroup(ClickStreamPage.CITIES, ClickStreamEventGroup.LOCATION_POPUP, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CITIES);
    }

    /**
     * Only onLocationChanged acts: it drops fixes that arrive once the activity is finishing and
     * otherwise hands them to the reverse-geocoding step.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            LocationActivity.this.setLocation(location);
        }

    }

}
