/*
 * Turns list-item visibility reports into batched flyer impression requests. ListVisibilityTracker
 * calls back with the visible children, and any child more than 90 percent visible is put in a
 * timed polling map. A main-thread poll every 250 ms promotes entries that stayed visible for
 * impressionTime into itemsToTrack. A delayed handler message then groups those items per screen
 * and sends one Api.flierImpression call per screen. All of this state is touched only from
 * main-looper handlers and view callbacks, so no locking is used.
 */
package nl.brabetor.app.viewtracker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.neww.FlyerImpressionData;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.network.manager.Api;

public class ImpressionTracker {
    /*
     * The percentage of the view that needs to be showing before it's considered
     * "visible".
     */
    private static final int MIN_VISIBILITY_PERCENT = 90;

    /**
     * The polling period, in millis.
     */
    private static final int PERIOD = 250;
    /**
     * Batching window: the first impression queued starts a 4-second wait, and every impression
     * marked before it ends goes into the same send.
     */
    private static final long REQUEST_DELAY_MS = 4000L;

    private static final boolean DEBUG_ENABLED = false;

    private ListVisibilityTracker visibilityTracker;


    /**
     * Views waiting out impressionTime, each with the uptime at which it first passed the
     * threshold; weak keys let discarded views drop out on their own.
     */
    private final Map<View, TimestampWrapper<ItemData>>
            mPollingViews = new WeakHashMap<>();
    private final Handler mPollHandler = new Handler(Looper.getMainLooper());
    private final PollingRunnable mPollingRunnable = new PollingRunnable();
    /**
     * Milliseconds a view must stay above the visibility threshold before it counts as seen.
     */
    private final int impressionTime;
    /**
     * Hash codes of views that have already produced an impression; they are blocked from counting
     * again until they leave the screen entirely or are detached.
     */
    private HashSet<Integer> previousVisibleViewIDs = new HashSet<>();
    private ArrayList<ItemData> itemsToTrack = new ArrayList<>();
    private Handler impressionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only batch-send signal, posted either delayed by markImpression or
            // at once by runPendingImpressions.
            switch (msg.what) {
                case 0:
                    if (!itemsToTrack.isEmpty()) {
                        /**
                         * Group the pending impressions per screen, skipping duplicates
                         **/
                        HashMap<String, ArrayList<FlyerImpressionData>> requestMap = new HashMap<>();
                        // Items are deduplicated by flyer id plus source section within a screen;
                        // two id-7 items in the same section become one entry, but different
                        // sections give two.
                        for (ItemData it : itemsToTrack) {
                            ArrayList<FlyerImpressionData> list = requestMap.get(it.screen);
                            if (list == null) {
                                list = new ArrayList<>();
                                requestMap.put(it.screen, list);
                            }
                            boolean toAdd = true;
                            for (FlyerImpressionData fd : list) {
                                if (fd.getId() == it.data.id && fd.getSourceSection().equals(it.sourceSection)) {
                                    toAdd = false;
                                    break;
                                }
                            }
                            if (toAdd) {
                                list.add(new FlyerImpressionData(it.data.id, it.index, it.sourceSection));
                            }
                        }

                        for (Map.Entry<String, ArrayList<FlyerImpressionData>> entry : requestMap.entrySet()) {
                            Api.flierImpression(entry.getValue(), entry.getKey());
                        }

                        // Cleared after sending, so a later message 0 finds an empty list and
                        // sends nothing.
                        itemsToTrack.clear();
                    }
                    break;
            }
        }
    };

    public ImpressionTracker(Activity activity, int impressionTime) {
        this.impressionTime = impressionTime;
        visibilityTracker = new ListVisibilityTracker(activity);
        visibilityTracker.setVisibilityTrackerListener(new ListVisibilityTracker.VisibilityTrackerListener() {
            @Override
            public void onVisibilityChanged(List<ListVisibilityTracker.ChildInfo> visibleChildren) {
                for (ListVisibilityTracker.ChildInfo childInfo : visibleChildren) {
                    // The test is strictly greater than 90, so a child exactly 90 percent visible
                    // is treated as not visible and its timer is reset.
                    if (childInfo.visPercent > MIN_VISIBILITY_PERCENT) {
                        // A view that is already being timed keeps its original timestamp instead
                        // of restarting.
                        if (childInfo.data != null && !previousVisibleViewIDs.contains(childInfo.view.hashCode()) && mPollingViews.get(childInfo.view) == null) {
                            int position = childInfo.position;
                            // Screens outside the sort map, other than the category screen, report
                            // 1-based positions.
                            if (!SortingBottomFragment.flierSortAnalyticMap.containsValue(childInfo.screen)) {
                                if (!childInfo.screen.equals(ClickStreamPage.CATEGORY_FLYERS.getValue()))
                                    position = childInfo.position + 1;
                            }

                            if (childInfo.screen.equals(ClickStreamPage.FLYER.getValue())) {
                                // For example, adapter position 5 on this screen becomes 6 if the
                                // +1 applied, then 3 after this shift.
                                position -= 3;
                            }

                            mPollingViews.put(childInfo.view, new TimestampWrapper<>(new ItemData(
                                    childInfo.data, childInfo.screen, position, childInfo.sourceSection
                            )));
                        }
                    } else {
                        mPollingViews.remove(childInfo.view);
                        // Partly scrolling out and back only restarts the timer; only full
                        // invisibility lets the same view count again.
                        if (childInfo.visPercent <= 0) {
                            previousVisibleViewIDs.remove(childInfo.view.hashCode());
                        }
                    }
                }

                // Each visibility report restarts polling, because polling stops once the map is
                // empty.
                scheduleNextPoll();
            }

            @Override
            public void onChildDetached(View child) {
                // Detached views are usually recycled for other items, so both their pending timer
                // and their already-seen mark are dropped.
                mPollingViews.remove(child);
                previousVisibleViewIDs.remove(child.hashCode());
            }
        });

    }

    public static void bindImpressionTracker(Context context, RecyclerView toAttach, String screenClickStream, String sourceSection) {
        // Only MainActivity owns a tracker; any other context makes this a no-op.
        if (context instanceof MainActivity) {
            ((MainActivity) context).impressionTracker.addView(toAttach, screenClickStream, sourceSection);
        }
    }

    public static void unBindImpressionTracker(Context context, RecyclerView toDetach) {
        if (context instanceof MainActivity) {
            ((MainActivity) context).impressionTracker.removeView(toDetach);
        }
    }

    public void runPendingImpressions() {
        // Sends the batch without waiting out the 4-second delay; it still runs later on the main
        // looper, not inside this call.
        impressionHandler.sendEmptyMessage(0);
    }

    private void showToastLogs(List<View> removedViews) {
    }

    private void markImpression(ItemData apiTracker) {
        // Only flyer items are queued; null or other item types are ignored.
        if ((apiTracker != null) && (apiTracker.data instanceof TypeFlier)) {
            itemsToTrack.add(apiTracker);
            // Only the first item of a batch schedules the send, so later items ride on the
            // pending message.
            if (!impressionHandler.hasMessages(0)) {
                impressionHandler.sendEmptyMessageDelayed(0, REQUEST_DELAY_MS);
            }
        }
    }

    /**
     * Destroy the tracker
     */
    public void destroy() {
        visibilityTracker.destroy();
        mPollingViews.clear();
        mPollHandler.removeCallbacksAndMessages(null);
        // Flushes impressions already queued so they are not lost when tracking stops.
        runPendingImpressions();
    }

    /**
     * @param recyclerView the item to track
     */
    public void addView(RecyclerView recyclerView, String screenClickStream, String sourceSection) {
        visibilityTracker.addView(recyclerView, screenClickStream, sourceSection);
    }

    /**
     * @param view the item to remove
     */
    public void removeView(RecyclerView view) {
        visibilityTracker.removeView(view);
    }

    /**
     * Run the handler at an interval
     */
    private void scheduleNextPoll() {
        // Skips posting when the handler already reports a pending message with what 0.
        if (mPollHandler.hasMessages(0)) {
            return;
        }
        mPollHandler.postDelayed(mPollingRunnable, PERIOD);
    }

    /**
     * Each run marks every entry whose time is up, then removes it from polling and records it as
     * already seen.
     */
    class PollingRunnable implements Runnable {
        private final ArrayList<View> mRemovedViews = new ArrayList<>();

        @Override
        public void run() {
            for (Map.Entry<View, TimestampWrapper<ItemData>> entry : mPollingViews.entrySet()) {
                final View view = entry.getKey();
                final TimestampWrapper<ItemData> viewInfo = entry.getValue();

                if (!hasRequiredTimeElapsed(viewInfo.mCreatedTimestamp, impressionTime)) {
                    continue;
                }
                Log.d("flier_imp", viewInfo.mInstance.data.name + "");

                markImpression(viewInfo.mInstance);
                // Collected and removed after the loop because removing during entrySet iteration
                // would throw ConcurrentModificationException.
                mRemovedViews.add(view);
            }

            showToastLogs(mRemovedViews);

            for (View view : mRemovedViews) {
                mPollingViews.remove(view);
                previousVisibleViewIDs.add(view.hashCode());
            }

            mRemovedViews.clear();

            // Polling stops once nothing is waiting; the next visibility report starts it again.
            if (!mPollingViews.isEmpty()) {
                scheduleNextPoll();
            }
        }

        /**
         * @param startTimestamp The time that the view became first eligible for tracking, as measured by
         *                       {@link SystemClock#uptimeMillis()}.
         * @param minTimeViewed  The minimum amount of time the view must be on-screen before it is tag as seen,
         *                       in milliseconds.
         * @return Whether the required amount of time has elapsed.
         */
        boolean hasRequiredTimeElapsed(final long startTimestamp, final int minTimeViewed) {
            // Example: an entry created at uptime 1000 with impressionTime 1000 qualifies from
            // uptime 2000 on.
            return (SystemClock.uptimeMillis() - startTimestamp) >= minTimeViewed;
        }
    }


    /**
     * Snapshot of one trackable item as first seen: its data, screen tag, adjusted position and
     * source section.
     */
    static class ItemData {
        ItemTypeV2 data;
        String screen;
        int index;
        String sourceSection;

        ItemData(ItemTypeV2 data, String screen, int index, String sourceSection) {
            this.data = data;
            this.screen = screen;
            this.index = index;
            this.sourceSection = sourceSection;
        }
    }
}
