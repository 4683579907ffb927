/*
 * Lists ItemTypeV2 entries, optionally grouped under one-letter headers through
 * HeaderRecyclerAdapter. The first item of each batch decides whether rows use the keyword layout
 * or the store layout. Row clicks and favourite-button clicks go to the Listener. filter copies
 * the shown items into a cache on its first call and rebuilds the list from that cache each time.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.recyclerview.viewholder.FeedStoreViewHolder;
import nl.brabetor.app.recyclerview.viewholder.KeywordViewHolder;

public class ItemBookmarkViewAdapter extends HeaderRecyclerAdapter<ItemTypeV2> {

    /**
     * Filled once, on the first filter call, and reused by every later filter.
     */
    private List<ItemTypeV2> allItemsCache = new ArrayList<>();
    private Listener listener;
    /**
     * One layout id serves as the view type for every non-header row.
     */
    private int itemLayoutId;
    private boolean addHeaders;

    public interface Listener {
        void onFavorite(ItemTypeV2 typeStore);

        void onItemClick(ItemTypeV2 item);
    }

    public ItemBookmarkViewAdapter(Listener mListener, boolean addHeaders) {
        super(R.layout.alpha_rv_header);
        this.listener = mListener;
        this.addHeaders = addHeaders;
    }

    @Override
    public int getItemViewType(int position) {
        return !isHeader(position) ? itemLayoutId : headerLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder create(View v, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View favoriteButton;
        // The view type fixes both the holder class and which child view acts as the favourite
        // button.
        if (viewType == R.layout.keyword_row_item) {
            viewHolder = new KeywordViewHolder(v);
            favoriteButton = ((KeywordViewHolder) viewHolder).favoriteBadgeView;
        } else {
            viewHolder = new FeedStoreViewHolder(v);
            favoriteButton = ((FeedStoreViewHolder) viewHolder).storeFavoriteButton;
        }
        // Position is read at click time, so a row's clicks follow it after items shift.
        viewHolder.itemView.setOnClickListener(v1 -> {
            if (listener != null)
                listener.onItemClick((ItemTypeV2) getItem(viewHolder.getBindingAdapterPosition()));
        });

        favoriteButton.setOnClickListener(v1 -> {
            if (listener != null)
                listener.onFavorite((ItemTypeV2) getItem(viewHolder.getBindingAdapterPosition()));
        });
        return viewHolder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, ItemTypeV2 item) {
        if (holder instanceof BaseViewHolder) ((BaseViewHolder) holder).bind(item);
    }

    public void addItems(List<ItemTypeV2> objects) {
        // The first item in each batch sets the row layout for the whole list; an empty batch
        // keeps the layout of the rows already shown.
        if (!objects.isEmpty())
            itemLayoutId = objects.get(0) instanceof TypeKeyword ? R.layout.keyword_row_item : R.layout.store_row_item;
        // Starting from the last shown item's first letter keeps a new batch from repeating that
        // header, for example last "Apple" then new "Avocado" adds no second "A".
        List<?> itemTypeV2List = getItems();
        String currHeader = "";
        if (!itemTypeV2List.isEmpty()) {
            currHeader = ((ItemTypeV2) itemTypeV2List.get(itemTypeV2List.size() - 1))
                    .name.substring(0, 1).toUpperCase(ModelDateRangeDto.locale());
        }
        for (ItemTypeV2 item : objects) {
            // Entries with no name get neither a row nor a header.
            if (TextUtils.isEmpty(item.name)) continue;

            if (addHeaders) {
                String header = item.name.substring(0, 1).toUpperCase(ModelDateRangeDto.locale());
                if (!header.equals(currHeader)) {
                    addHeader(header);
                    Log.d("_header", header + " - header");
                    currHeader = header;
                }
            }

            add(item);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<ItemTypeV2> objects, String filter) {
        // An empty list falls back to the store layout.
        itemLayoutId = !objects.isEmpty() && objects.get(0) instanceof TypeKeyword ? R.layout.keyword_row_item : R.layout.store_row_item;
        // Starts empty because filter clears the list before calling this.
        String alphaHeader = "";
        for (ItemTypeV2 item : objects) {
            // Matches the lowercased filter anywhere in the lowercased name, for example "ma"
            // keeps "Amazon"; an empty filter keeps every item.
            if (TextUtils.isEmpty(filter) || item.name.toLowerCase().contains(filter)) {

                if (addHeaders) {
                    String header = item.name.substring(0, 1).toUpperCase();
                    if (!header.equals(alphaHeader)) {
                        addHeader(header);
                        alphaHeader = header;
                    }
                }

                add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void filter(String filter) {
        if (allItemsCache.isEmpty())
            allItemsCache.addAll(getItems());

        // The list is rebuilt from the cache, so clearing first avoids duplicate rows and headers.
        clear();
        addItems(allItemsCache, filter.toLowerCase());
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {
        // Header text is looked up by adapter position in the base class's headerIndex.
        holder.textView.setText(headerIndex.get(position).text);
    }
}
