/*
 * Swipe handling for shopping list rows that shifts each row's mainView by a scaled amount rather
 * than the raw finger distance, and forwards touches to views registered through addTargetView.
 * The constructor turns off dragging and installs a touch listener on the RecyclerView that, once
 * a down event lands on a row holding a registered view, sends the rest of that gesture to the
 * view. onChildDraw scales the offset, clearView resets it and records in active whether the row
 * had moved far enough, and getSwipeThreshold reads active. Every ViewHolder passed in must be a
 * ShoppingListAdapter.Holder.
 */
package nl.brabetor.app.recyclerview.touch;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Iterator;

import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.recyclerview.adapter.impl.ShoppingListAdapter;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Set by a completed swipe and recomputed in clearView; true raises the swipe threshold.
     */
    private boolean active;
    /**
     * Pixel offsets a full-width swipe maps to: buttonSize to the left, buttonSizeBig to the
     * right.
     */
    private int buttonSize = ViewUtil.dpToPx(70);
    private int buttonSizeBig = ViewUtil.dpToPx(218);
    /**
     * Views that receive forwarded touches; entries inside a row are dropped when that row is
     * cleared.
     */
    private HashSet<View> targetViews = new HashSet<>();

    public SwipeCallback(RecyclerView recyclerView, int swipeDirection) {
        super(0, swipeDirection);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Registered view receiving the current gesture, or null between gestures.
            View targetView;

            @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {
                if(!targetViews.isEmpty() && e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    for (View targetView : targetViews) {
                        if (ViewUtil.isViewInHierarchy(child, targetView)) {
                            this.targetView = targetView;
                            // Returning true sends the rest of this gesture to onTouchEvent, but
                            // only when x lies between the target's left and right.
                            return e.getX() >= targetView.getLeft() && e.getX() <= targetView.getRight();
                        }
                    }
                }

                return false;
            }

            @Override public void onTouchEvent(RecyclerView rv, MotionEvent e)
            {
                if(targetView != null) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Moves y into the row's frame, x unchanged: a row with top 300 and a touch at
                    // y 340 arrives as y 40.
                    e.offsetLocation(0, child != null ? -child.getTop() : 0);
                    targetView.dispatchTouchEvent(e);
                }

                // Cleared after the up or cancel has been forwarded, so the next gesture picks its
                // target afresh.
                if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    targetView = null;
                }
            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        active = true;
    }

    public void addTargetView(View targetView) {
        targetViews.add(targetView);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        // A row left translated by at least buttonSize, in either direction, counts as active.
        active = Math.abs(holder.mainView.getTranslationX()) >= buttonSize;
        holder.mainView.setTranslationX(0);
        Iterator<View> targetViewIterator = targetViews.iterator();
        while(targetViewIterator.hasNext()) {
            View targetView = targetViewIterator.next();
            // Registered views inside this row are removed, so touches on it stop being forwarded
            // until they are added again.
            if(ViewUtil.isViewInHierarchy(viewHolder.itemView, targetView)) {
                targetViewIterator.remove();
            }
        }
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper compares the swiped fraction of item width with this value: 1.6 needs
        // more than a full width, 0.2 only a fifth.
        return active ? 1.6f : 0.2f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        ShoppingListAdapter.Holder holder = (ShoppingListAdapter.Holder) viewHolder;
        int buttonsButtonSize;
        // A row already shifted right keeps the big scale and one shifted left the small; at rest
        // the sign of dX chooses.
        if(holder.mainView.getTranslationX() > 0) {
            buttonsButtonSize = buttonSizeBig;
        }
        else if(holder.mainView.getTranslationX() < 0) {
            buttonsButtonSize = buttonSize;
        }
        else {
            buttonsButtonSize = dX > 0 ? buttonSizeBig : buttonSize;
        }
        // Proportional mapping: on a 1000 px wide list, dX 500 from rest moves the row by
        // buttonSizeBig / 2.
        dX *= buttonsButtonSize;
        dX /= recyclerView.getWidth();
        holder.mainView.setTranslationX(dX);
    }
}
