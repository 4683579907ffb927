package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** J46: on the map the seekbar sets the radius, a tap moves the centre, whose city is shown, and Select returns the settings. */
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
            return new ArrayList<>(Collections.singletonList(utrecht));
        }
    }

    @Test
    @Config(shadows = Utrecht.class)
    public void theSeekbarSetsTheRadiusATapMovesTheCentreAndSelectReturnsTheSettings() {
        Run.guest();
        // As Settings → Distance starts it: with the stored location (Amsterdam, 25 km).
        Intent settings = new Intent(App.context(), LocationDistanceActivity.class)
                .putExtra(ModelLocationSettings.TagModelLocationSettings, new LocationPresenter(null).getLocationSettings());
        LocationDistanceActivity distance = Robolectric.buildActivity(LocationDistanceActivity.class, settings).setup().get();
        Run.until("the radius circle", () -> distance.circle != null);
        assertEquals(25000, distance.circle.getRadius(), 0);
        assertEquals(52.37, distance.circle.getCenter().latitude, 1e-9);
        assertEquals(4.89, distance.circle.getCenter().longitude, 1e-9);

        distance.seekBar.setProgress(9);
        assertEquals("10 km", ((TextView) distance.findViewById(R.id.textViewDistance)).getText().toString());
        assertEquals(10000, distance.circle.getRadius(), 0);

        View map = distance.getSupportFragmentManager().findFragmentById(R.id.map).requireView();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() * 0.75f, map.getHeight() / 2f, 0));
        LatLng centre = distance.circle.getCenter();
        assertTrue(centre.longitude > 4.89);
        Run.until("the centre's city", () -> "Utrecht".equals(((TextView) distance.findViewById(R.id.bar_subtitle)).getText().toString()));

        distance.findViewById(R.id.right_btn).performClick();
        ModelLocationSettings chosen = (ModelLocationSettings) shadowOf(distance).getResultIntent()
                .getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);
        assertEquals(10, (int) chosen.range);
        assertEquals("Utrecht", chosen.cityName);
        assertEquals(SettingsLocation.SELECTION_TYPE_FROM_MAP, chosen.selectType);
        assertEquals(centre.longitude, chosen.latLon.lon, 1e-9);
    }
}
