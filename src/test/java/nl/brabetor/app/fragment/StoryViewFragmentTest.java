/*
 * Opens the story viewer from the first row of the Home list and drives it with simulated taps: a
 * tap near the right edge moves to the next page, and a tap on open_btn opens what the current
 * page points to. The Choreographer is paused, and each tap is followed by Run.idle, so pages move
 * only when the test asks. pixelCalls asks the test server which tracking calls it recorded, so
 * the test can check that viewing a story fired its pixel. Closing the viewer and building a new
 * activity checks that a fully watched story stays at the end of the row.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.flyer.FlyerActivity;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.recyclerview.adapter.impl.HomeFragmentAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** J08: the story viewer over the whole window, opened from the home story row. */
@RunWith(RobolectricTestRunner.class)
public class StoryViewFragmentTest {

    private MainActivity main;
    private View viewer;

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than one item means the story row and at least one more row are in, so row 0 can be
        // read.
        Run.until("the story row", () -> {
            RecyclerView rows = main.findViewById(R.id.recycler_view);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1;
        });
        return main;
    }

    private static FeedObject stories(MainActivity main) {
        // Item 0 of the Home list is the story row.
        return ((HomeFragmentAdapter) ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter()).getItem(0);
    }

    /**
     * Opens the story at the position of the home row, with its first-use tooltip already seen. Frames run only as the
     * clock moves, so the 3 s page timer does not play through every story at once.
     */
    private void open(int position) {
        Run.guest();
        // Marks the story tooltip as seen, so it does not cover the viewer and catch the taps.
        ToolTip.shouldShowGetAndSet("story");
        main = home();
        RecyclerView row = main.findViewById(R.id.recycler_view).findViewById(R.id.rv);
        ShadowChoreographer.setPaused(true);
        row.getChildAt(position).performClick();
        // The viewer is added over the whole window in android.R.id.content, not inside a tab.
        Run.until("the story viewer", () -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof StoryViewFragment);
        Run.idle(100);
        viewer = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point count as a tap; sending them to the viewer's
        // root lets its own touch handling decide what was hit.
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Run.idle(100);
    }

    private void tapRight() {
        // 10 px in from the right edge at half height is on the side that moves to the next page.
        tap(viewer.getWidth() - 10, viewer.getHeight() / 2f);
    }

    private void tapOpen() {
        View open = viewer.findViewById(R.id.open_btn);
        // open_btn's top is relative to its parent, so adding the parent's top gives a viewer
        // position only while that parent sits directly in the viewer's root.
        tap(viewer.getWidth() / 2f, ((View) open.getParent()).getTop() + open.getTop() + open.getHeight() / 2f);
    }

    /** How often the stand-in has answered the tracking pixel (it lists the tracking calls it got). */
    private static long pixelCalls(String pixel) {
        Request request = new Request.Builder().url("https://pixel.catalog-app.example/recorded").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            List<?> calls = new Gson().fromJson(response.body().string(), List.class);
            // Each recorded call is a string such as "GET /pixel/story-1 ...", and the trailing
            // space keeps /pixel/story-1 from also matching /pixel/story-10.
            return calls.stream().filter(c -> ((String) c).startsWith("GET " + pixel + " ")).count();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFlyerStoryShowsItsStoreFiresItsPixelAndOpensTheFlyerAtTheShownPage() {
        // Counted before opening, since the recorded list may already hold calls for this pixel,
        // and only an increase proves this view fired it.
        long pixels = pixelCalls("/pixel/story-1");
        open(0);
        assertEquals("Kerstdeals", ((TextView) viewer.findViewById(R.id.store_name)).getText().toString());
        Run.until("the story's tracking pixel", () -> pixelCalls("/pixel/story-1") > pixels);

        // One right tap moves to page 2, so the flyer opens at page 2.
        tapRight();
        tapOpen();
        Intent flyer = shadowOf(main).getNextStartedActivity();
        assertEquals(FlyerActivity.class, shadowOf(flyer).getIntentClass());
        assertEquals(1, flyer.getIntExtra(Tag.FLYER_ID, 0));
        assertEquals(2, flyer.getIntExtra(Tag.FLYER_NUMBER_PAGE, 0));
    }

    @Test
    public void aFlyerStoryWatchedToItsEndMovesToTheEndOfTheRowAndStaysThereOnTheNextLoad() {
        open(0);
        tapRight();
        // Two right taps play past the last page, which marks the story watched and moves it to
        // the end of the row.
        tapRight();
        List<ItemTypeV2> row = stories(main).getElements();
        assertEquals(1, ((TypeStory) row.get(row.size() - 1)).objectId);
        assertTrue(RequestManager.isStoryWatched((TypeStory) row.get(row.size() - 1)));

        viewer.findViewById(R.id.action_close).performClick();
        Run.idle(100);
        // Closing removes the viewer from android.R.id.content.
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);

        // Frames run again, so the new activity's Home loads normally.
        ShadowChoreographer.setPaused(false);
        // A new activity loads the row again, and the watched story 1 is still last.
        List<ItemTypeV2> next = stories(home()).getElements();
        assertEquals(1, ((TypeStory) next.get(next.size() - 1)).objectId);
    }

    @Test
    public void aTopListOpensThePagesOfferThenTheNewOffersAtItsEnd() {
        open(1);
        tapOpen();
        Run.until("the offer sheet", () -> main.getSupportFragmentManager().findFragmentByTag("tag_offer") != null);
        // The first page of this story opens the offer sheet for offer 5.
        assertEquals(5, main.getSupportFragmentManager().findFragmentByTag("tag_offer").getArguments().getInt("offerId", -1));
        ((OfferFragment) main.getSupportFragmentManager().findFragmentByTag("tag_offer")).dismissAllowingStateLoss();
        Run.idle(100);

        tapRight();
        tapRight();
        tapRight();
        // Three right taps reach the last page, whose open button starts the new offers screen.
        tapOpen();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("view_new_offers", next.getStringExtra("view_mode"));
    }
}
