/*
 * Shows the locations of one store in a paged list, sorted by distance from the stored position
 * or, after a letter is tapped, alphabetically by city name. Each page is fetched at an offset
 * equal to the number of rows the adapter already holds; scrolling to the end asks for the next
 * page. A generation counter, bumped on each letter tap, makes callbacks from earlier requests do
 * nothing, and isLoading stops overlapping page requests. In alphabetical mode, pages of 100 keep
 * loading until a city with the tapped letter appears, a page comes back empty, or the screen is
 * destroyed.
 */
package nl.brabetor.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocation;
import nl.brabetor.app.dataModel.ModelLocationList;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.network.manager.request.StoreRequestManager;
import nl.brabetor.app.recyclerview.adapter.impl.AlphabetAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.LocationItemAdapter;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationsActivity extends NetworkAwareActivity implements AlphabetAdapter.EventListener {
    /**
     * Values for sortStrategy; each is passed straight to the location request as the sort order.
     */
    public static final int STRATEGY_DISTANCE = 1;
    public static final int STRATEGY_ALPHABETICAL = 2;

    private final String TAG = LocationsActivity.class.getName();
    /**
     * Default page size; requestLimit falls back to it after every request is sent.
     */
    private static final int PAGE_SIZE = 50;

    private ImageView back;
    private TextView tabTitle;
    private RecyclerView rv, rvAlphabet;
    /**
     * Limit for the next request only. It is raised to 100 when a letter search misses and reset
     * to PAGE_SIZE right after each request is issued.
     */
    private int requestLimit = PAGE_SIZE;
    private LocationItemAdapter adapter;
    AlphabetAdapter alphabetAdapter;
    int sortStrategy;
    private boolean isLoading, destroyed;
    /**
     * Compared with the value captured when a request starts; a mismatch means the user tapped a
     * letter since then, so that response is dropped.
     */
    private int requestGeneration;
    private int storeId, storeCount;
    private String storeName;

    private TranslationResponseModel translate;
    private LinearLayoutManager mLayoutManager;


    private View progressLayout;
    private ImageView imageView;

    private EndReachScrollListener endReachListener = new EndReachScrollListener() {
        @Override
        public void onEndReached() {
            // Requires more than one adapter item, so the scroll listener cannot start paging
            // before the first load has filled the list. isLoading blocks a second page while one
            // is in flight, and destroyed stops paging after onDestroy. An empty letter sends the
            // response through the plain append path.
            if (adapter.getItemCount() > 1 && !destroyed && !isLoading) {
                getStoreLocations(sortStrategy, "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        translate = App.getInstance().getTranslationModel();
        setupTabBar();

        progressLayout = findViewById(R.id.layout_progress);
        storeId = getIntent().getIntExtra(Tag.STORE_ID, 0);
        storeCount = getIntent().getIntExtra(Tag.STORE_LOCATIONS_COUNT, 0);
        storeName = getIntent().getStringExtra("STORE_NAME");
        // For example, 12 locations of a store named X give "12 <translated title> X"; the title
        // falls back to the raw key when no translation is loaded.
        String headerTitle = storeCount + " " + getTextByKey(LocationEnum.LOCATIES.getValue(), translate) + " " + storeName;
        String headerFormat = LocationEnum.translation(translate, LocationEnum.LOCATION_HEADER);
        // The translated header text is used as a format pattern with the store name as its only
        // argument; a missing pattern gives an empty description.
        String headerDesc = TextUtils.isEmpty(headerFormat) ? "" : String.format(headerFormat, storeName);

        rvAlphabet = findViewById(R.id.rvLocations);
        alphabetAdapter = new AlphabetAdapter(this);
        // The letter index never scrolls on its own, so every letter returned by the server has to
        // fit on screen.
        rvAlphabet.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvAlphabet.setAdapter(alphabetAdapter);

        rv = findViewById(R.id.rv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new LocationItemAdapter(this, headerTitle, headerDesc, storeCount);

        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
        // The first load always uses distance order; alphabetical order is entered only through
        // onAlphabetItemClick.
        sortStrategy = STRATEGY_DISTANCE;
        rv.addOnScrollListener(endReachListener);
        getStoreLocations(sortStrategy, "");

        // The progress layout is shown by the layout at start and is hidden by whichever of this
        // call and the first location load finishes with a result.
        getAlphabetList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPageView();
    }

    /**
     * The alphabet argument is non-empty only for a letter search; paging calls pass "" and so
     * just append.
     */
    private void getStoreLocations(int sortStrategy, String alphabet) {
        isLoading = true;
        // Captured per request so the callbacks below can tell whether a newer letter search has
        // replaced this one.
        final int generation = requestGeneration;
        BaseCallback<ModelLocationList> baseCallback = new BaseCallback<ModelLocationList>() {
            @Override
            public void onSuccess(ModelLocationList model, int statusCode) {
                if (generation != requestGeneration) return;
                isLoading = false;
                final List<ModelLocation> items = model.getItems();
                // An empty page ends paging and also ends a letter search that ran out of data.
                // isLoading is already cleared, so a later scroll may ask again.
                if (Utility.isEmpty(items)) {
                    progressLayout.setVisibility(View.GONE);
                    return;
                }
                // The letter search appends the page with updateData, then looks for the letter
                // only inside this new page.
                if (sortStrategy == STRATEGY_ALPHABETICAL && !TextUtils.isEmpty(alphabet)) {
                    adapter.updateData(items, storeName);
                    int position = findItemPosition(items, alphabet);
                    if (position >= 0) {
                        // Converts the index within this page to a list row. For example, if
                        // getSize() is 150 after a 50-item page and the match is at index 3, the
                        // row is 150 + 1 - 50 + 3 = 104; the +1 matches the offset used in
                        // onAlphabetItemClick.
                        mLayoutManager.scrollToPositionWithOffset((adapter.getSize() + 1) - items.size() + position, 0);
                        adapter.notifyDataSetChanged();
                        progressLayout.setVisibility(View.GONE);
                    } else if (!destroyed) {
                        // Letter not loaded yet: fetch a larger page and search again
                        requestLimit = 100;
                        // The offset of this next call is the new getSize(), so it fetches the 100
                        // rows after the page just added. The call sets isLoading back to true.
                        getStoreLocations(sortStrategy, alphabet);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    // Distance pages and alphabetical pages loaded by scrolling both end here.
                    adapter.update(items, storeName);
                }
            }

            @Override
            public void onFailure(Object response, String message, int code) {
                if (generation != requestGeneration) return;
                isLoading = false;
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onInvalidResponse() {
                if (generation != requestGeneration) return;
                isLoading = false;
                progressLayout.setVisibility(View.GONE);
            }
        };

        // getLocation parses the stored JSON on each call, so latitude and longitude each come
        // from their own parse.
        final double lat = getLocation().lat;
        final double lng = getLocation().lon;
        final int offset = adapter.getSize();
        final int limit = requestLimit;

        RequestManager.getStoreLocations(this, storeId, offset, limit, sortStrategy, lat, lng, baseCallback);
        Log.d("loc_study", String.format("offset: %s, limit: %s", offset, limit));
        // The reset happens after the request is built, so a raised limit of 100 applies to
        // exactly one request.
        requestLimit = PAGE_SIZE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read by the scroll listener and by the letter retry loop, so neither starts a request
        // once the screen is gone.
        destroyed = true;
        rv.removeOnScrollListener(endReachListener);
    }

    /**
     * Reads the saved position as a JSON-like string and parses it with Gson. When nothing is
     * saved, it builds a string from the app's default latitude and longitude in the same shape,
     * so the parse always has input.
     */
    public LocationPointModel getLocation() {
        final double latDefault = Api.appProps.getDefaultLatitude();
        final double lngDefault = Api.appProps.getDefaultLongitude();
        String latLon = SharedPreferencesHelper.getLatLong(this, SharedPreferenceKeys.LAT_LONG,
                "{lat=" + latDefault + ",lon=" + lngDefault + "}");
        return new Gson().fromJson(latLon, LocationPointModel.class);
    }

    @Override
    public void onAlphabetItemClick(String alphabet) {
        if (sortStrategy == STRATEGY_ALPHABETICAL) {
            int position = findItemPosition(adapter.getItems(), alphabet);
            if (position >= 0) {
                mLayoutManager.scrollToPositionWithOffset(position + 1, 0);
                return;
            }
        } else {
            adapter.clearList();
        }
        sortStrategy = STRATEGY_ALPHABETICAL;
        // Bumped before the request so a distance page or earlier letter search still in flight is
        // ignored when it returns.
        requestGeneration++;
        progressLayout.setVisibility(View.VISIBLE);
        getStoreLocations(sortStrategy, alphabet);
    }

    /**
     * Returns the index of the first item whose city name starts with exactly the given string,
     * compared case-sensitively on the first character. It returns -1 for a null or empty list or
     * no match. Any exception, such as an item with no city, ends the whole search with -1, even
     * if a later item would match.
     */
    private int findItemPosition(List<ModelLocation> list, String alphabet) {
        int position = -1;
        if (list == null || list.isEmpty()) return position;
        try {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getCity().getName();
                if (!TextUtils.isEmpty(name) && name.substring(0, 1).equals(alphabet)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception ex) {
            position = -1;
        }
        return position;
    }

    /**
     * Fetches the letters that have locations for this store. On success it hides the progress
     * layout, fills the index, makes the index's parent visible and sets the adapter again.
     * Failures and invalid responses change nothing, so the index stays as the layout left it.
     */
    private void getAlphabetList() {
        BaseCallback<List> baseCallback = new BaseCallback<List>() {
            @Override
            public void onSuccess(List list, int statusCode) {
                progressLayout.setVisibility(View.GONE);
                alphabetAdapter.update(list);
                ((View) rvAlphabet.getParent()).setVisibility(View.VISIBLE);
                rvAlphabet.setAdapter(alphabetAdapter);
            }

            @Override
            public void onFailure(Object response, String message, int code) {
            }

            @Override
            public void onInvalidResponse() {
            }
        };

        StoreRequestManager.getInstance().getLocationsAlphabet(this, storeId, baseCallback);
    }

    private void setupTabBar() {
        back = findViewById(R.id.imageViewTabBarLeft);
        tabTitle = findViewById(R.id.textViewTitle);
        tabTitle.setText(getTextByKey(LocationEnum.LOCATIES.getValue(), translate));
        back.setOnClickListener(view -> {
            // Records the back button as the click-stream source before the screen closes, the
            // same as the system back button.
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            finish();
        });
    }

    /**
     * Only the locations-title key is translated here; for any other key, or when no translations
     * are loaded or the translated text is null, the key itself is returned.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
        if (translationResponseModel != null) {
            String text = null;
            if (LocationEnum.LOCATIES.getValue().equals(key)) {
                text = translationResponseModel.getMap().getSTOREPAGELOCATIONSNAVIGATIONTITLE();
            }
            if (text != null)
                return text;
        }
        return key;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
    }

    /**
     * Called from onResume, so every return to the screen counts as a page view. The view is
     * recorded with the previous source before this page is set as the current source; swapping
     * the two calls would attribute the view to itself.
     */
    private void trackPageView() {
        ClickStreamHelper.registerPageView(ClickStreamPage.STORE_LOCATIONS, ClickStreamSourceManager.getCurrentClickStreamSource(), storeId);
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORE_LOCATIONS, storeId);
    }
}
