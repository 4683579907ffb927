/*
 * Builds a vertical list of horizontal rows for favourite stores. Row 0 is a strip of store
 * circles with an edit button, and each later row n shows the flyers of store items.get(n - 1)
 * followed by its offers. When a store row scrolls to its end, the base class calls onEndReached,
 * which fetches the next offers page through LoadMoreController. The pages are accumulated per
 * store in storeOffers so that a rebind can refill the row. A store's first page triggers a full
 * rebind of its row; later pages arrive as a FeedObject payload and are appended to the nested
 * adapter. Clicks are forwarded to the EveryThingListener, and most paths record a click-stream
 * source section first.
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
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.LoadMoreController;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SeparatorContainer;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class FavoriteStoresAdapter extends NestedRecyclerViewAdapter<HorizontalListViewHolder> implements FeedElementListener, StoresCircleAdapter.StoreListener, OnScrollEndListener {

    private List<TypeStore> items = new ArrayList<>();
    private LoadMoreController<FeedObject> loadMoreController = new LoadMoreController<>();
    /**
     * Offers loaded so far, per store. An entry is added on the first successful load, and later
     * pages are appended into that same FeedObject.
     */
    private HashMap<TypeStore, FeedObject> storeOffers = new HashMap<>();
    private EveryThingListener listener;
    private Activity activity;
    /**
     * The same pool is given to every store row's nested RecyclerView, so item views can be reused
     * across rows.
     */
    private RecyclerView.RecycledViewPool cachePool;

    public FavoriteStoresAdapter(EveryThingListener listener, Activity activity, RecyclerView.RecycledViewPool cachePool) {
        this.listener = listener;
        this.activity = activity;
        this.cachePool = cachePool;

        // Registers this adapter as its own end-of-scroll listener, so onEndReached receives the
        // outer row position.
        setEndScrollListener(this);
    }

    @Override
    public void onEndReached(final int p) {
        // Row 0 is the circles strip and has no store, so it never loads offers.
        if (p < 1)
            return;
        TypeStore store = getItem(p);
        // canLoad and loadMore are keyed by the store id as a string, which gates each store's
        // paging separately.
        if (store != null && loadMoreController.canLoad(String.valueOf(store.id))) {
            final FeedObject offers = storeOffers.get(store);
            final int offset;
            // The offset is the number of offers already held. For example, with a total of 25,
            // holding 10 gives offset 10, holding 20 gives 20, and holding 25 returns without a
            // request. With no entry yet, the first page starts at 0.
            if (offers != null) {
                int offersCount = offers.getElements().size();
                if (offersCount < offers.getTotal()) {
                    offset = offersCount;
                } else
                    return;
            } else
                offset = 0;
            loadMoreController.loadMore(String.valueOf(store.id), new LoadMoreController.LoaderInterface<FeedObject>() {
                @Override
                public void request(BaseCallback<FeedObject> callback) {
                    RequestManager.getStoreOffers(activity, store.id, offset, "newest", callback);
                }

                @Override
                public BaseCallback<FeedObject> getDelegate() {
                    return new SimpleNetCallback<FeedObject>() {
                        @Override
                        public void onSuccess(FeedObject object, int code) {
                            if (!Utility.isEmpty(object.getElements())) {
                                // The first non-empty page becomes the store's entry. The row is
                                // then fully rebound, so the bind path builds a new nested adapter
                                // that includes these offers.
                                if (offers == null) {
                                    storeOffers.put(store, object);
                                    notifyItemChanged(p);
                                } else {
                                    // Later pages are merged into the stored FeedObject, but only
                                    // the new page is sent as the payload. The partial bind
                                    // therefore appends just these elements to the existing nested
                                    // adapter.
                                    offers.getElements().addAll(object.getElements());
                                    notifyItemChanged(p, object);
                                }
                            } else if (offers == null) {
                                object.items = new ArrayList<>();
                                storeOffers.put(store, object);
                            }
                        }
                    };
                }
            });
        }
    }

    public void update(List<TypeStore> typeStores) {
        createScrollStates();
        // The list is cleared and refilled in place, while storeOffers keeps whatever was loaded
        // before.
        items.clear();
        items.addAll(typeStores);
        notifyDataSetChanged();
    }

    @Override
    public HorizontalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are the layout ids returned by getItemViewType. The discover layout means a
        // store row; any other value is the circles strip at row 0.
        if (viewType == R.layout.discover_horizontal_list) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(view);
            holder.headerView.setOnClickListener(v -> {
                // The position is read at click time. A holder that is no longer bound gives a
                // negative value, and the click is ignored. Row 0 never has this layout, so
                // getItem gets 1 or more.
                int position = holder.getBindingAdapterPosition();
                if (position >= 0) {
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_ROW_PROFILE_FAVORITES.getStringValue());
                    listener.onItemClick(getItem(position), position);
                }
            });
            // Only store rows get the scroll listener, so only they can reach onEndReached.
            addOnScrollListener(holder);
            return holder;
        } else {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.stores_horizontal_list, parent, false);
            HorizontalListViewHolder holder = new HorizontalListViewHolder(view);
            // The edit button opens the full list with a null item, after recording the edit-icon
            // source.
            holder.button.setOnClickListener(v -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.EDIT_ICON.getStringValue());
                listener.onClickShowAll(null);
            });
            return holder;
        }
    }

    /**
     * Outer position n maps to items index n - 1 because row 0 is the circles strip. Position 0
     * would index -1 and throw.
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
            // A FeedObject payload is one freshly fetched offers page from onEndReached. Its
            // elements are appended to the row's current nested adapter without replacing that
            // adapter.
            if (payloads.get(0) instanceof FeedObject) {
                FeedObject object = (FeedObject) payloads.get(0);
                if (object != null) {
                    if (holder.adapter != null)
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

            // A store with no flyers and an offers count of 0 gets a single text item naming the
            // store, instead of a mixed feed.
            if (store.getOnlineFliersList().size() + store.offersCount == 0) {
                FeedRowAdapter adapter = new FeedRowAdapter(null, FeedItemView.TEXT, false, false);
                adapter.addAll(Collections.singletonList(new ItemTypeV2(Utility.format(App.translations().NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND, store.name))));
                holder.adapter = adapter;
            } else {
                // The separator sits between flyers and offers, and only when both exist. For
                // example, 2 flyers and 5 offers give a total of 7 and a separator; 0 flyers and 5
                // offers give a total of 5 and no separator.
                boolean hasOffersAndFliers = store.getOnlineFliersList().size() != 0 && store.offersCount != 0;

                MixedFeedRowAdapter adapter = new MixedFeedRowAdapter(this, true);
                // The adapter gets a copy of the flyer list, plus the expected total of flyers and
                // offers.
                adapter.update(new ArrayList<>(store.getOnlineFliersList()), store.getOnlineFliersList().size() + store.offersCount);
                adapter.setDiscoverAlias(ClickStreamSourceSection.STORE_ROW_PROFILE_FAVORITES.getStringValue());
                if (hasOffersAndFliers) {
                    adapter.add(new SeparatorContainer());
                    // set the flag after adding
                    adapter.hasSeparator = true;
                }
                // Offers loaded earlier for this store are appended after the flyers, and after
                // the separator if there is one, on every full rebind.
                FeedObject offers = storeOffers.get(store);
                if (offers != null) {
                    adapter.addAll(offers.getElements());
                } else if (store.getOnlineFliersList().isEmpty() && store.offersCount > 0) {
                    onEndReached(position);
                }
                holder.adapter = adapter;
            }
            // The layout manager and adapter are set fresh on every bind, and all nested lists
            // share cachePool.
            holder.nestedListView.setRecycledViewPool(cachePool);
            holder.nestedListView.setLayoutManager(gridLayoutManager);
            holder.nestedListView.setAdapter(holder.adapter);
            holder.title.setText(store.name);
            holder.countIndicator.setVisibility(View.VISIBLE);
            holder.countIndicator.setText(Translation.offersCountText(store.offersCount));

            // Impressions in the nested list are tracked under the favourites-stores page and the
            // store-row source section.
            ImpressionTracker.bindImpressionTracker(holder.itemView.getContext(), holder.nestedListView, ClickStreamPage.FAVORITES_STORES.getValue(), ClickStreamSourceSection.STORE_ROW_PROFILE_FAVORITES.getStringValue());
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
    public void onViewRecycled(HorizontalListViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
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
        // The click-stream index is 1-based while the listener gets the 0-based index: the third
        // store records 3 and passes 2.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORES.getStringValue(), items.indexOf(store) + 1);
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
