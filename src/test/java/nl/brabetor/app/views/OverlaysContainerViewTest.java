package nl.brabetor.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule J12's hotspots rest on: page units map into the fitted page and a tap maps back through the zoom. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysContainerViewTest {

    private static Hotspot spot(int id, float x1, float y1, float x2, float y2, String link) {
        Hotspot spot = new Hotspot();
        spot.id = id;
        spot.x1 = x1;
        spot.y1 = y1;
        spot.x2 = x2;
        spot.y2 = y2;
        spot.link = link;
        return spot;
    }

    @Test
    public void hotspotsMapFromPageUnitsIntoThePageFittedInTheView() {
        // A tall page in a square view is centred between bars left and right: 250 px wide from x 125.
        Hotspot tall = spot(1, 200, 400, 600, 1200, "https://www.catalog-app.example/offers/1");
        // The scale is 0.25 (500/2000): x1 200 maps to 125 + 50 = 175, and y1 400 maps to 100.
        assertEquals(new Rect(175, 100, 275, 300), OverlaysContainerView.getChild(tall, new int[]{1000, 2000}, new int[]{500, 500}).bounds());
        // A wide page in a tall view is centred between bars above and below: 200 px high from y 400.
        Hotspot wide = spot(2, 400, 100, 800, 400, "https://www.catalog-app.example/offers/2");
        // The scale is 0.5 (400/800): y1 100 maps to 400 + 50 = 450, and x2 800 maps to 400.
        assertEquals(new Rect(200, 450, 400, 600), OverlaysContainerView.getChild(wide, new int[]{800, 400}, new int[]{400, 1000}).bounds());
        // A hotspot without a link is left out.
        assertNull(OverlaysContainerView.getChild(spot(3, 0, 0, 10, 10, null), new int[]{800, 400}, new int[]{400, 1000}));
    }

    @Test
    public void aTapFindsTheHotspotUnderItOnTheFittedPageAndOnTheZoomedPage() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.page_image_item, null);
        ZoomImageView image = page.findViewById(R.id.photoView);
        OverlaysContainerView overlays = page.findViewById(R.id.spots_view);
        overlays.setZoomImageView(image);
        List<Hotspot> tapped = new ArrayList<>();
        overlays.setSpotClickListener(tapped::add);
        // The bitmap is 600×800, the same as pageWidth and pageHeight, so page units are image
        // pixels.
        image.setImageDrawable(new BitmapDrawable(page.getResources(), Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)));
        HotspotsData data = new HotspotsData();
        data.pageWidth = 600;
        data.pageHeight = 800;
        Hotspot left = spot(1, 40, 60, 280, 260, "https://www.catalog-app.example/offers/1");
        Hotspot right = spot(9, 320, 60, 560, 260, "https://www.catalog-app.example/offers/9");
        data.hotspotList = Arrays.asList(left, right);
        overlays.configureHotSpots(data);
        // Measure and layout give the image its size and fitted matrix before any tap is mapped.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 1280);

        // Fitted: 1.2x from y 160, so the right spot's middle (440,160) is at (528,352).
        overlays.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 528, 352, 0));
        // (150, 352) maps back to page (125, 160), inside the left spot.
        overlays.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 352, 0));
        // Zoomed 2x about the view's middle the same spot moves to (696,64); (528,352) now shows the page between spots.
        Matrix zoom = new Matrix(image.getImageMatrix());
        zoom.postScale(2, 2, 360, 640);
        // ImageView applies setImageMatrix only with the MATRIX scale type; with any other type it
        // keeps recomputing the fitted matrix.
        image.setScaleType(ImageView.ScaleType.MATRIX);
        image.setImageMatrix(zoom);
        overlays.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 696, 64, 0));
        // Back through the zoom this is (444, 496), which is page (370, 280), below both spots, so
        // the listener gets null.
        overlays.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 528, 352, 0));

        // Every tap calls the listener, a miss with null, so four taps give four entries.
        assertEquals(4, tapped.size());
        assertSame(right, tapped.get(0));
        assertSame(left, tapped.get(1));
        assertSame(right, tapped.get(2));
        assertNull(tapped.get(3));
    }
}
