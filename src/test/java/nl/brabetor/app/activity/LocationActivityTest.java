/*
 * Drives the location screen two ways: from the home tab's city label, where tapping a popular
 * city saves it and finishes the screen, and through the detect button, where the shadowed
 * Geocoder decides whether the device's point counts as Dutch. The Places shadow reads a static
 * address that detect sets before each launch, so that field is state shared between the helper
 * and the shadow. Results are handed back to MainActivity with receiveResult, so its result
 * handling runs and the home label can refresh.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.fragment.HomeFragment;
import nl.brabetor.app.network.manager.Api;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J44: the city label opens the location screen; a popular city or a detected Dutch place becomes the app's location. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    /** Stands in for the device's geocoding service: every point lies at the address set here. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Static because Robolectric creates the shadow itself and the shadow must still read what
         * detect set. The value lasts across calls, so each detect overwrites it before building
         * the activity.
         */
        static Address at;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A null address gives an empty list, not null. Otherwise it gives one result whatever
            // the coordinates and maxResults are.
            return at == null ? new ArrayList<>() : Collections.singletonList(at);
        }
    }

    @Test
    public void aPopularCityChosenFromTheHomeCityLabelIsSavedAndHomeShowsIt() {
        // The guest setup stores Amsterdam as the city, which the screen shows first below.
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment may not be attached right after setup, so the click waits until home()
        // finds its view.
        Run.until("the home screen", () -> home(main) != null);
        home(main).findViewById(R.id.location_name).performClick();
        // The click asks for LocationActivity with a result; the shadow records the intent instead
        // of launching it, so the test builds the activity from that same intent.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RequestCodes.OPEN_LOCATIONS_CODE, open.requestCode);

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, open.intent).setup().get();
        assertEquals("Amsterdam", ((TextView) location.findViewById(R.id.textCityName)).getText().toString());
        RecyclerView popular = location.findViewById(R.id.recyclerViewPopular);
        // Four popular cities are expected. While Amsterdam is stored, row 0 carries the selected
        // mark and row 2 reads Utrecht.
        Run.until("the popular cities", () -> popular.getChildCount() == 4);
        assertEquals(View.VISIBLE, popular.getChildAt(0).findViewById(R.id.imageViewSelected).getVisibility());
        assertEquals("Utrecht", ((TextView) popular.getChildAt(2).findViewById(R.id.textViewSearchItem)).getText().toString());
        popular.getChildAt(2).performClick();

        assertTrue(location.isFinishing());
        SettingsLocation saved = SettingsLocation.getInstance(App.context());
        assertEquals("Utrecht", saved.getCityName());
        // A picked popular city is saved as a lower-case city filter plus the 25 km radius, not as
        // coordinates; compare the geo_lat/geo_lon filter that detection saves in the next test.
        assertEquals("&filter.cities=utrecht&filter.geo_dist=25", saved.getLocationFilter());
        // Passes LocationActivity's result code and intent to MainActivity as the system would
        // when the screen closes.
        shadowOf(main).receiveResult(open.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // Lets posted UI work settle before the label is read.
        Run.idle(100);
        assertEquals("Utrecht", ((TextView) home(main).findViewById(R.id.location_name)).getText().toString());
    }

    @Test
    @Config(shadows = Places.class)
    public void detectingADutchPlaceKeepsItsPointAndAPlaceAbroadFallsBackToTheDefaultCityWithANotice() {
        Run.guest();
        Activity nl = detect("Utrecht", "NL");
        assertTrue(nl.isFinishing());
        SettingsLocation saved = SettingsLocation.getInstance(App.context());
        assertEquals("Utrecht", saved.getCityName());
        assertEquals(SettingsLocation.SELECTION_TYPE_AUTOMATIC, saved.getLocationSelectionType());
        // Automatic selection keeps the device's point 52.09, 5.12 set by detect, with the 25 km
        // radius, rather than the city name.
        assertEquals("&filter.geo_lat=52.09&filter.geo_lon=5.12&filter.geo_dist=25", saved.getLocationFilter());

        // The same saved settings instance is read again; after a Belgian place the city reverts
        // to the app's configured default city.
        Activity abroad = detect("Antwerpen", "BE");
        assertEquals(Api.appProps.getCity(), saved.getCityName());
        assertEquals(SettingsLocation.SELECTION_TYPE_DEFAULT, saved.getLocationSelectionType());
        // detect already waited for this dialog to show, so the latest dialog is the notice.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(App.translations().AUTO_DETECT_FAILED_TITLE, ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // The screen stays open until the notice is dismissed; its positive button then finishes
        // it.
        assertFalse(abroad.isFinishing());
        notice.findViewById(R.id.positive_button).performClick();
        assertTrue(abroad.isFinishing());
    }

    /** Taps "detect" with location allowed, GPS on and the device at 52.09, 5.12, which geocodes to the place. */
    private static Activity detect(String place, String country) {
        // Set before the activity is built, so the shadow's getFromLocation answers with this
        // place.
        Places.at = new Address(Locale.ENGLISH);
        Places.at.setLocality(place);
        Places.at.setCountryCode(country);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.09);
        here.setLongitude(5.12);
        here.setTime(System.currentTimeMillis());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled and given a last known fix on the shadow LocationManager, so the
        // app can read a position without live updates.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.auto_location_button).performClick();
        // Either outcome ends the wait: finishing (a Dutch place) or a showing dialog (abroad).
        // The && binds tighter than ||, so the dialog must exist and be showing.
        Run.until("the detected place", () -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static View home(MainActivity main) {
        // Looks two levels deep: the activity's fragments are tab containers, and HomeFragment
        // lives in a container's child fragment manager.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) return f.getView();
            }
        }
        // Null until the fragment has a view; callers poll on it with Run.until.
        return null;
    }
}
