/*
 * Keeps an ordered list of items for a RecyclerView and reports its size and entries to it,
 * leaving view holder creation and binding to subclasses. Every method that changes the list also
 * tells RecyclerView what changed, except addAll when animatedChanges is false.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.helper.Utility;

public abstract class BaseRecyclerViewAdapter<T, VIEW extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VIEW> {

    protected List<T> mItems;

    public BaseRecyclerViewAdapter() {
        mItems = new ArrayList<>();
    }

    /**
     * With replace true the caller's list itself becomes the backing list, so later edits by the
     * caller show up here; with false its contents are copied into the current list.
     */
    public void setItems(List<T> items, boolean replace) {
        if (replace) {
            mItems = items;
        } else {
            mItems.clear();
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        addAll(items, true);
    }

    public void addAll(List<T> items, boolean animatedChanges) {
        // Taken before adding, so the insert event starts at the old end: 3 items plus 2 new gives
        // notifyItemRangeInserted(3, 2).
        final int startPosition = mItems.size();

        if (!Utility.isEmpty(items)) {
            mItems.addAll(items);

            // When false, the list still grows but the caller must notify RecyclerView itself.
            if (animatedChanges)
                notifyItemRangeInserted(startPosition, items.size());
        }
    }

    public void add(T item) {
        addAll(Collections.singletonList(item));
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public void clear() {
        mItems.clear();

        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

}
