/*
 * Runs the first-launch location choice as a chain of dialogs over a portrait activity. A
 * non-cancelable first dialog offers manual or automatic location. Automatic goes through
 * LocationHelper, whose result listener saves settings through the presenter and opens
 * MainActivity. Manual opens a second dialog with a search field, a popular-cities list and voice
 * input; picking a city saves it through SettingsLocation and opens MainActivity. onActivityResult
 * puts speech results into the open search field and forwards every result to LocationHelper.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Capture;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.LocationHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.CitiesRequestManager;
import nl.brabetor.app.recyclerview.adapter.impl.CityAdapter;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class OnBoardingActivityDialog extends AppCompatActivity {

    /**
     * Request code for the speech recognizer; onActivityResult matches on it to route the spoken
     * text.
     */
    public final int SPEACH_RECOGNIZEER_CODE = 2;

    private AlertDialog manualCityChooserDialog;
    private LocationPresenter presenter;
    private ModelLocationSettings modelLocationSettings;
    private LocationHelper locationHelper;
    private TranslationResponseModel translation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        translation = App.getInstance().getTranslationModel();

        presenter = new LocationPresenter(this);
        modelLocationSettings = presenter.getLocationSettings();

        // The dialog is shown before locationHelper exists, which works because the auto button
        // reads locationHelper only when clicked, after onCreate has finished.
        showLocationChooserStep();

        locationHelper = new LocationHelper(this);
        locationHelper.setResultListener(modelLocationSettingsObj -> {
            // A null result leads on only when location permission is granted, using the default
            // location; without permission nothing happens and the chooser dialog stays open.
            if (modelLocationSettingsObj == null) {
                if (LocationHelper.hasLocationPermission(this)) {
                    LocationPresenter.setupLocationData(LocationHelper.getDefaultLocation());
                    setChangesAndFinish();
                }
            } else {
                modelLocationSettings = modelLocationSettingsObj;
                setChangesAndFinish();
            }

            // Recorded whether or not a location was obtained.
            ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION,
                    ClickStreamPage.ONBOARDING, ClickStreamButtonLocation.ONBOARDING_AUTO_DETECT,
                    ClickStreamEventGroup.LOCATION_POPUP);
        });

        ClickStreamHelper.registerImpression(ClickStreamName.LOCATION_POPUP, ClickStreamPage.ONBOARDING,
                ClickStreamEventGroup.LOCATION_POPUP);
        ClickStreamHelper.registerPageViewEventGroup(ClickStreamPage.ONBOARDING, ClickStreamEventGroup.LOCATION_POPUP,
                ClickStreamSourceManager.getCurrentClickStreamSource());

        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.ONBOARDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Speech results are used only while the manual dialog is showing; its dismiss listener
        // nulls the field, so results arriving after it closes are ignored.
        if (requestCode == SPEACH_RECOGNIZEER_CODE
                && manualCityChooserDialog != null
                && manualCityChooserDialog.isShowing()) {

            if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
                List<String> spokenResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first recognized phrase is used; setting it as text fires the
                // TextWatcher, which runs the city search.
                if (!Utility.isEmpty(spokenResults)) {
                    ((EditText) manualCityChooserDialog.findViewById(R.id.loc_search))
                            .setText(spokenResults.get(0));
                }
            }
        }

        // Forwarded for every request code, including the speech code, so LocationHelper can pick
        // out its own results.
        if (locationHelper != null)
            locationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (locationHelper != null)
            locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showLocationChooserStep() {
        // Without a translation model no dialog is built, and the activity shows nothing of its
        // own.
        if (translation == null)
            return;

        View layout = LayoutInflater.from(this).inflate(R.layout.onboard_location_choose, null);
        AlertDialog onboardChooseDialog = new AlertDialog.Builder(this, R.style.RoundedCornersDialog)
                .setView(layout).create();

        Button manualButton = layout.findViewById(R.id.loc_manual);
        Button autoButton = layout.findViewById(R.id.loc_auto);

        ((TextView) layout.findViewById(R.id.loc_choose_title)).setText(translation.getMap().onBoardingLocationTitle());
        ((TextView) layout.findViewById(R.id.loc_choose_msg)).setText(translation.getMap().onBoardingLocationMsg());

        manualButton.setText(translation.getMap().onBoardingManualButton());
        autoButton.setText(translation.getMap().onBoardingAutoButton());

        View.OnClickListener clickListener = view -> {
            if (view == manualButton) {
                // The first dialog is dismissed before the manual chooser opens; the manual
                // chooser's cancel button builds a new first dialog.
                onboardChooseDialog.dismiss();
                showManualLocationChooser();
            } else if (view == autoButton) {
                locationHelper.requestAutoLocation();
            }
        };

        manualButton.setOnClickListener(clickListener);
        autoButton.setOnClickListener(clickListener);

        onboardChooseDialog.setCancelable(false);
        onboardChooseDialog.setCanceledOnTouchOutside(false);
        onboardChooseDialog.show();
    }

    private void showManualLocationChooser() {
        if (translation == null)
            return;

        View layout = LayoutInflater.from(this).inflate(R.layout.onboard_manual_search, null);
        AlertDialog location_choose_dialog = new AlertDialog.Builder(this, R.style.RoundedCornersDialog)
                .setView(layout)
                .create();

        EditText locTextInput = layout.findViewById(R.id.loc_search);
        RecyclerView locationsList = layout.findViewById(R.id.locations_list);
        Button cancelButton = layout.findViewById(R.id.action_cancel);
        TextView popularsTitleView = layout.findViewById(R.id.onboard_popular_title);

        locTextInput.setHint(translation.getMap().SEARCH_PLACEHOLDER);
        popularsTitleView.setText(translation.getMap().onBoardingPopularLocations());

        locationsList.setLayoutManager(new LinearLayoutManager(this));

        CityAdapter cityAdapter = new CityAdapter(this, itemsItem -> {
            ModelLocationSettings settings = new ModelLocationSettings();
            settings.cityName = itemsItem.getName();
            settings.slug = itemsItem.getSlug();
            settings.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
            settings.province = itemsItem.getProvince();

            // Unlike the automatic path, this selection is saved directly through SettingsLocation
            // and does not go through the presenter.
            if (itemsItem.getGps() != null) {
                settings.latLon = new LocationPointModel(itemsItem.getGps().getLat(), itemsItem.getGps().getLon());
            } else {
                //if list item has no location, use the default location from the app properties
                settings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
            }

            SettingsLocation.getInstance(App.getAppContext()).saveLocationSettings(settings);

            ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_CITY_LOCATION,
                    ClickStreamPage.ONBOARDING, ClickStreamButtonLocation.ONBOARDING_MANUAL_CHOOSE,
                    ClickStreamEventGroup.LOCATION_POPUP);

            goToNextActivity();
        }, R.layout.card_city_onboarding);

        locationsList.setAdapter(cityAdapter);

        // Holds the popular-cities response after the first successful fetch, so clearing the
        // search field later refills the list without a new request; until a response arrives,
        // each clear sends another request.
        Capture<Response> popularCitiesCapture = new Capture<>();

        Runnable populateRunnable = () -> {
            if (popularCitiesCapture.get() != null) {
                popularsTitleView.setVisibility(View.VISIBLE);
                cityAdapter.update(popularCitiesCapture.get(), null);
                return;
            }

            CitiesRequestManager.getInstance().getPopularLocations(this,
                    new SimpleNetCallback<Response>() {
                        @Override
                        public void onSuccess(Response response, int requestKey) {
                            popularsTitleView.setVisibility(View.VISIBLE);
                            popularCitiesCapture.set(response);
                            cityAdapter.update(response, null);
                        }
                    });
        };
        populateRunnable.run();

        locTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                // A field of only spaces counts as empty and shows the popular list again.
                if (query.trim().length() == 0) {
                    populateRunnable.run();
                    return;
                }

                // Every keystroke sends a search for page 0 of results.
                CitiesRequestManager.getInstance().getCitySearchResults(
                        OnBoardingActivityDialog.this, query, 0,
                        new SimpleNetCallback<Response>() {
                            @Override
                            public void onSuccess(Response response, int requestKey) {
                                // Drops stale responses: if the user typed "Bre" and then "Breda",
                                // a late response for "Bre" no longer matches the field and is
                                // discarded.
                                if (query.equals(locTextInput.getText().toString())) {
                                    // The popular-cities title is hidden while search results are
                                    // listed and shown again when the popular list returns.
                                    popularsTitleView.setVisibility(View.GONE);
                                    cityAdapter.update(response, null);
                                }
                            }
                        });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cancelButton.setText(translation.getMap().onBoardingCancelButton());
        cancelButton.setOnClickListener(view -> {
            location_choose_dialog.dismiss();
            showLocationChooserStep();
        });

        layout.findViewById(R.id.action_mic)
                .setOnClickListener(v -> AppUtils.displaySpeechRecognizer(this, SPEACH_RECOGNIZEER_CODE));

        // Neither dialog can be closed by back or an outside tap, so the user leaves onboarding
        // only by choosing a location.
        location_choose_dialog.setCancelable(false);
        location_choose_dialog.setCanceledOnTouchOutside(false);

        // kept so that onActivityResult can check whether the dialog is showing
        manualCityChooserDialog = location_choose_dialog;
        manualCityChooserDialog.setOnDismissListener(dialogInterface -> manualCityChooserDialog = null);
        manualCityChooserDialog.show();
    }

    private void setChangesAndFinish() {
        // Hands the current settings to the presenter before leaving; on the null-result path
        // these are the ones read in onCreate.
        presenter.setupLocationDataForFirstLaunched(modelLocationSettings);
        goToNextActivity();
    }

    private void goToNextActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes onboarding from the back stack, so Back in MainActivity does not
        // return here.
        finish();
    }

}
