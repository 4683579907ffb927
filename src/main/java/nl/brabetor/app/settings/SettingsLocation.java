/*
 * Stores the user's chosen location (how it was selected, city, province, slug, coordinates and
 * search range) in shared preferences and turns it into query-string filters for API requests. One
 * lazily created instance serves all reads, and getters fall back to Api.appProps values or fixed
 * defaults when a key has never been written. saveLocationSettings writes only non-null fields, so
 * a partial save keeps earlier values. getLocationFilter builds either a coordinate filter or a
 * city filter, depending on the stored selection type.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.Api;

public class SettingsLocation  {

    /**
     * SELECTED_TYPE is the preference key, and its stored value is one of the four SELECTION_TYPE
     * strings that follow.
     */
    public static String SELECTED_TYPE = "SELECTED_TYPE";
    public static String SELECTION_TYPE_DEFAULT = "SELECTED_TYPE_DEFAULT";
    public static String SELECTION_TYPE_FROM_LIST = "SELECTED_TYPE_FROM_LIST";
    public static String SELECTION_TYPE_FROM_MAP = "SELECTED_TYPE_FROM_MAP";
    public static String SELECTION_TYPE_AUTOMATIC = "SELECTED_TYPE_AUTOMATIC";
    public static String RANGE = "RANGE";
    public static String CITY_NAME = "CITY_NAME";
    public static String PROVINCE = "PROVINCE";
    public static String SLUG  = "SLUG";
    public static String LAT_LONG = "LAT_LONG";

    private static SettingsLocation mInstance ;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences ;
    private Gson gson;
    private Context mContext;

    /**
     * The context passed on the first call is the one kept, and later calls with another context
     * still use it.
     */
    public static SettingsLocation getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SettingsLocation(context);
        return mInstance;
    }

    private SettingsLocation(Context context) {

        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor",
                Context.MODE_PRIVATE);
        gson = new Gson();
        mContext = context;
    }

    public static String cityName(){
        return getInstance(App.context()).getCityName();
    }

    public String getCityName(){
        // Until a city is saved, the city from Api.appProps is returned.
        return mSharedPreferences.getString(CITY_NAME,Api.appProps.getCity());
    }

    public  String getProvince(){
        return mSharedPreferences.getString(PROVINCE, "");
    }

    public String getSlug(){
        return mSharedPreferences.getString(SLUG, Api.appProps.getSlug());
    }

    public String getLocationSelectionType()
    {
        return mSharedPreferences.getString(SELECTED_TYPE,SELECTION_TYPE_DEFAULT);
    }

    public LocationPointModel getLatLon(){
        // Coordinates are read as JSON through SharedPreferencesHelper, not from
        // mSharedPreferences. A null or empty value falls back to the default latitude and
        // longitude from Api.appProps.
        String latLong = SharedPreferencesHelper.getLatLong(mContext, SharedPreferenceKeys.LAT_LONG, null);
        if(!TextUtils.isEmpty(latLong)){
            return gson.fromJson(latLong, LocationPointModel.class);
        }else {
            return new LocationPointModel(Api.appProps.getDefaultLatitude(), Api.appProps.getDefaultLongitude());
        }
    }

    public int getRange(){
        // Range defaults to 25 when none has been saved.
        return mSharedPreferences.getInt(RANGE, 25);
    }

    public void saveLocationSettings(ModelLocationSettings settings) {
        saveLocationSettings(settings.selectType, settings.cityName, settings.slug, settings.latLon, settings.range, settings.province);
    }

    /**
     * selectType is always written, even when it is null, while the other fields are written only
     * when non-null, so passing null leaves the earlier stored value in place. Coordinates go both
     * into this preference file and through SharedPreferencesHelper, and getLatLon reads the
     * latter.
     */
    public void saveLocationSettings(String selectType, String cityName, String slug, LocationPointModel latLon, Integer range, String province) {
        mEditor = mSharedPreferences.edit();

        mEditor.putString(SELECTED_TYPE, selectType);

        if (range != null)
            mEditor.putInt(RANGE, range);

        if (cityName != null)
            mEditor.putString(CITY_NAME, cityName);

        if (province != null)
            mEditor.putString(PROVINCE, province);

        if (slug != null)
            mEditor.putString(SLUG, slug );

        if (latLon != null) {
            String gsonStr = gson.toJson(latLon);
            mEditor.putString(LAT_LONG, gsonStr);
            SharedPreferencesHelper.putLatLong(mContext, SharedPreferenceKeys.LAT_LONG, gsonStr);
        }

        mEditor.apply();

        // apply updates the in-memory preferences at once, so this log already shows the new
        // values.
        printCitySettings();

    }

    /**
     * Always builds the coordinate form, whatever the selection type. For example, pre "?", lat
     * 51.5, lon 5.0 and range 25 give
     * "?filter.geo_lat=51.5&filter.geo_lon=5.0&filter.geo_dist=25".
     */
    public String getLatLongFilter(String pre) {
        LocationPointModel latLon = getLatLon();
        return pre + "filter.geo_lat=" + latLon.lat + "&filter.geo_lon=" + latLon.lon + "&filter.geo_dist=" + getRange();
    }

    public String getLocationFilter()
    {
        return getLocationFilter("&");
    }

    /**
     * Map or automatic selection gives a coordinate filter, and default or list selection gives a
     * city-slug filter, for example "&filter.cities=city-a&filter.geo_dist=25". Any other stored
     * type gives an empty string, with no prefix.
     */
    public String getLocationFilter(String pre)
    {
        String selectType = getLocationSelectionType();

        String filter = "";
        if ( SELECTION_TYPE_FROM_MAP.equals(selectType)|| SELECTION_TYPE_AUTOMATIC.equals(selectType))
        {
            filter = pre + "filter.geo_lat="+getLatLon().lat+"&filter.geo_lon="+getLatLon().lon+"&filter.geo_dist="+getRange();

        }
        else if (SELECTION_TYPE_DEFAULT.equals(selectType)|| SELECTION_TYPE_FROM_LIST.equals(selectType))
        {
            filter = pre + "filter.cities="+getSlug() +"&filter.geo_dist="+getRange();

        }

        return filter;
    }



    public void printCitySettings(){
        Log.d("printCitySettings","select type "+getLocationSelectionType()+" / cityName "+getCityName()+" / slug "+getSlug()+" / lat "+getLatLon().lat+" / lon "+getLatLon().lon+" / range "+getRange());
    }

}
