package nl.brabetor.app.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.review.ReviewException;

import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.network.manager.NetworkManager;

import org.joda.time.DateTimeUtils;
import org.joda.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J42: a week after the first start, coming back from a flyer asks Play for the in-app review. */
@RunWith(RobolectricTestRunner.class)
public class InAppReviewManagerTest {

    @After
    public void realClock() {
        // Puts back the system clock so the eight-day offset set below does not carry into later
        // tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void aWeekAfterTheFirstStartAFlyerReturnRequestsAReviewThatStaysDueWhenPlayFails() {
        Run.guest();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after the first start the week has not passed, so no review is due yet.
        assertFalse(InAppReviewManager.shouldShowReviewFlow());
        // Moves the clock eight days ahead, one day past the week the review waits for.
        DateTimeUtils.setCurrentMillisOffset(Duration.standardDays(8).getMillis());
        // A later start does not move the week's beginning.
        InAppReviewManager.setAppOpenDateForReview();
        assertTrue(InAppReviewManager.shouldShowReviewFlow());

        main.get().onItemClick(NetworkManager.gson.fromJson("{\"id\":1}", TypeFlier.class));
        // Pausing and resuming after opening a flyer is the return from the flyer that asks Play
        // for the review.
        main.pause().resume();
        // Without the Play Store the review request fails; the failure is recorded and the review stays due.
        Run.until("the failed review request", () -> ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(log -> log.throwable instanceof ReviewException));
        assertFalse(SharedPreferencesHelper.didShowReviewOnce());
        assertTrue(InAppReviewManager.shouldShowReviewFlow());
    }
}
