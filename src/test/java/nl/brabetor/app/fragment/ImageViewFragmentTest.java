/*
 * Robolectric test of the zoom view opened from offer 9's sheet. The Config qualifiers fix the
 * screen size and density, so view sizes and the fitted scale are the same on every run. The pinch
 * is synthesised from raw multi-pointer MotionEvents built by event, and the zoom is measured by
 * reading the image matrix's x scale before and after.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.views.ZoomageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J14: the offer sheet's image, tapped, fills the sheet and can be pinched to zoom; it links to the offer's website. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageViewFragmentTest {

    /**
     * Builds a MotionEvent from a flat list of x,y pairs, one pointer per pair, with pointer ids
     * equal to their index. For example, four floats give two pointers. The remaining obtain
     * arguments set meta state, button state, device, edge flags, source and flags to zero, and
     * both precisions to 1.
     */
    private static MotionEvent event(long down, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers on the middle of the view move apart by the given distance each. */
    private static void pinchOut(View v, float by) {
        // The fingers start 50 pixels either side of the view's centre.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, cx - 50, cy));
        // The second finger's down carries pointer index 1, shifted into the action's
        // pointer-index bits.
        v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy));
        // Ten moves spread the fingers evenly: d runs from 50 + by/10 to 50 + by. With by = 200,
        // the gap grows from 100 to 500 pixels.
        for (int step = 1; step <= 10; step++) {
            float d = 50 + by * step / 10;
            v.dispatchTouchEvent(event(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy));
        }
        // The fingers lift at their final positions, the second one first.
        v.dispatchTouchEvent(event(t, t + 230, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50 - by, cy, cx + 50 + by, cy));
        v.dispatchTouchEvent(event(t, t + 240, MotionEvent.ACTION_UP, cx - 50 - by, cy));
    }

    /**
     * Index MSCALE_X of the matrix's nine values is its horizontal scale, which tracks the zoom
     * level.
     */
    private static float scale(ZoomageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void theOfferImageOpensFullSizeZoomsWithTwoFingersAndLinksToTheOffersWebsite() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showOffersScreen(9);
        Run.until("the offer sheet", () -> main.getSupportFragmentManager().findFragmentByTag("tag_offer") != null);
        OfferFragment sheet = (OfferFragment) main.getSupportFragmentManager().findFragmentByTag("tag_offer");
        Run.until("the offer", () -> sheet.getView() != null && ((TextView) sheet.requireView().findViewById(R.id.offerName)).length() > 0);
        sheet.requireView().findViewById(R.id.offerImage).performClick();
        Run.idle(10);
        // The zoom view is taken to be the sheet's first child fragment.
        Fragment zoom = sheet.getChildFragmentManager().getFragments().get(0);
        View v = zoom.requireView();
        ZoomageView image = v.findViewById(R.id.image_view);
        // The image view is enabled once the full-size image is in place, so zooming before then
        // would measure the wrong matrix.
        Run.until("the full-size image", () -> image.isEnabled());

        float fitted = scale(image);
        pinchOut(image, 200);
        // The idle lets the gesture's effect settle before the matrix is read.
        Run.idle(300);
        assertTrue(image.hasZoom());
        assertTrue(scale(image) > fitted);

        // The web button starts an ACTION_VIEW intent for the offer's link, with a device
        // parameter appended.
        v.findViewById(R.id.view_web).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.albertmarkt.example/tandpasta?device=android", browser.getDataString());

        // Closing removes only the zoom fragment, and the offer sheet stays added.
        v.findViewById(R.id.close_btn).performClick();
        Run.idle(10);
        assertFalse(zoom.isAdded());
        assertTrue(sheet.isAdded());
    }
}
