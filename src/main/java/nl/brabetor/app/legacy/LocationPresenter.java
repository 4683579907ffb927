package nl.brabetor.app.legacy;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.settings.SettingsLocation;

/**
 * Reads and saves the chosen location and loads the popular cities for a location screen.
 */
public class LocationPresenter {

    public interface ContractView {
        void showProgress();

        void hideProgress();

        void setPopularCities(Response response);

        void finishActivity();
    }

    private final AppCompatActivity activity;
    /**
     * Null after destroy; every reply checks it before touching the view.
     */
    private ContractView view;

    public LocationPresenter(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void attachView(ContractView view) {
        this.view = view;
    }

    /**
     * Stores the settings as the app's location; null fields keep their stored values.
     */
    public static void setupLocationData(ModelLocationSettings settings) {
        // Static, so it can be called without a presenter instance.
        SettingsLocation.getInstance(App.context()).saveLocationSettings(settings);
    }

    /**
     * Stores the location chosen during onboarding, the same way as any later choice.
     */
    public void setupLocationDataForFirstLaunched(ModelLocationSettings settings) {
        setupLocationData(settings);
    }

    /**
     * A snapshot of the stored location settings; without a saved location these are the app
     * property defaults.
     */
    public ModelLocationSettings getLocationSettings() {
        SettingsLocation settingsLocation = SettingsLocation.getInstance(App.context());
        // A new object on each call; it does not follow later saves.
        ModelLocationSettings settings = new ModelLocationSettings();
        settings.selectType = settingsLocation.getLocationSelectionType();
        settings.cityName = settingsLocation.getCityName();
        settings.province = settingsLocation.getProvince();
        settings.slug = settingsLocation.getSlug();
        settings.latLon = settingsLocation.getLatLon();
        settings.range = settingsLocation.getRange();
        return settings;
    }

    /**
     * Loads the popular cities into the view, with the progress shown meanwhile. Offline, the
     * request runs again once the activity is back online.
     */
    public void viewIsReady() {
        // The view must be attached before this call; only the replies check for null.
        view.showProgress();
        RequestManager.getPopularCities(activity, new SimpleNetCallback<Response>() {
            @Override
            public void onSuccess(Response response, int code) {
                // destroy() nulls view, so a reply arriving after it is dropped.
                if (view == null) return;
                view.hideProgress();
                view.setPopularCities(response);
            }

            @Override
            public void onFailure(Object failureResult, String message, int code) {
                if (view == null) return;
                // On failure only the progress is hidden; setPopularCities is not called.
                view.hideProgress();
            }
        });
    }

    /**
     * Detaches the view, so a reply that arrives later is dropped.
     */
    public void destroy() {
        view = null;
    }
}
