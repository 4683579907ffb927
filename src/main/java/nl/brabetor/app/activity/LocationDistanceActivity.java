/*
 * Lets the user choose a center point and a distance on a map and hands them back as a
 * ModelLocationSettings result. onCreate reads the settings from the launching intent, fills the
 * bar texts and seek bar, and after the first layout asks the map fragment for its map. onMapReady
 * centers the camera, then checkMap polls until the camera is usable before viewIsReady draws the
 * radius circle and center marker and wires the map, seek bar and button listeners. Each camera
 * move copies the new target into mLocationSettings and starts a CityNameTask that
 * reverse-geocodes it off the UI thread and shows the resulting name. onClickUpdate returns the
 * edited settings, optionally saving them first.
 */
package nl.brabetor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.helper.Compat;
import nl.brabetor.app.helper.MapUtils;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationDistanceActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Working settings edited in place by the listeners and the background task, and returned as
     * the result; set in onCreate before anything reads it.
     */
    ModelLocationSettings mLocationSettings;
    SeekBar seekBar;
    TextView textViewDistance;
    TextView textViewCityName;
    TextView buttonUpdate;
    Circle circle;
    Marker centerMarker;
    MarkerOptions markerOptions;
    private GoogleMap mMap;
    private TextView title;
    private TranslationResponseModel translate;
    /**
     * City name at launch, compared in onClickUpdate to tell whether the user picked a new place;
     * stays empty when the intent carries no settings.
     */
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_distance);

        final View decor = findViewById(R.id.top_gradient_decorator);

        Compat.setDecorFitsStatusBar(getWindow(), false);

        // Sizes the top gradient decorator to the top system-bar inset and gives the root view a
        // bottom margin equal to the bottom inset; the comparisons skip requestLayout when nothing
        // changed, and returning CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            if (decor.getLayoutParams().height != systemBars.top) {
                decor.getLayoutParams().height = systemBars.top;
                decor.requestLayout();
            }
            if (((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin != systemBars.bottom) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = systemBars.bottom;
                v.requestLayout();
            }

            return WindowInsetsCompat.CONSUMED;
        });

        translate = App.getInstance().getTranslationModel();

        // Without a settings extra a fresh ModelLocationSettings is used and cityName keeps its
        // empty value.
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
                if (mLocationSettings != null) {
                    cityName = mLocationSettings.cityName;
                }
            } else {
                mLocationSettings = new ModelLocationSettings();
            }
        } else {
            mLocationSettings = new ModelLocationSettings();
        }

        buttonUpdate = findViewById(R.id.right_btn);
        buttonUpdate.setVisibility(View.VISIBLE);

        buttonUpdate.setText(getTextByKey(LocationEnum.SELECTEER.getValue(),translate));


        textViewCityName = findViewById(R.id.bar_subtitle);

        title = findViewById(R.id.bar_title);
        title.setText(getTextByKey(LocationEnum.AFSTAND_TOT.getValue(),translate));

        findViewById(R.id.nav_back).setOnClickListener((v) -> finish());

        seekBar = findViewById(R.id.seekBar);

        textViewDistance = findViewById(R.id.textViewDistance);

        textViewDistance.setText(mLocationSettings.range + " km");

        textViewCityName.setText(mLocationSettings.cityName);

        // Initial progress equals the stored range, while user changes store progress + 1 (see
        // onProgressChanged); no listener is attached yet, so this call does not change the range.
        seekBar.setProgress(mLocationSettings.range);

        final View rootView = findViewById(android.R.id.content);
        // Defers getMapAsync until the first layout pass; the listener removes itself so it runs
        // once, and does nothing if the activity is already finishing or destroyed.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rootView.removeOnLayoutChangeListener(this);

                if (isDestroyed()) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }

                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                if (mapFragment != null) {
                    mapFragment.getMapAsync(LocationDistanceActivity.this);
                }
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        markerOptions = new MarkerOptions();
        // Zoom 11 on the stored point; the circle and marker come later, once checkMap finds the
        // camera target set.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon), 11.0f));
        checkMap();
    }

    private void checkMap() {
        // Retries every 1000 ms until the camera target latitude is nonzero, stopping if the
        // activity goes away; a target lying exactly on latitude 0 keeps it polling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isDestroyed()) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }

                if (mMap.getCameraPosition().target.latitude != 0) {
                    LocationDistanceActivity.this.runOnUiThread(() -> {
                        viewIsReady();
                    });
                } else {
                    checkMap();
                }
            }
        }, 1000);
    }


    // Draws the given icon on top of the center oval.
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int resId) {

        // The bitmap takes the oval's intrinsic size, and the icon is drawn second, offset 40 px
        // right and 20 px down, so it sits on top and anything past the oval's edge is cut off.
        Drawable vectorDrawableCenter = ContextCompat.getDrawable(context, R.drawable.ovalcenter);
        vectorDrawableCenter.setBounds(0, 0, vectorDrawableCenter.getIntrinsicWidth(), vectorDrawableCenter.getIntrinsicHeight());
        Drawable vectorDrawable = ContextCompat.getDrawable(context, resId);
        vectorDrawable.setBounds(40, 20, vectorDrawable.getIntrinsicWidth() + 40, vectorDrawable.getIntrinsicHeight() + 20);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawableCenter.getIntrinsicWidth(), vectorDrawableCenter.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawableCenter.draw(canvas);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void viewIsReady() {

        // Range is in kilometres and the circle radius in metres, e.g. range 5 gives 5000.
        float currentRadius = mLocationSettings.range * 1000;


        circle = mMap.addCircle(new CircleOptions()
                .center(new LatLng(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon))
                .radius(currentRadius)
                .strokeColor(getResources().getColor(R.color.mapCircleRadiusRed))
                .fillColor(getResources().getColor(R.color.mapCircleRadiusBlue))
                .strokeWidth(5));

        // Animates over 1000 ms to the camera update MapUtils derives from the circle; the seek
        // bar listeners repeat this so the view follows the radius.
        mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);

        // A tap pans to the tapped point at the current zoom; the resulting camera moves go
        // through onCameraMove, which recenters the circle and marker.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                CameraPosition.Builder cameraPosition = new CameraPosition.Builder().target(latLng);

                cameraPosition.zoom(mMap.getCameraPosition().zoom);

                CameraUpdate update = CameraUpdateFactory
                        .newCameraPosition(cameraPosition.build());

                mMap.animateCamera(update);
            }
        });
        //Add marker in screen center

        centerMarker = mMap.addMarker(markerOptions
                .position(mMap.getCameraPosition().target)
                .icon(bitmapDescriptorFromVector(this, R.drawable.baseline_navigate_next_orange)));


        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                circle.setCenter(mMap.getCameraPosition().target);

                centerMarker.setPosition(mMap.getCameraPosition().target);

                // These fields are written on the UI thread while CityNameTask reads and may replace
                // latLon in the background.
                mLocationSettings.latLon.lat = mMap.getCameraPosition().target.latitude;
                mLocationSettings.latLon.lon = mMap.getCameraPosition().target.longitude;


                // execute() queues each task on AsyncTask's default serial executor, so every move
                // event adds a lookup and they run one after another, each reading latLon when it
                // starts.
                CityNameTask task = new CityNameTask();
                task.execute();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress p maps to p + 1 km, so the lowest position is 1 km; e.g. progress 24
                // shows 25 km and a 25000 m radius.
                progress++;

                textViewDistance.setText(progress + " km");

                mLocationSettings.range = progress;

                circle.setRadius(mLocationSettings.range * 1000);

                mMap.animateCamera(MapUtils.getCameraBounds(circle), 1000, null);
            }

        });
        buttonUpdate.setOnClickListener(view -> onClickUpdate());
    }

    private void onClickUpdate() {
        Intent returnIntent = new Intent();

        if (mLocationSettings != null) {
            // selectType becomes map selection only when the name is non-null and differs from the
            // launch name; otherwise the incoming selectType is kept.
            if (mLocationSettings.cityName != null && !mLocationSettings.cityName.equals(cityName)) {
                mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_FROM_MAP;
            }
        }

        if (getIntent() != null) {
            // AUTO_SAVE defaults to false; when set, the settings go to
            // LocationPresenter.setupLocationData before being returned.
            boolean autoSave = getIntent().getBooleanExtra(ModelLocationSettings.AUTO_SAVE, false);
            if (autoSave) {
                LocationPresenter.setupLocationData(mLocationSettings);
            }
        }

        // The result is always RESULT_OK with the settings, whether or not anything changed.
        returnIntent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void changeCityName() throws IOException {

        // Geocoder.getFromLocation blocks on a lookup, which is why this runs inside CityNameTask;
        // an IOException propagates to the task, leaving the name unchanged.
        Geocoder geo = new Geocoder(this, Locale.ENGLISH);

        List<Address> addresses = geo.getFromLocation(mLocationSettings.latLon.lat, mLocationSettings.latLon.lon, 1);

        // No address found resets name, slug, selection type and coordinates to the app defaults
        // from Api.appProps; the camera is not moved to those coordinates.
        if (addresses == null || addresses.size() <= 0) {
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_DEFAULT;
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            return;
        }

        // Any country code other than "NL", including null, also resets to the app defaults.
        if (!"NL".equals(addresses.get(0).getCountryCode())) {
            mLocationSettings.cityName = Api.appProps.getCity();
            mLocationSettings.slug = Api.appProps.getSlug();
            mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_DEFAULT;
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            return;
        }

        // Prefers the locality, then the sub-locality, and keeps the previous name when both are
        // empty.
        mLocationSettings.cityName = TextUtils.isEmpty(addresses.get(0).getLocality()) ? (!TextUtils.isEmpty(addresses.get(0).getSubLocality()) ? addresses.get(0).getSubLocality() : mLocationSettings.cityName) : addresses.get(0).getLocality();
    }


    /**
     * Returns the translation for the two known keys, or the key itself when there is no
     * translation model, the key is unknown, or the translation is null.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {

        if (translate != null) {

            String rv = null;

            if (LocationEnum.SELECTEER.getValue().equals(key)) {
                rv = translate.getMap().getSELECT();
            } else if (LocationEnum.AFSTAND_TOT.getValue().equals(key)) {
                rv = translate.getMap().getLOCATIONRANGE();
            }

            return rv != null ? rv : key;
        } else {
            return key;
        }
    }

    /**
     * doInBackground updates mLocationSettings off the UI thread; onPostExecute runs on the UI
     * thread and shows whatever name the settings hold then, including default names.
     */
    private class CityNameTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                changeCityName();
            } catch (IOException e) {
                // On failure the trace is printed, the name stays as it was, and onPostExecute
                // still runs.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            textViewCityName.setText(mLocationSettings.cityName);
        }
    }
}
