/*
 * Builds a vertical list of horizontal rows for favourite stores. Row 0 is a strip of store
 * circles with a show-all button, and each later row n shows the feed already carried by store
 * items.get(n - 1). Nothing is fetched here. This adapter registers itself as the end-of-scroll
 * listener, but onEndReached is empty, so a row shows only the store.feed it had when update ran.
 * Taps on circles, row headers and nested items are forwarded to the EveryThingListener.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.LoadMoreController;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;

public class FavoriteStoresFeedAdapter extends NestedRecyclerViewAdapter<HorizontalListViewHolder> implements FeedElementListener, StoresCircleAdapter.StoreListener, OnScrollEndListener {
    private List<TypeStore> items = new ArrayList<>();
    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();
    private EveryThingListener listener;
    private Activity activity;
    /**
     * The same pool is given to every store row's nested RecyclerView, so item views can be reused
     * across rows.
     */
    private RecyclerView.RecycledViewPool cachePool;


    public FavoriteStoresFeedAdapter(EveryThingListener listener, Activity activity, RecyclerView.RecycledViewPool cachePool) {
        this.listener = listener;
        this.activity = activity;
        this.cachePool = cachePool;

        // With onEndReached empty, reaching the end of a row has no effect.
        setEndScrollListener(this);
    }

    @Override
    public void onEndReached(int p) {

    }

    /**
     * Replaces the stores in place and rebinds everything; each store row then draws from that
     * store's feed field.
     */
    public void update(List<TypeStore> typeStores) {
        createScrollStates();
        items.clear();
        items.addAll(typeStores);
        notifyDataSetChanged();
    }

    @Override
    public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are layout ids, so the discover layout marks a store row and the other layout
        // marks row 0.
        if (viewType == R.layout.discover_horizontal_list) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(view);
            holder.headerView.setOnClickListener(v -> {
                // A holder that is no longer bound gives a negative position, and the click is
                // ignored.
                int position = holder.getBindingAdapterPosition();
                if (position >= 0) {
                    listener.onItemClick(getItem(position), position);
                }
            });

            // Only store rows get the scroll listener.
            addOnScrollListener(holder);

            return holder;
        } else {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.stores_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(view);
            // The show-all button passes a null item to the listener.
            holder.button.setOnClickListener(v -> {
                listener.onClickShowAll(null);
            });
            return holder;
        }
    }

    /**
     * Outer position n maps to items index n - 1 because row 0 is the circles strip.
     */
    private TypeStore getItem(int position) {
        // Skip 1st all stores list
        return items.get(position - 1);
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, which is delegated to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (payloads.get(0) instanceof FeedObject) {
                FeedObject object = (FeedObject) payloads.get(0);
                if (object != null) {
                    // The payload's elements are appended only when the nested adapter is a
                    // FeedRowAdapter or a subclass; otherwise the payload is dropped.
                    if (holder.adapter instanceof FeedRowAdapter)
                        holder.adapter.addAll(object.getElements());
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(HorizontalListViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.discover_horizontal_list) {
            TypeStore store = getItem(position);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            // A missing feed or an empty element list shows one text item naming the store.
            if (store.feed == null || Utility.isEmpty(store.feed.getElements())) {
                FeedRowAdapter adapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, false);
                adapter.addAll(Collections.singletonList(new ItemTypeV2(Utility.format(App.translations().NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND, store.name))));
                holder.adapter = adapter;
            } else {
                MixedFeedRowAdapter adapter = new MixedFeedRowAdapter(this, true);
                // The flag is set before update, which receives a copy of the feed's elements and
                // the feed's own total rather than the element count.
                adapter.hasSeparator = true;
                adapter.update(new ArrayList<>(store.feed.getElements()), store.feed.total);
                holder.adapter = adapter;
            }

            // The layout manager and adapter are set fresh on every bind, and all nested lists
            // share cachePool.
            holder.nestedListView.setRecycledViewPool(cachePool);
            holder.nestedListView.setLayoutManager(gridLayoutManager);
            holder.nestedListView.setAdapter(holder.adapter);

            holder.title.setText(store.name);

            holder.countIndicator.setVisibility(View.VISIBLE);
            // The counter shows the store's offersCount, regardless of how many feed elements the
            // row holds.
            holder.countIndicator.setText(Translation.offersCountText(store.offersCount));
        } else {
            // Row 0 lists every store in items, and taps on a circle come back through
            // onStoreClicked.
            holder.title.setText(App.translations().getSTOREPAGESHOPS());
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            StoresCircleAdapter linearAdapter = new StoresCircleAdapter(this);
            linearAdapter.addItems(items);
            holder.nestedListView.setLayoutManager(gridLayoutManager);
            holder.nestedListView.setAdapter(linearAdapter);
        }
        // Runs for both row types, after the nested adapter has been set.
        restoreScrollState(holder);
    }

    @Override
    public int getItemCount() {
        // One extra row holds the circles strip, so the count is at least 1 even with no stores.
        return items.size() + 1;
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        listener.onItemClick(item, pos);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int pos) {
        listener.onFavoriteAdd(item, pos);
    }

    @Override
    public void onStoreClicked(TypeStore store) {
        // The listener gets the store's 0-based index in items, or -1 if it is not in the list.
        listener.onItemClick(store, items.indexOf(store));
    }


    /**
     * Returning layout ids as view types lets onCreateViewHolder inflate directly from them.
     */
    @Override
    public int getItemViewType(int position) {
        // there are only 2 view types in the list
        return position == 0 ? R.layout.stores_horizontal_list : R.layout.discover_horizontal_list;
    }
}
