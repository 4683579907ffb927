/*
 * Lets the user pick a city, either from popular cities listed under the current one or from
 * server search results, and returns the choice to the caller. onCreate reads the location
 * settings passed in the intent, wires the list adapter and search field, then loads popular
 * cities. Typed text is debounced into searchCity calls, while an empty field reloads popular
 * cities; setCities fills the adapter from either response. A tapped city is written into the
 * settings object, optionally persisted, and sent back as the activity result.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.Compat;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.recyclerview.adapter.impl.SearchCitiesAdapter;
import nl.brabetor.app.recyclerview.decoration.SectionItemsDecoration;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class SearchCitiesActivity extends UIAwareActivity implements SearchCitiesAdapter.EventListener {

    /**
     * Taken from the intent or freshly created in onCreate; setCities reads it, and
     * onCityItemClick overwrites it and returns it in the result intent.
     */
    ModelLocationSettings mLocationSettings;
    SearchCitiesAdapter adapter;
    private Map words = App.translations();
    private EditText editTextSearch;
    private ImageView deleteText;
    /**
     * Request code that onActivityResult matches before reading speech recognizer results.
     */
    private static final int SPEECH_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_cities);

        AppUtils.lockOrientation(this);

        View topGradientDecor = findViewById(R.id.top_gradient_decorator);

        // Lets content draw behind the system bars, so the insets listener below has to pad the
        // layout itself.
        Compat.setDecorFitsStatusBar(this.getWindow(),false);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, windowInsets) -> {
            Insets systemWindowInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()); // Add types as needed
            Insets imeWindowInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime());

            // The top gradient is sized to the status bar inset; changing it only when it differs
            // avoids a layout request on every insets dispatch.
            if(topGradientDecor.getLayoutParams().height != systemWindowInsets.top){
                topGradientDecor.getLayoutParams().height = systemWindowInsets.top;
                topGradientDecor.requestLayout();
            }

            // The root's bottom margin follows the keyboard when it is open and the navigation bar
            // otherwise; for example, an IME inset of 800 with a bar inset of 48 gives 800, while
            // an IME inset of 0 gives 48.
            if(((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin != (imeWindowInset.bottom > 0 ? imeWindowInset.bottom : systemWindowInsets.bottom)) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).bottomMargin = (imeWindowInset.bottom > 0 ? imeWindowInset.bottom : systemWindowInsets.bottom);
                v.requestLayout();
            }

            // Consuming the insets means child views do not receive them and so do not pad
            // themselves.
            return WindowInsetsCompat.CONSUMED; // Consume the insets if you've used them
        });

        /// extract location settings data
        if (getIntent() != null) {
            // Falls back to an empty settings object when no extra was passed, so
            // mLocationSettings is set for the rest of the screen's life.
            if (getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings) != null) {
                mLocationSettings = (ModelLocationSettings) getIntent().getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
            } else {
                mLocationSettings = new ModelLocationSettings();
            }
        } else
            mLocationSettings = new ModelLocationSettings();



        editTextSearch =  findViewById(R.id.app_bar_search);
        editTextSearch.setVisibility(View.VISIBLE);
        editTextSearch.setHint(words.getCITIESSEARCHPLACEHOLDER());
        deleteText = findViewById(R.id.clear_search);

        View back = findViewById(R.id.search_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener((v) -> {
            finish();
        });

        RecyclerView rv = findViewById(R.id.rv);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);

        // The adapter gets the same settings object, plus this activity as the listener that
        // receives onCityItemClick.
        adapter = new SearchCitiesAdapter(mLocationSettings, this);

        rv.setLayoutManager(linearLayout);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new SectionItemsDecoration());


        setupEditTextSearch();

        getPopularCities();
    }

    private void getPopularCities() {
        RequestManager.getPopularCities(this, wrap(new SimpleNetCallback<Response>() {
            @Override
            public void onSuccess(Response result, int code) {
                // When Utility.isEmpty reports no items, the adapter keeps its previous rows.
                if (!Utility.isEmpty(result.getItems())) {
                    setCities(result, false);
                }
            }
        }));
    }

    private String getTextByKey(String value, TranslationResponseModel translate) {
        String text = null;
        if (translate != null) {
            if (LocationEnum.IN_WELKE.getValue().equals(value)) {
                text = translate.getMap().getCITIESSEARCHPLACEHOLDER();
            }

            if (text != null) {
                return text;
            }
        }
        return value;
    }

    private void setupEditTextSearch() {

        /** Listener for the input characters */
        editTextSearch.addTextChangedListener(new TextWatcher() {

            // One handler per watcher; clearing all its pending posts before each new one means
            // only the last change within Config.SEARCH_DELAY does any work.
            final Handler scheduler = new Handler(Looper.getMainLooper());


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                scheduler.removeCallbacksAndMessages(null);
                scheduler.postDelayed(()->{
                    // Non-empty text searches and shows the clear button; emptied text hides the
                    // button and brings back the popular list.
                    if (s.length() > 0) {
                        deleteText.setVisibility(View.VISIBLE);
                        onSearchCharacter(s.toString());
                    } else {
                        deleteText.setVisibility(View.GONE);
                        getPopularCities();
                    }
                }, Config.SEARCH_DELAY);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deleteText.setOnClickListener(v -> {
            // Clearing goes through the text watcher, so the popular cities return after the usual
            // delay.
            editTextSearch.setText("");
        });

        /** Listener for the submitted input */
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // The search key submits at once, skipping the debounce delay.
                if (actionId == 3) { /* search action */

                    String value = ""+editTextSearch.getText().toString().trim();
                    onSearchCharacter(value);
                    return true;
                }
                return false;
            }

        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognizer match is used.
            String spokenText = results.get(0);

            // Putting the spoken text in the field keeps the visible query in step with the search
            // that follows.
            editTextSearch.setText(spokenText);
            onSearchCharacter(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * gets the search keyword and calls the web service
     */
    public void onSearchCharacter(String keyword) {
        RequestManager.searchCity(keyword, 0, this, wrap(new SimpleNetCallback<Response>() {
            @Override
            public void onSuccess(Response result, int code) {
                if (!Utility.isEmpty(result.getItems())) {
                    setCities(result, true);
                }
            }

        }));
    }

    public void setCities(Response response, boolean isSearch) {

        // Removes the first item whose slug and name both equal the stored city, so it does not
        // appear twice; for example, stored city A with response [A, B, C] leaves [B, C].
        Iterator<ItemsItem> it = response.getItems().iterator();

        if (mLocationSettings != null) {
            while (it.hasNext()) {
                ItemsItem itemsItem = it.next();
                // A null stored slug, as with a freshly built settings object, matches nothing.
                if (mLocationSettings.slug != null && mLocationSettings.slug.equals(itemsItem.getSlug()) && itemsItem.getName().equals(mLocationSettings.cityName)) {
                    it.remove();
                    break;
                }
            }
        }

        // The list is rebuilt from scratch on each response, so rows from earlier searches never
        // mix in.
        adapter.clear();

        // Search results are shown as one flat list. The popular view instead shows a header with
        // the current city rebuilt from the settings, then a second header over the remaining
        // cities, for example header, A, header, B, C.
        if (isSearch || mLocationSettings == null) {
            adapter.addAll(response.getItems());
        } else {

            adapter.addHeader(words.YOUR_LOCATION);
            ItemsItem currentCity = new ItemsItem();
            currentCity.setName(mLocationSettings.cityName);
            currentCity.setSlug(mLocationSettings.slug);
            currentCity.setProvince(mLocationSettings.province);
            adapter.add(currentCity);

            adapter.addHeader(words.getLOCATIONPOPULARCITIES());
            adapter.addAll(response.getItems());
        }
    }

    @Override
    public void onCityItemClick(ItemsItem city) {

        // Marks the location as picked from the list and copies the name, province and slug of the
        // tapped city over the settings.
        mLocationSettings.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
        mLocationSettings.cityName = city.getName();
        mLocationSettings.province = city.getProvince();
        mLocationSettings.slug = city.getSlug();


        /// if city gps is null, then take the default gps
        if (city.getGps() != null) {
            mLocationSettings.latLon = new LocationPointModel(city.getGps().getLat(), city.getGps().getLon());
        } else {
            // Cities without coordinates get the app-wide default latitude and longitude, so
            // latLon is set in both branches.
            mLocationSettings.latLon = new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }


        // Only callers that set the AUTO_SAVE extra get the choice persisted here; others receive
        // it only through the result intent.
        if (getIntent() != null && getIntent().getBooleanExtra(ModelLocationSettings.AUTO_SAVE, false)) {
            LocationPresenter.setupLocationData(mLocationSettings);
        }

        Intent intent = new Intent();

        intent.putExtra(ModelLocationSettings.TagModelLocationSettings, mLocationSettings);

        // The caller reads the updated settings from the TagModelLocationSettings extra under
        // RESULT_OK.
        setResult(RESULT_OK, intent);

        finish();

    }

}
