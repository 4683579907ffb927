package nl.brabetor.app.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;

/**
 * Detects the user's city for a host activity: location permission, GPS on, the device location,
 * then the city through the Geocoder. The host passes its permission and activity results on to
 * this helper. The result listener gets the detected settings, or null when nothing usable came
 * of it (permission refused, GPS left off, no location, or a place outside the Netherlands).
 */
public class LocationHelper {

    public interface ResultListener {
        void onResult(ModelLocationSettings modelLocationSettings);
    }

    private static final int REQUEST_LOCATION_PERMISSION = 7001;
    private static final int REQUEST_LOCATION_SETTINGS = 7002;

    private final Activity activity;
    private final FusedLocationProviderClient locationClient;
    private ResultListener resultListener;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * Replaces the listener; null drops results.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The app's default city and coordinates, from the app properties.
     */
    public static ModelLocationSettings getDefaultLocation() {
        ModelLocationSettings settings = new ModelLocationSettings();
        settings.selectType = SettingsLocation.SELECTION_TYPE_DEFAULT;
        settings.cityName = Api.appProps.getCity();
        settings.slug = Api.appProps.getSlug();
        settings.province = "";
        settings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        return settings;
    }

    /**
     * Starts a detection. Without permission it is asked for first; the detection goes on in
     * onRequestPermissionsResult.
     */
    public void requestAutoLocation() {
        if (!hasLocationPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        checkGpsAndLocate();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // An empty result means the request was cancelled, which counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkGpsAndLocate();
        } else {
            deliver(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            locate();
        } else {
            deliver(null);
        }
    }

    /**
     * With GPS off the user is asked to turn it on: "yes" opens the system location settings and
     * the user taps detect again afterwards, "no" ends the detection without a result.
     */
    private void checkGpsAndLocate() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialogHelper.createAndShowAlertDialog(activity, App.translations().GPS_DISABLED_TITLE,
                    App.translations().GPS_DISABLED_WANT_TO_ENABLE, App.translations().NO, App.translations().YES,
                    v -> deliver(null),
                    v -> activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)), false);
            return;
        }
        checkSettingsAndLocate();
    }

    /**
     * Asks Play services whether the location settings suffice; when they can be fixed, the
     * system dialog is shown and the answer comes back in onActivityResult.
     */
    private void checkSettingsAndLocate() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(request).build();

        LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest).addOnCompleteListener(task -> {
            try {
                task.getResult(ApiException.class);
                locate();
            } catch (ApiException exception) {
                if (exception.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                        && exception instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) exception).startResolutionForResult(activity, REQUEST_LOCATION_SETTINGS);
                        return;
                    } catch (IntentSender.SendIntentException e) {
                        // Falls through to no result.
                    }
                }
                deliver(null);
            }
        });
    }

    /**
     * The last known location, or else the first live update.
     */
    private void locate() {
        locationClient.getLastLocation()
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        resolveCity(location);
                    } else {
                        requestSingleUpdate();
                    }
                })
                .addOnFailureListener(e -> deliver(null));
    }

    private void requestSingleUpdate() {
        LocationRequest request = LocationRequest.create();
        request.setInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Application application = activity.getApplication();
        Application.ActivityLifecycleCallbacks[] release = new Application.ActivityLifecycleCallbacks[1];
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                locationClient.removeLocationUpdates(this);
                application.unregisterActivityLifecycleCallbacks(release[0]);
                if (!locationResult.getLocations().isEmpty()) {
                    resolveCity(locationResult.getLocations().get(0));
                } else {
                    deliver(null);
                }
            }
        };
        release[0] = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    locationClient.removeLocationUpdates(callback);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        };
        application.registerActivityLifecycleCallbacks(release[0]);
        locationClient.requestLocationUpdates(request, callback, Looper.getMainLooper())
                .addOnFailureListener(e -> {
                    application.unregisterActivityLifecycleCallbacks(release[0]);
                    deliver(null);
                });
    }

    /**
     * Only a place in the Netherlands counts as detected.
     */
    private void resolveCity(Location location) {
        AppUtils.getGeoInfo(activity, location.getLatitude(), location.getLongitude())
                .continueWith(geoTask -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return null;
                    }
                    Pair<String, String> result = geoTask.isFaulted() ? null : geoTask.getResult();
                    if (result == null || !"NL".equals(result.second)) {
                        deliver(null);
                        return null;
                    }
                    ModelLocationSettings settings = new ModelLocationSettings();
                    settings.selectType = SettingsLocation.SELECTION_TYPE_AUTOMATIC;
                    settings.cityName = result.first;
                    // A detected position has no list entry, so there is no slug or province.
                    settings.slug = "";
                    settings.province = "";
                    settings.latLon = new LocationPointModel(location.getLatitude(), location.getLongitude());
                    deliver(settings);
                    return null;
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    private void deliver(ModelLocationSettings settings) {
        if (resultListener != null) {
            resultListener.onResult(settings);
        }
    }
}
