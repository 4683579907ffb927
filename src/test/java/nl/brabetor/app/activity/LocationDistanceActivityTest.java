/*
 * Walks from the More tab into Settings, opens the distance map from its row, and checks that
 * radius and centre survive the round trip and reach the feed request. The Utrecht shadow answers
 * every reverse geocode with Utrecht, NL, so any tap on the map labels the centre Utrecht. openMap
 * and backTo work as a pair: openMap stores the pending request in mapRequest and stops
 * MainActivity, and backTo delivers the map's result against that intent and restarts it, as when
 * one activity covers another. The Requests rule records outgoing requests, so the last step can
 * read geo_dist from the feed request.
 */
package nl.brabetor.app.activity;

import static nl.brabetor.app.Run.shown;
import static nl.brabetor.app.Run.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.fragment.MoreFragment;
import nl.brabetor.app.fragment.UserSettingsFragment;
import nl.brabetor.app.fragment.UserSettingsFragmentTest;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * J46, from Settings' distance row: on the map the seekbar sets the radius and a tap moves the centre, whose city is
 * shown; Select hands them back to Settings, which saves them for the next feed request.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDistanceActivityTest {

    /** Stands in for the device's geocoding service: every point lies in Utrecht. */
    @Implements(Geocoder.class)
    public static class Utrecht {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address utrecht = new Address(Locale.ENGLISH);
            utrecht.setLocality("Utrecht");
            utrecht.setCountryCode("NL");
            // A fresh mutable list on each call, unlike the fixed-size singletonList it wraps.
            return new ArrayList<>(Collections.singletonList(utrecht));
        }
    }

    /** What the app sent, seen after its own header interceptor. */
    @Rule
    public final Run.Requests requests = new Run.Requests();
    /**
     * Written by openMap and read by backTo; each openMap overwrites it with the newest map
     * request.
     */
    private ShadowActivity.IntentForResult mapRequest;

    /** Settings' distance row. */
    private static View distanceRow(MainActivity main) {
        // Finds the row by its translated range label inside the shown UserSettingsFragment; the
        // test treats null as not yet shown.
        return UserSettingsFragmentTest.row(shown(main, UserSettingsFragment.class), App.translations().getLOCATIONRANGE());
    }

    /** Taps the distance row as a user does: the map covers the main screen until it hands back its result. */
    private LocationDistanceActivity openMap(ActivityController<MainActivity> home) {
        distanceRow(home.get()).performClick();
        mapRequest = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(LocationDistanceActivity.class, shadowOf(mapRequest.intent).getIntentClass());
        // Pausing and stopping MainActivity before building the map reproduces the map covering
        // it; backTo restarts it.
        home.pause().stop();
        return Robolectric.buildActivity(LocationDistanceActivity.class, mapRequest.intent).setup().get();
    }

    private void backTo(ActivityController<MainActivity> home, LocationDistanceActivity distance) {
        // The result is delivered before restart and resume, the same order Android uses, so
        // Settings has it when it comes back.
        shadowOf(home.get()).receiveResult(mapRequest.intent, shadowOf(distance).getResultCode(), shadowOf(distance).getResultIntent());
        home.restart().resume();
    }

    /**
     * The tall screen qualifiers give the map view a real size, so a touch at a fraction of its
     * width lands inside it.
     */
    @Test
    @Config(shadows = Utrecht.class, qualifiers = "w360dp-h1600dp")
    public void settingsDistanceRowOpensTheMapWhoseRadiusIsSavedAndSentWithTheFeed() {
        Run.guest();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(4);
        String settings = App.translations().SETTINGS_AND_NOTIFICATIONS;
        Run.until("the More list", () -> UserSettingsFragmentTest.row(shown(main, MoreFragment.class), settings) != null);
        UserSettingsFragmentTest.row(shown(main, MoreFragment.class), settings).performClick();
        Run.until("the distance row", () -> distanceRow(main) != null);
        // Before any change the row shows the stored 25 km.
        assertNotNull(withText(distanceRow(main), "25 km"));

        // The map opens on the stored location (Amsterdam, 25 km).
        LocationDistanceActivity distance = openMap(home);
        Run.until("the radius circle", () -> distance.circle != null);
        // The radius is in metres: the stored 25 km gives 25000, centred on the stored Amsterdam
        // point 52.37, 4.89.
        assertEquals(25000, distance.circle.getRadius(), 0);
        assertEquals(52.37, distance.circle.getCenter().latitude, 1e-9);
        assertEquals(4.89, distance.circle.getCenter().longitude, 1e-9);
        assertEquals(25, distance.seekBar.getProgress());

        // Progress 9 must yield the label "10 km" and a 10000 m radius, as the next two checks
        // require.
        distance.seekBar.setProgress(9);
        assertEquals("10 km", ((TextView) distance.findViewById(R.id.textViewDistance)).getText().toString());
        assertEquals(10000, distance.circle.getRadius(), 0);

        View map = distance.getSupportFragmentManager().findFragmentById(R.id.map).requireView();
        // An ACTION_UP at three quarters of the width and half the height taps east of the centre,
        // so the new longitude must exceed 4.89.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() * 0.75f, map.getHeight() / 2f, 0));
        LatLng centre = distance.circle.getCenter();
        assertTrue(centre.longitude > 4.89);
        // The subtitle fills in after the tap from the shadowed geocoder, so the test polls until
        // it reads Utrecht.
        Run.until("the centre's city", () -> "Utrecht".equals(((TextView) distance.findViewById(R.id.bar_subtitle)).getText().toString()));

        // right_btn is Select; the result carries a ModelLocationSettings under its tag, marked as
        // chosen from the map with the tapped centre.
        distance.findViewById(R.id.right_btn).performClick();
        ModelLocationSettings chosen = (ModelLocationSettings) shadowOf(distance).getResultIntent()
                .getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
        assertEquals(SettingsLocation.SELECTION_TYPE_FROM_MAP, chosen.selectType);
        assertEquals(centre.longitude, chosen.latLon.lon, 1e-9);
        backTo(home, distance);

        // Settings stays open, shows and keeps the new radius; the feed asks for it.
        Run.until("the new radius in Settings", () -> withText(distanceRow(main), "10 km") != null);
        // The range is stored as whole kilometres; the city comes from the centre's geocode.
        assertEquals(10, SettingsLocation.getInstance(main).getRange());
        assertEquals("Utrecht", SettingsLocation.cityName());

        // Leaving the map without Select keeps the radius.
        LocationDistanceActivity left = openMap(home);
        Run.until("the radius circle", () -> left.circle != null);
        left.seekBar.setProgress(39);
        left.findViewById(R.id.nav_back).performClick();
        backTo(home, left);
        assertEquals(10, SettingsLocation.getInstance(main).getRange());
        assertNotNull(withText(distanceRow(main), "10 km"));

        // Counts what was sent so far, so await only matches a flyers request made after the tab
        // switch.
        int before = requests.sent.size();
        ((ViewPager) main.findViewById(R.id.fragment_container)).setCurrentItem(1);
        // The saved radius reaches the feed as geo_dist in kilometres, "10".
        assertEquals("10", requests.await(before, r -> r.url().encodedPath().endsWith("/flyers")).url().queryParameter("filter.geo_dist"));
    }
}
