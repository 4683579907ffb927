/*
 * Shows a flat list of items interleaved with header and footer rows. Items live in itemsList, and
 * decorations live in headerIndex keyed by their absolute adapter position. Lookups convert
 * between absolute positions, which count headers, and indices into itemsList by counting the
 * header keys before a position. Inserts and removals shift every header key at or after the
 * changed position through recalculateHeaderIndicies, so the map stays in step with the rows.
 * Headers must be added with addHeader in order with the items while the list is built, because
 * each new header goes after everything added so far.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;

/**
 * Adapter that support headers
 * <p>
 * Usage:
 * - call {@link #add(Object)} while you create the adapter.
 * - add headers to know indices using {@link #addHeader(String)}.
 * - specify items layout with {@link #HeaderRecyclerAdapter(int)}.
 * - create item viewHolder {@link #create(View, int)}
 * - bind view {@link #bind(RecyclerView.ViewHolder, Object)}<br>
 * to customise headers override {@link #bindHeader(HeaderHolder, int)} and return your own view holder
 * from {@link #createHeaderHolder(View)}.
 */
public abstract class HeaderRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also the view type of every header row. onCreateViewHolder and onBindViewHolder recognise
     * headers by this value, so item layouts must use a different id.
     */
    protected final int headerLayoutId;
    private final int itemLayoutId;
    private ArrayList<T> itemsList = new ArrayList<>();

    /**
     * The key is the header's absolute adapter position; the value holds its text and footer flag.
     */
    protected HashMap<Integer, DecorationParams> headerIndex = new HashMap<>();

    public HeaderRecyclerAdapter(int headerLayoutId, int itemLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
    }

    public HeaderRecyclerAdapter(int itemLayoutId) {
        // Headers use R.layout.rv_header.
        this.headerLayoutId = R.layout.rv_header;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are layout ids, so the view is inflated from viewType before the holder is
        // chosen.
        final View view = createView(parent, viewType);
        if (viewType == headerLayoutId) {
            return createHeaderHolder(view);
        }
        return create(view, viewType);
    }

    protected View createView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }

    public HeaderHolder createHeaderHolder(View view) {
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header rows are cast to HeaderHolder, so an overriding createHeaderHolder must return
        // that type.
        int viewType = getItemViewType(position);

        if (viewType == headerLayoutId) {
            bindHeader(((HeaderHolder) holder), position);
        } else {
            bind(holder, getItem(position));
        }
    }

    /**
     * Headers binding. Called only for the header view holder
     */
    protected void bindHeader(HeaderHolder headerHolder, int position) {
        // Reads only the text, so footers are bound the same way as headers.
        headerHolder.textView.setText(headerIndex.get(position).text);
    }

    /**
     * Items binding. Called only for the non header view holder
     */
    public abstract void bind(RecyclerView.ViewHolder holder, T item);

    /**
     * Initialise a view holder.
     */
    public abstract RecyclerView.ViewHolder create(View view, int viewType);

    /**
     * Get the item at an adapter position, or null for header positions.
     */
    public T getItem(int position) {
        // Each header key before the position lowers the item index by one. Example: with headers
        // at 0 and 3, position 4 maps to itemsList index 2.
        if (position < 0 || isHeader(position)) {
            return null;
        }
        int adapterPosition = position;
        for (int headerPosition : headerIndex.keySet()) {
            if (position > headerPosition) {
                adapterPosition--;
            }
        }
        return itemsList.get(adapterPosition);
    }

    public ArrayList<T> getItems() {
        return itemsList;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? headerLayoutId : getNonHeaderViewType(position);
    }

    /**
     * Override this to give item rows other layouts; the value returned is inflated as a layout
     * id.
     */
    protected int getNonHeaderViewType(int position) {
        return itemLayoutId;
    }

    //------------- public api --------------

    public void add(T item) {
        // Sends no notification, so it suits building the list before it is shown.
        itemsList.add(item);
    }

    /**
     * add new item into position
     *
     * @return item position
     */
    public int add(T item, int position) {
        itemsList.add(position, item);

        // Computed after the item is in the list, so it is the absolute row the new item now
        // occupies.
        int adapterPosition = getAbsolutePosition(position);

        // Headers at or after the new row move down by one with the rows below it.
        recalculateHeaderIndicies(adapterPosition, 1);

        notifyItemInserted(adapterPosition);

        return adapterPosition;
    }

    public boolean insertItem(T item, int position, boolean avoidHeaders) {
        int absolutePosition = getAbsolutePosition(position);

        // algorithm to avoid placing item on top of headers
        if (avoidHeaders) {
            // if the item will be placed before headers then change position to right before header
            int tmpPosition = absolutePosition - 1;
            // The post-decrement checks each position above the target, and while that position is
            // a header the target moves up past it. Example: with a header at 3 and target 4, the
            // item goes to 3 and the header shifts to 4.
            while (isHeader(tmpPosition--)) {
                absolutePosition--;
            }
        }

        // A negative target, which comes from position -1, inserts nothing and returns false.
        if (absolutePosition >= 0) {
            itemsList.add(position, item);

            recalculateHeaderIndicies(absolutePosition, 1);

            notifyItemInserted(absolutePosition);

            return true;
        }
        return false;
    }

    /**
     * Header keys are left unchanged, and the new items join the end of the list.
     */
    public void addAll(List<T> items) {
        itemsList.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * The position is absolute; a header position has no item and returns false.
     */
    public boolean remove(int position) {
        T remove = getItem(position);
        if (remove == null) {
            return false;
        }
        // Removes the first element equal to the item found.
        itemsList.remove(remove);
        notifyItemRemoved(position);
        int decrease = 1;

        //remove header if needed
        if (isHeader(position - 1)) {
            // The preceding header is left with no items when the removed row was the last row or
            // is followed by another header, so that header is removed too. getItemCount already
            // reflects the removed item. Example: with headers at 2 and 4 and one item at 3,
            // removing 3 drops header 2 and moves header 4 to 2.
            if (position == getItemCount() || isHeader(position + 1)) {
                headerIndex.remove(position - 1);
                notifyItemRemoved(position - 1);
                decrease++;
            }
        }
        recalculateHeaderIndicies(position, -decrease);
        return true;
    }

    public void remove(T item) {
        int position = itemsList.indexOf(item);
        if (position != -1) {
            remove(getAbsolutePosition(position));
        }
    }

    public void removeHeader(int headerPosition) {
        // A key that is not present changes nothing and sends no notification.
        if (headerIndex.remove(headerPosition) != null) {
            recalculateHeaderIndicies(headerPosition, -1);
            notifyItemRemoved(headerPosition);
        }
    }

    /**
     * Rebuilds the map with every key at or after the position moved by numberToAdd, while keys
     * before it stay. Example: keys {0, 3, 6} with position 3 and +1 become {0, 4, 7}.
     */
    private void recalculateHeaderIndicies(int position, int numberToAdd) {
        Map<Integer, DecorationParams> positionMap = new HashMap<>();
        for (Integer key : headerIndex.keySet()) {
            if (position > key) {
                positionMap.put(key, headerIndex.get(key));
            } else {
                positionMap.put(key + numberToAdd, headerIndex.get(key));
            }
        }

        headerIndex.clear();
        headerIndex.putAll(positionMap);
    }

    /**
     * Walks the rows from the top, counting headers, until adapterPosition items have been passed,
     * then returns items plus headers seen. Example: with headers at 0 and 3 and four items,
     * relative 2 returns 4. A position past the end returns the total row count.
     */
    public int getAbsolutePosition(int adapterPosition) {
        if (adapterPosition == -1) {
            return -1;
        }
        int headers = 0;
        int position = 0;

        for (int i = 0; i < getItemCount(); i++) {
            if (isHeader(i)) {
                headers++;
                continue;
            }

            if (position == adapterPosition || position > adapterPosition) {
                break;
            }

            position++;
        }
        return position + headers;
    }

    /**
     * Subtracts one for each header key before the position. A header position itself is not
     * rejected.
     */
    public int getRelativePosition(int position) {
        if (position == -1) {
            return -1;
        }
        int adapterPosition = position;
        for (int headerPosition : headerIndex.keySet()) {
            if (position > headerPosition) {
                adapterPosition--;
            }
        }
        return adapterPosition;
    }

    public void addHeader(String header) {
        DecorationParams decorationParams = new DecorationParams(header, false);
        // The key is the next free absolute position. Example: with 3 items and 1 header, the new
        // header gets key 4.
        final int index = itemsList.size() + headerIndex.size();
        headerIndex.put(index, decorationParams);
    }

    public void insertItemAt(T item, int position, String header) {
        // The header goes at the absolute position the item just took, so it appears directly
        // above the item. If the item was not inserted, no header is added.
        if (!TextUtils.isEmpty(header)) {
            boolean added = insertItem(item, position, true);
            if (added) {
                insertHeader(header, getAbsolutePosition(position));
            }
        } else {
            insertItem(item, position, true);
        }
    }

    public void insertHeader(String header, int position) {
        // Unlike addHeader, this shifts the later headers and notifies the insertion.
        recalculateHeaderIndicies(position, 1);

        headerIndex.put(position, new DecorationParams(header, false));

        notifyItemInserted(position);
    }

    public void addFooter(String header) {
        // Kept in the same map as headers and shown the same way; only isFooter differs.
        DecorationParams decorationParams = new DecorationParams(header, true);
        final int index = itemsList.size() + headerIndex.size();
        headerIndex.put(index, decorationParams);
    }

    public boolean isHeader(int position) {
        return headerIndex.containsKey(position);
    }

    public void clear() {
        itemsList.clear();
        headerIndex.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getItemsInternalCount() + headerIndex.size();
    }

    public int getItemsInternalCount() {
        return itemsList.size();
    }

    public static class DecorationParams {
        public final String text;
        public boolean isFooter;

        public DecorationParams(String text, boolean isFooter) {
            this.text = text;
            this.isFooter = isFooter;
        }

    }

    /**
     * Expects the inflated layout to contain a view with id header_text.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public HeaderHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.header_text);
        }
    }
}
