package nl.brabetor.app.viewtracker;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.recyclerview.viewholder.FlyerViewHolder;
import nl.brabetor.app.recyclerview.viewholder.SearchFlierHolder;

/**
 * ListVisibilityTracker tracks the visibility of items in the list.
 * Each recycler view is registered with ListVisibilityTracker
 * <p>
 * On every pre-draw pass of the window, the visibility is rechecked.
 */
public class ListVisibilityTracker {

    /**
     * the delay before a scheduled visibility check runs
     */
    private static final long VISIBILITY_CHECK_DELAY_MILLIS = 100;

    private WeakHashMap<RecyclerView, TrackingInfo> recyclerViews = new WeakHashMap<>();
    private WeakReference<ViewTreeObserver> mWeakViewTreeObserver = new WeakReference<>(null);
    private Handler mVisibilityHandler;
    private VisibilityChecker mVisibilityChecker;
    private Runnable mVisibilityRunnable;
    private VisibilityTrackerListener mVisibilityTrackerListener;
    private boolean mIsVisibilityCheckScheduled;

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener;

    /**
     * @param activityContext, the context is the activity context
     */
    public ListVisibilityTracker(Activity activityContext) {

        ViewTreeObserver viewTreeObserver = activityContext.getWindow().getDecorView()
                .getViewTreeObserver();
        mVisibilityHandler = new Handler();
        mVisibilityChecker = new VisibilityChecker();
        mVisibilityRunnable = new VisibilityRunnable();
        if (viewTreeObserver.isAlive()) {
            mWeakViewTreeObserver = new WeakReference<>(viewTreeObserver);
            // The check runs before every draw of the window, but is throttled by
            // scheduleVisibilityCheck to at most one pending run.
            mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleVisibilityCheck();
                    // Returning true lets the draw go ahead; the listener only observes.
                    return true;
                }
            };
            viewTreeObserver.addOnPreDrawListener(mOnPreDrawListener);
        } else {
            Log.d("ListVisibilityTracker", "Visibility tracker root view is not alive");
        }
    }

    private void clear() {
        recyclerViews.clear();
        mVisibilityHandler.removeCallbacksAndMessages(null);
        mIsVisibilityCheckScheduled = false;
    }

    /**
     * This is called by impression tracker on destory to clear all the resources utilised
     */
    void destroy() {
        clear();
        final ViewTreeObserver viewTreeObserver = mWeakViewTreeObserver.get();
        // A dead observer cannot remove listeners and would throw, so it is checked first.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(mOnPreDrawListener);
        }
        mWeakViewTreeObserver.clear();
        // With the listener gone, any check or detach event that still arrives is dropped.
        mVisibilityTrackerListener = null;
    }

    /**
     * add the recyclerView to the tracker
     *
     * @param recyclerView the added recyclerview
     */
    public void addView(RecyclerView recyclerView, String screenTag, String sourceSection) {
        // Adding the same list twice replaces its listener and tags instead of stacking a second
        // listener.
        TrackingInfo trackingInfo = recyclerViews.get(recyclerView);
        if (trackingInfo == null) {
            trackingInfo = new TrackingInfo();
            recyclerViews.put(recyclerView, trackingInfo);
            // A new list gets a check right away so items already on screen are seen without
            // waiting for a draw.
            scheduleVisibilityCheck();
        } else {
            recyclerView.removeOnChildAttachStateChangeListener(trackingInfo.childAttachStateChangeListener);
        }
        final RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (mVisibilityTrackerListener != null) {
                    mVisibilityTrackerListener.onChildDetached(view);
                }
            }
        };

        recyclerView.addOnChildAttachStateChangeListener(childAttachStateChangeListener);
        trackingInfo.childAttachStateChangeListener = childAttachStateChangeListener;
        trackingInfo.screenTag = screenTag;
        trackingInfo.sourceSection = sourceSection;
    }

    /**
     * remove the recyclerView from tracker
     *
     * @param view recyclerview
     */
    void removeView(RecyclerView view) {
        // The child attach listener stays on the list after removal; its detach events still reach
        // the impression tracker.
        recyclerViews.remove(view);
    }

    void setVisibilityTrackerListener(VisibilityTrackerListener listener) {
        mVisibilityTrackerListener = listener;
    }

    /**
     * Visibility checker schedule, it start the handler loop
     **/
    private void scheduleVisibilityCheck() {

        // Only one check is ever pending; later requests before it runs are merged into it.
        if (mIsVisibilityCheckScheduled) {
            return;
        }
        mIsVisibilityCheckScheduled = true;
        mVisibilityHandler.postDelayed(mVisibilityRunnable, VISIBILITY_CHECK_DELAY_MILLIS);
    }

    /**
     * Return a childInfo if the child view shows a trackable flyer; return null otherwise
     * (for example, header or footer).
     */
    @Nullable
    private ChildInfo getChildInfo(
            @NonNull RecyclerView.ViewHolder holder, String screenTag, int posi, String sourceSection) {
        TypeFlier lastBoundItem = null;


        // Only the two flyer holder types are tracked, and only when their bound item has tracking
        // on.
        if (holder instanceof FlyerViewHolder) {
            lastBoundItem = ((FlyerViewHolder) holder).getLastBoundItem();
            if (lastBoundItem != null && !lastBoundItem.trackEnabled) {
                lastBoundItem = null;
            }
        } else if (holder instanceof SearchFlierHolder) {
            lastBoundItem = ((SearchFlierHolder) holder).getLastBoundItem();
            if (lastBoundItem != null && !lastBoundItem.trackEnabled) {
                lastBoundItem = null;
            }
        }

        ChildInfo childInfo = null;

        if (lastBoundItem != null) {
            childInfo = new ChildInfo(holder.itemView, lastBoundItem, screenTag, posi, sourceSection);
        }
        return childInfo;
    }

    /**
     * the listener which receive the callbacks when the visibility of the children changes
     */
    public interface VisibilityTrackerListener {
        /**
         * @param childInfoList list of childInfo which user is tracking
         */
        void onVisibilityChanged(List<ChildInfo> childInfoList);

        /**
         * @param child detached view, removed from tracking
         */
        void onChildDetached(View child);
    }

    /**
     * TrackingInfo can be used to store infor corresponding to the recyclerview
     */
    private static class TrackingInfo {
        private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener;
        private String screenTag;
        private String sourceSection;
    }

    /**
     * class object to do visibility check.
     */
    static class VisibilityChecker {
        //Reused for every check, so only one rect is created in visibility checker class.
        private final Rect mClipRect = new Rect();

        void calculateVisibility(ChildInfo childInfo) {
            // Hidden or detached views count as zero percent, which lets the impression tracker
            // treat them as fully off screen.
            if (childInfo.view.getVisibility() != View.VISIBLE || !childInfo.view.isAttachedToWindow()) {
                childInfo.visPercent = 0;
                return;
            }
            // getGlobalVisibleRect returns false when no part is on screen, so the rect is only
            // read when true.
            final boolean visible = childInfo.view.getGlobalVisibleRect(mClipRect);
            if (!visible) {
                childInfo.visPercent = 0;
                return;
            }
            long visibleArea = (long) mClipRect.height() * mClipRect.width();
            long total = (long) childInfo.view.getHeight() * childInfo.view.getWidth();
            // The area is held in longs so width times height times 100 cannot overflow an int;
            // for example a 300x400 view with 300x360 visible gives 108000 * 100 / 120000 = 90.
            childInfo.visPercent = (int) ((visibleArea * 100) / total);
        }
    }

    /**
     * Visibility runnable to do visibility ckeck.
     */
    class VisibilityRunnable implements Runnable {
        private final List<ChildInfo> children = new ArrayList<>();
        @Override
        public void run() {
            // The flag is reset first so a draw during this run can schedule the next check.
            mIsVisibilityCheckScheduled = false;
                /**
                 * loop through the recyclerview and extract the childs , createe childinfo and
                 * call calculate visibility for the child
                 **/
                for (Map.Entry<RecyclerView, TrackingInfo> entry : recyclerViews.entrySet()) {
                    RecyclerView view = entry.getKey();
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View singleChild = view.getChildAt(i);
                        RecyclerView.ViewHolder viewHolder = view.getChildViewHolder(singleChild);
                        int positon = view.getChildAdapterPosition(viewHolder.itemView);
                        final ChildInfo childInfo = getChildInfo(viewHolder, entry.getValue().screenTag, positon, entry.getValue().sourceSection);
                        if (childInfo != null) {
                            mVisibilityChecker.calculateVisibility(childInfo);
                            // Every trackable child is reported with its percent, including those
                            // at zero, so the listener can cancel and reset them.
                            children.add(childInfo);
                        }
                    }
            }
            if (mVisibilityTrackerListener != null) {
                mVisibilityTrackerListener.onVisibilityChanged(children);
            }
            // The list is reused between runs, so the listener must not keep it after the call
            // returns.
            children.clear();
        }
    }

    /**
     * Childinfo stores the child info metadataview, data, visibilitypecent etc
     */
    public static class ChildInfo {
        public View view;
        public ItemTypeV2 data;
        public int visPercent;
        public String screen;
        public int position;
        public String sourceSection;

        ChildInfo(View view, ItemTypeV2 data, String screen, int position, String sourceSection) {
            this.view = view;
            this.data = data;
            this.screen = screen;
            this.position = position;
            this.sourceSection = sourceSection;
        }
    }

}
