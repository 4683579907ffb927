package nl.brabetor.app.flyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.views.ZoomImageView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J12: a flyer's pages in a pager under its store's bar; hotspots open the offer sheet, the page grid jumps to a
 * page, the heart saves the store, and the pager runs on into the store's next flyer or loads the next flyer.
 * The stand-in's flyer 1 (Albert Markt) has 4 pages of 600x800; page 2 holds offers 1, 9, 17 and 25.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlyerActivityTest {

    /**
     * Set by open() and read by the view helpers.
     */
    private FlyerActivity flyer;
    /**
     * The page pager, whose adapter count also grows when another flyer's pages are appended
     * behind the end page, as in the end-page test.
     */
    private RecyclerView pages;

    /**
     * Opens with only a flyer id, so the flyer starts on its default page.
     */
    private void open(int flyerId) {
        open(new Intent().putExtra(Tag.FLYER_ID, flyerId));
    }

    private void open(Intent intent) {
        flyer = Robolectric.buildActivity(FlyerActivity.class, intent).setup().get();
        pages = flyer.findViewById(R.id.imageRecyclerView);
        Run.until("the flyer's pages", () -> pages.getAdapter().getItemCount() > 0);
    }

    /**
     * Throws if the id is missing from the layout or is not a TextView.
     */
    private String text(int id) {
        return ((TextView) flyer.findViewById(id)).getText().toString();
    }

    /**
     * A page counts as shown only once the layout manager has laid out its view and the
     * ZoomImageView holds a drawable. A null view means the position is off screen or not laid out
     * yet.
     */
    private boolean pageShown(int position) {
        View page = pages.getLayoutManager().findViewByPosition(position);
        return page != null && ((ZoomImageView) page.findViewById(R.id.photoView)).getDrawable() != null;
    }

    /**
     * Down and up land at the same point 50 ms apart, so the tap runs through the activity's
     * normal touch dispatch. Each of the eight idles sleeps 1 ms and advances the main looper by
     * 50 ms, 400 ms in all, so delayed click handling and posted work can run.
     */
    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        flyer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        flyer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 8; i++) Run.idle(1);
    }

    /** How many tracking calls the stand-in has recorded that start with the given text and hold the other. */
    private static long recorded(String start, String holding) {
        // A fresh client is used rather than the app's, so the test's interceptors never see this
        // call. The reply is expected to be a JSON array of call strings.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("https://pixel.catalog-app.example/recorded").build()).execute()) {
            List<?> calls = new com.google.gson.Gson().fromJson(response.body().string(), List.class);
            // A call counts when it starts with start and contains holding, so passing "" for
            // holding counts every call with that prefix.
            return calls.stream().filter(c -> ((String) c).startsWith(start) && ((String) c).contains(holding)).count();
        } catch (Exception e) {
            // Network and parse failures are rethrown unchecked so the method can be called inside
            // Run.until lambdas.
            throw new IllegalStateException(e);
        }
    }

    /**
     * All these steps run in one activity, so each step works on the page and screen state the
     * step before it left.
     */
    @Test
    public void aFlyerShowsItsStoreAndAHotspotOnAPageChosenInTheGridOpensItsOffer() {
        Run.guest();
        // Counted before opening, so the later wait asks for a new pixel call rather than
        // accepting one already recorded.
        long pixels = recorded("GET /pixel/flyer-1 ", "");
        open(1);
        assertEquals("Albert Markt", text(R.id.tv_tab_bar_title));
        // The grid button reads current page over page count: the flyer opens on page 1 of its 4.
        assertEquals("1/4", text(R.id.grid_btn));
        // The offer count shows up later than the bar title, so the test polls for it instead of
        // asserting at once.
        Run.until("the store's offer count", () -> text(R.id.offers_cnt).equals("7"));
        flyer.findViewById(R.id.offers_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the later assertNull sees only
        // activities started after this point.
        Intent offers = shadowOf(flyer).getNextStartedActivity();
        assertEquals("view_flier_offers", offers.getStringExtra(ActivityModes.TAG));
        assertEquals(1, offers.getIntExtra(ActivityModes.DATA_ID, 0));
        Run.until("the flyer's tracking pixel", () -> recorded("GET /pixel/flyer-1 ", "") > pixels);
        // The first-use guide points at the heart, once the bar has made room for the my-list button.
        Run.until("the favourite guide", () -> ToolTip.hasToolTipView(flyer));
        // The guide overlay is found by its tag on the decor view, and its first child is taken as
        // the bubble.
        ViewGroup guide = flyer.getWindow().getDecorView().findViewWithTag("tooltip_overlay");
        Rect heart = ViewUtil.getViewBoundsInActivity(flyer, flyer.findViewById(R.id.tab_bar_favorite_icon));
        View bubble = guide.getChildAt(0);
        // The 1 px delta allows for the integer halving of the bubble's width.
        assertEquals(heart.centerX(), bubble.getLeft() + bubble.getWidth() / 2, 1);
        flyer.onBackPressed();

        // The short idle lets the grid fragment's transaction commit before it is looked up by its
        // tag.
        flyer.findViewById(R.id.grid_btn).performClick();
        Run.idle(10);
        RecyclerView grid = ((FlyerPagesGridFragment) flyer.getSupportFragmentManager().findFragmentByTag("indexTag")).requireView().findViewById(R.id.rv);
        // The test expects grid position 2 to select page 2, which is pager position 1.
        Run.until("the page grid", () -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2/4", text(R.id.grid_btn));
        Run.until("page 2", () -> pageShown(1));
        Run.until("the hotspot guide", () -> ToolTip.hasToolTipView(flyer));
        flyer.onBackPressed();
        // Offer 9's hotspot spans (320,60)-(560,260) of the page, fitted 1.2x into the 720 px wide pager from y 160.
        tap(528, 352);
        // The tap above hits the centre of offer 9's hotspot. On x, 320·1.2 = 384 and 560·1.2 =
        // 672, whose midpoint is 528. On y, 160 + 60·1.2 = 232 and 160 + 260·1.2 = 472, whose
        // midpoint is 352. The sheet is added to the activity's own fragment manager.
        Run.until("the offer sheet", () -> flyer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OfferFragment));
        Fragment sheet = flyer.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OfferFragment).findFirst().get();
        // The sheet receives the tapped offer and its flyer through its arguments.
        assertEquals(9, sheet.requireArguments().getInt("offerId"));
        assertEquals(1, sheet.requireArguments().getInt("flierId"));

        // "View in flyer" for an offer of this flyer closes the sheet and stays in this screen.
        Run.until("the sheet's buttons", () -> sheet.getView() != null && sheet.requireView().findViewById(R.id.view_in_flier) != null);
        sheet.requireView().findViewById(R.id.view_in_flier).performClick();
        Run.until("the sheet closed", () -> !sheet.isAdded());
        // Null because no activity has started since the offers intent was taken out.
        assertNull(shadowOf(flyer).getNextStartedActivity());
        // The pager keeps the page it was on when the sheet opened.
        assertEquals("2/4", text(R.id.grid_btn));
    }

    /**
     * The first heart tap sends the guest to WelcomeActivity instead of saving anything. Saving
     * happens only once that screen's result comes back.
     */
    @Test
    public void theHeartSavesTheStoreAfterTheGuestPassedTheWelcomeScreenAndRemovesItAgain() {
        Run.guest();
        open(1);
        ImageView heart = flyer.findViewById(R.id.tab_bar_favorite_icon);
        heart.performClick();
        Intent welcome = shadowOf(flyer).getNextStartedActivity();
        assertEquals(WelcomeActivity.class, shadowOf(welcome).getIntentClass());
        // Delivers RESULT_OK to the flyer as if the welcome screen had finished, with the welcome
        // intent's extras carried back in the data.
        shadowOf(flyer).receiveResult(welcome, Activity.RESULT_OK, new Intent().putExtras(welcome));
        // The favourite is written to Realm off the main thread, so the test polls for it.
        Run.until("the store saved", () -> RealmDataService.isStoreFavorite(1));
        // getCreatedFromResId tells which drawable resource the heart now shows.
        Run.until("a filled heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_fill);

        // The second tap removes the store without another welcome round trip.
        heart.performClick();
        Run.until("the store removed", () -> !RealmDataService.isStoreFavorite(1));
        Run.until("an empty heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_stroke_gray);
    }

    @Test
    public void theNextFlyerSkipsTheFlyersSeenTodayAndLoadsInPlace() {
        Run.guest();
        // Marks the stored seen list as today's, so the ids set next count as already seen.
        SharedPreferencesHelper.setDateFlyerSeen();
        SharedPreferencesHelper.setNextFlyerIdsSeen("11, 2, ");
        // FLYER_NUMBER_PAGE 3 opens the flyer on page 3, which is pager position 2.
        open(new Intent().putExtra(Tag.FLYER_ID, 1).putExtra(Tag.FLYER_NUMBER_PAGE, 3));
        // Opening a flyer appends its id to the seen list in the same "id, " form.
        assertEquals("11, 2, 1, ", SharedPreferencesHelper.getNextFlyerIdsSeen());
        Run.until("page 3", () -> pageShown(2));

        // With 11, 2 and 1 already seen, the next flyer offered is 3.
        flyer.findViewById(R.id.next_flyer_btn).performClick();
        Run.until("flyer 3 in place", () -> text(R.id.tv_tab_bar_title).equals("DierenPlaza"));
        // The 5 items are flyer 3's 4 pages plus its end page, which fits the 1/4 on the grid
        // button.
        assertEquals(5, pages.getAdapter().getItemCount());
        // the next flyer opens on its first page, not on the page the last one was opened at
        Run.until("its first page", () -> pageShown(0));
        assertEquals("1/4", text(R.id.grid_btn));
        // The flyer loaded in place is recorded as seen like one that is opened.
        assertEquals("11, 2, 1, 3, ", SharedPreferencesHelper.getNextFlyerIdsSeen());
    }

    @Test
    public void onceEveryFlyerWasSeenTheNextFlyerStartsTheRoundAgain() {
        Run.guest();
        SharedPreferencesHelper.setDateFlyerSeen();
        // All eight ids are marked as seen.
        SharedPreferencesHelper.setNextFlyerIdsSeen("1, 2, 3, 4, 5, 6, 7, 8, ");
        open(1);
        flyer.findViewById(R.id.next_flyer_btn).performClick();
        Run.until("flyer 2 in place", () -> text(R.id.tv_tab_bar_title).equals("Bakkerij Jansen"));
        // With every flyer seen, the list restarts and holds only the flyer just loaded.
        assertEquals("2, ", SharedPreferencesHelper.getNextFlyerIdsSeen());
    }

    @Test
    public void theEndPageShowsTheStoresFlyersReportsTheirImpressionsAndThePagerRunsOnIntoTheNextOne() {
        Run.guest();
        open(1);
        // Position 4 is flyer 1's end page, which follows its 4 pages.
        pages.smoothScrollToPosition(4);
        // Flyer 7 is the store's other flyer: its 4 pages and end page follow flyer 1's end page.
        Run.until("flyer 7 appended", () -> pages.getAdapter().getItemCount() == 10);
        // The end page holds a RecyclerView of its own that lists the store's flyers.
        RecyclerView related = pages.getLayoutManager().findViewByPosition(4).findViewById(R.id.recycler_view);
        // More than 2 items means the store's flyers have arrived after the leading card or cards.
        Run.until("the store's flyers on the end page", () -> related.getAdapter() != null && related.getAdapter().getItemCount() > 2);
        // The flyers sit under the next-flyer card (and an ad once one loaded): the grid is scrolled to them.
        related.smoothScrollToPosition(related.getAdapter().getItemCount() - 1);
        // Only impression calls carrying this install's UUID are counted.
        Run.until("the flyers' impressions", () -> recorded("PUT /api/clickstream/flyer-impression/android/flyer ", App.getAppUUid()) > 0);

        // Pager position 6 is flyer 7's second page: positions 0 to 4 are flyer 1's pages and end
        // page, and flyer 7 starts at 5.
        pages.smoothScrollToPosition(6);
        Run.until("flyer 7's second page", () -> text(R.id.grid_btn).equals("2/4"));
        ResponseModelFlyer[] seven = new ResponseModelFlyer[1];
        // Flyer 7 is fetched separately, so the expected period text comes from the same data the
        // screen uses instead of hard-coded dates.
        RequestManager.getFlier(null, 7, new SimpleNetCallback<ResponseModelFlyer>() {
            @Override
            public void onSuccess(ResponseModelFlyer result, int code) {
                seven[0] = result;
            }
        });
        Run.until("flyer 7 from the server", () -> seven[0] != null);
        // The stand-in serves dates as far from today as when written: flyer 7 began 5 days ago and ends in 9.
        String period = seven[0].getPeriod().getDateDisplay(false);
        assertTrue(period, period.startsWith("Geldig van "));
        // Once its page is in view, the bar's description shows flyer 7's period.
        assertEquals(period, text(R.id.tv_tab_bar_description));
    }
}
