/*
 * Keeps the horizontal scroll place of nested lists inside a vertical list, so rows that scroll
 * off and come back keep their place, and reports when a nested list nears its end. Subclasses
 * call addOnScrollListener once per created holder. They call restoreScrollState on each bind,
 * after the nested list has its layout manager. They call createScrollStates whenever the parent
 * data is replaced. Two maps keyed by parent row position hold the state: layout manager snapshots
 * saved on recycle, and running offsets gathered while scrolling. On restore a snapshot wins over
 * an offset.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.HashMap;

import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;

public abstract class NestedRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Offsets of this many pixels or more are not replayed with scrollBy; the list jumps to the
     * saved first visible item instead.
     */
    private static final int MAX_RESTORE_SCROLL = 10000;

    /**
     * Running horizontal dx per parent position, filled by the scroll listener.
     */
    private HashMap<Integer, ScrollState> scrollStates = new HashMap<>();
    /**
     * LayoutManager snapshots per parent position, taken when a row's holder is recycled.
     */
    private HashMap<Integer, Parcelable> savedStates = new HashMap<>();

    private OnScrollEndListener endScrollListener;

    /**
     * Both maps are keyed by parent position, so they must be emptied when the parent data
     * changes, or old offsets would be applied to different rows.
     */
    protected void createScrollStates() {
        scrollStates.clear();
        savedStates.clear();
    }

    @Override
    public void onViewRecycled(@NonNull T holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder) {
            RecyclerView nestedListView = ((ViewHolder) holder).nestedListView;
            // Only LinearLayoutManager and its subclasses get a snapshot; rows with other managers
            // fall back to the offset map on restore.
            if (nestedListView.getLayoutManager() instanceof LinearLayoutManager)
                savedStates.put(holder.getBindingAdapterPosition(),
                        nestedListView.getLayoutManager().onSaveInstanceState());
        }
    }

    protected void addOnScrollListener(final ViewHolder parentViewHolder) {
        parentViewHolder.nestedListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Empty lists and lists without a layout manager report nothing.
                if (recyclerView.getChildCount() == 0 || recyclerView.getLayoutManager() == null)
                    return;
                int position = parentViewHolder.getBindingAdapterPosition();
                // A parent row that is not bound to a position has no key to store under.
                if (position == RecyclerView.NO_POSITION)
                    return;
                int peek = findFirstVisibleItemPosition(recyclerView.getLayoutManager());
                ScrollState state = scrollStates.get(position);
                // The first event for a row stores dx alone, and later ones add to the total:
                // events of 40 then 25 leave 65.
                if (state != null)
                    state.update(peek, state.totalOffset + dx);
                else
                    scrollStates.put(position, new ScrollState(peek, dx));
                // Counts as forward unless both dx and dy are negative.
                boolean isScrollingForward = dx >= 0 || dy >= 0;
                // The end is reached when the first visible index plus the laid-out children
                // covers the item count: first visible 7 with 3 children over 10 items gives 10 >=
                // 10. The listener fires on every such scroll event, not just once.
                boolean isScrollingEnd = peek + recyclerView.getLayoutManager().getChildCount() >= recyclerView.getLayoutManager().getItemCount();
                if (isScrollingForward && isScrollingEnd && endScrollListener != null) {
                    endScrollListener.onEndReached(position);
                }
            }
        });
    }

    /**
     * Staggered grids report the first span's first visible position; any other manager gives 0.
     */
    private int findFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (layoutManager instanceof StaggeredGridLayoutManager)
            return ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
        return 0;
    }

    protected void restoreScrollState(ViewHolder holder) {
        if (holder.nestedListView.getLayoutManager() == null)
            return;
        int position = holder.getBindingAdapterPosition();
        // A saved snapshot takes priority and is applied as is; the offset map is read only when
        // no snapshot exists.
        if (savedStates.containsKey(position)) {
            holder.nestedListView.getLayoutManager().onRestoreInstanceState(savedStates.get(position));
        } else {
            ScrollState state = scrollStates.get(position);
            if (state != null && state.totalOffset > 0) {
                if (state.totalOffset < MAX_RESTORE_SCROLL) {
                    int offset = state.totalOffset;
                    // A scrollBy that moves the list dispatches onScrolled, which adds dx back
                    // onto totalOffset, so zeroing first keeps the stored offset from doubling.
                    state.totalOffset = 0;
                    holder.nestedListView.scrollBy(offset, 0);
                } else {
                    // Large offsets jump to the first visible item recorded by the last scroll
                    // event instead of replaying the distance.
                    holder.nestedListView.scrollToPosition(state.position);
                }
            }
        }
    }

    protected void setEndScrollListener(OnScrollEndListener endScrollListener) {
        this.endScrollListener = endScrollListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Must be set by subclass holders before the methods above run, since they use it without
         * a null check.
         */
        public RecyclerView nestedListView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Last first-visible item position and summed horizontal offset for one parent row.
     */
    static class ScrollState {

        private int position;
        private int totalOffset;

        ScrollState(int position, int totalOffset) {
            update(position, totalOffset);
        }

        public void update(int position, int totalOffset) {
            this.position = position;
            this.totalOffset = totalOffset;
        }
    }

}
