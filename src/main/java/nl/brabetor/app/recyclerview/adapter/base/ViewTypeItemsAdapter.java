/*
 * Adapter whose items are layout resource ids: each id is both the item's view type and the layout
 * inflated for it. Subclasses build holders in onDelegateCreateViewHolder and bind in
 * onDelegateBindViewHolder. The list changes through add, remove, removeItem, clear and addAll,
 * and each of these notifies RecyclerView.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ViewTypeItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private ArrayList<Integer> mItems = new ArrayList<>();

    /**
     * Returns the live list; changes made through it are not announced to RecyclerView.
     */
    public ArrayList<Integer> getItems() {
        return mItems;
    }

    public void add(int itemViewType) {
        add(itemViewType, mItems.size());
    }

    public void add(int itemViewType, int position) {
        // Positions outside 0..size are ignored; size itself appends at the end.
        if (position < 0 || position > mItems.size())
            return;

        mItems.add(position, itemViewType);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        if (position < 0 || position >= mItems.size())
            return;

        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeItem(int itemViewType) {
        // Only the first occurrence is removed; a missing type gives -1, which remove ignores.
        int position = mItems.indexOf(itemViewType);
        remove(position);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Integer> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = onDelegateCreateViewHolder(v, viewType);
        // A null from the delegate falls back to a plain holder, so RecyclerView never receives
        // null.
        return holder != null ? holder : new EmptyViewHolder(v);
    }

    protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View v, int viewType) {
        return new EmptyViewHolder(v);
    }

    /**
     * Left empty; RecyclerView calls the payload version below, which routes all binding to the
     * delegate.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onDelegateBindViewHolder(holder, position, payloads);
    }

    protected void onDelegateBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {}

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

}
