/*
 * Drives the onboarding screen end to end under Robolectric: start() runs the splash until it
 * launches onboarding, then the helpers tap the location dialog's buttons, read its city list and
 * answer the permission request. Each test ends by checking that the main screen was started and
 * what SettingsLocation kept. The static PlaceGeocoder.place is shared state: deviceAt sets it,
 * together with the shadowed last known GPS fix, so deviceAt must be called before autoDetect is
 * tapped. The geocoder shadow is registered for the whole class through @Config.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J03: on a first run the user picks a city by hand or lets the device find it; the choice is kept and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnBoardingActivityDialogTest.PlaceGeocoder.class)
public class OnBoardingActivityDialogTest {

    /** A first run: the splash gets a session and opens onboarding. */
    private static OnBoardingActivityDialog start() {
        // The splash is built fully set up with no intent, as on a first launch; the one-element
        // array lets the lambda below store the intent it finds.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Waits until the splash has started its next activity; onboarding is then built from that
        // recorded intent, so it receives exactly the extras the splash put on it.
        Run.until("onboarding", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(OnBoardingActivityDialog.class, next[0]).setup().get();
    }

    /**
     * Taps the manual choice on the first dialog and returns whichever dialog is latest
     * afterwards, which is the city chooser that tap opened.
     */
    private static Dialog manualChooser() {
        ShadowDialog.getLatestDialog().findViewById(R.id.loc_manual).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The city names the dialog's list shows, once it shows the expected number of them. */
    private static List<String> cities(Dialog dialog, int count) {
        RecyclerView list = dialog.findViewById(R.id.locations_list);
        List<String> names = new ArrayList<>();
        Run.until(count + " cities", () -> {
            // The names are rebuilt on every check so rows from an earlier layout pass never
            // count; with count 4 the wait ends only when exactly four rows are laid out.
            names.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSearchItem)).getText().toString());
            }
            return names.size() == count;
        });
        return names;
    }

    /** The device is in Utrecht, or abroad, as the location service and the geocoder report it. */
    private static void deviceAt(double lat, double lon, String country) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a fix, so a query for the last known GPS position returns these
        // coordinates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The address uses the default locale and always names Utrecht; only the country code
        // differs between tests, for example "NL" or "BE".
        PlaceGeocoder.place = new Address(Locale.getDefault());
        PlaceGeocoder.place.setLocality("Utrecht");
        PlaceGeocoder.place.setCountryCode(country);
    }

    /** The device's geocoder (Robolectric's finds nothing): every position lies in the place the test names. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the limit and returns a one-item list holding the static
            // place, which deviceAt must have set.
            return Collections.singletonList(place);
        }
    }

    /** Taps auto-detect and answers the permission question. */
    private static void autoDetect(OnBoardingActivityDialog onboarding, boolean allow) {
        ShadowDialog.getLatestDialog().findViewById(R.id.loc_auto).performClick();
        // Reads which permissions the tap asked for; the test requires coarse location to be the
        // first.
        String[] asked = shadowOf(onboarding).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric records the request but does not answer it, so the result callback is called
        // by hand with the recorded request code and a single granted or denied result; granting
        // beforehand makes a later permission check agree with that answer.
        onboarding.onRequestPermissionsResult(shadowOf(onboarding).getLastRequestedPermission().requestCode, asked,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static void opensMain(OnBoardingActivityDialog onboarding) {
        // Waits for onboarding to finish, then checks that the activity it started last is
        // MainActivity.
        Run.until("onboarding to finish", onboarding::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualChoiceSearchesBeyondThePopularCitiesAndKeepsTheCity() {
        OnBoardingActivityDialog onboarding = start();
        Dialog manual = manualChooser();
        // Before any typing, the chooser lists the four popular cities in this order.
        assertEquals(List.of("Amsterdam", "Rotterdam", "Utrecht", "Eindhoven"), cities(manual, 4));

        ((EditText) manual.findViewById(R.id.loc_search)).setText("Bre");
        // Typing "Bre" narrows the list to the single match Breda; tapping that row is the choice.
        assertEquals(List.of("Breda"), cities(manual, 1));
        ((RecyclerView) manual.findViewById(R.id.locations_list)).getChildAt(0).performClick();

        opensMain(onboarding);
        SettingsLocation settings = SettingsLocation.getInstance(onboarding);
        assertEquals("Breda", settings.getCityName());
        assertEquals("Noord-Brabant", settings.getProvince());
        // A hand-picked city is stored with the from-list selection type and the list's
        // coordinates, here a latitude of 51.59 within 0.001.
        assertEquals(SettingsLocation.SELECTION_TYPE_FROM_LIST, settings.getLocationSelectionType());
        assertEquals(51.59, settings.getLatLon().lat, 0.001);
    }

    @Test
    public void autoDetectKeepsTheCityTheDeviceIsIn() {
        OnBoardingActivityDialog onboarding = start();
        // Coordinates for Utrecht with country NL; the test expects Utrecht, the automatic
        // selection type and a longitude of 5.12 within 0.001.
        deviceAt(52.09, 5.12, "NL");
        autoDetect(onboarding, true);

        opensMain(onboarding);
        SettingsLocation settings = SettingsLocation.getInstance(onboarding);
        assertEquals("Utrecht", settings.getCityName());
        assertEquals(SettingsLocation.SELECTION_TYPE_AUTOMATIC, settings.getLocationSelectionType());
        assertEquals(5.12, settings.getLatLon().lon, 0.001);
    }

    @Test
    public void refusedPermissionStaysAndAPlaceAbroadGivesTheDefaultCity() {
        OnBoardingActivityDialog onboarding = start();
        // A position abroad, which the geocoder reports with country BE.
        deviceAt(50.85, 4.35, "BE");
        autoDetect(onboarding, false);
        // After a refusal the main looper runs for 200 ms and onboarding must still be open, so
        // auto-detect can be tapped again on the same dialog.
        Run.idle(200);
        assertFalse(onboarding.isFinishing());

        autoDetect(onboarding, true);
        opensMain(onboarding);
        SettingsLocation settings = SettingsLocation.getInstance(onboarding);
        assertEquals(SettingsLocation.SELECTION_TYPE_DEFAULT, settings.getLocationSelectionType());
        // A place outside NL is not kept; the default selection type with Amsterdam is stored
        // instead.
        assertEquals("Amsterdam", settings.getCityName());
    }

    @Test
    public void spokenWordsFillTheSearchAndClearingItBringsBackThePopularCities() {
        OnBoardingActivityDialog onboarding = start();
        Dialog manual = manualChooser();
        cities(manual, 4);
        manual.findViewById(R.id.action_mic).performClick();
        // The microphone tap starts a speech recognition activity for a result; its intent is
        // answered below as the recognizer would answer it.
        Intent speech = shadowOf(onboarding).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two recognised phrases: the search field gets the first one, "Rotter", and the list then
        // shows only Rotterdam.
        ArrayList<String> heard = new ArrayList<>(List.of("Rotter", "Rotterdam"));
        shadowOf(onboarding).receiveResult(speech, OnBoardingActivityDialog.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));

        EditText search = manual.findViewById(R.id.loc_search);
        assertEquals("Rotter", search.getText().toString());
        assertEquals(List.of("Rotterdam"), cities(manual, 1));
        search.setText("");
        // Emptying the search restores the four popular cities and makes their title visible
        // again.
        assertEquals(4, cities(manual, 4).size());
        assertEquals(android.view.View.VISIBLE, manual.findViewById(R.id.onboard_popular_title).getVisibility());
    }
}
