/*
 * Builds a store page as one vertical list with three parts: the store's online fliers at the top
 * (or a single "no fliers" card when it has none), then horizontal carousels of remote
 * collections, then a store-info footer as the last row. update() resets everything, fills the
 * fliers and asks the FeedItemsLoader for three aliases. Each success callback inserts its
 * collection at a fixed slot in feedItems and refreshes the list. When a carousel scrolls to its
 * end, onEndReached fetches the next page for that alias and hands the new elements to the row's
 * inner adapter as a notifyItemChanged payload. Adapter positions map to feedItems by subtracting
 * the size of the top block.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.NestedRecyclerViewUpdateInterface;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;
import nl.brabetor.app.recyclerview.listener.StoreItemsListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.recyclerview.viewholder.FlyerViewHolder;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.recyclerview.viewholder.NoItemsCardViewHolder;
import nl.brabetor.app.recyclerview.viewholder.StoreInfoViewHolder;
import nl.brabetor.app.webservice.translationService.model.Map;

public class StoreViewMainAdapter extends NestedRecyclerViewAdapter<RecyclerView.ViewHolder>
        implements OnScrollEndListener, FeedElementListener {

    /**
     * The aliases key each loader request and decide a collection's title, its slot in the list
     * and which header extras it shows.
     */
    public static final String RELATED_STORES = "related_stores";
    public static final String RELATED_FLIERS = "related_fliers";
    public static final String NEWEST_OFFERS = "newest_offers";

    private List<ItemTypeV2> fliers = new ArrayList<>();
    private List<FeedObject> feedItems = new ArrayList<>();
    private Map words;
    private StoreItemsListener mListener;
    private TypeStore store;
    private Activity context;
    /**
     * The pool is passed to every HorizontalListViewHolder, so the nested carousels can share
     * recycled item views.
     */
    private final RecyclerView.RecycledViewPool cachePool;

    /**
     * The loader is reset in clear(), so paging starts over for each store shown.
     */
    private FeedItemsLoader<FeedObject> feedItemsLoader;

    public StoreViewMainAdapter(StoreItemsListener mListener, Activity context,
                                RecyclerView.RecycledViewPool cachePool,
                                FeedItemsLoader<FeedObject> feedItemsLoader) {
        words = App.translations();
        this.mListener = mListener;
        this.context = context;
        this.cachePool = cachePool;

        this.feedItemsLoader = feedItemsLoader;

        // Registering itself means onEndReached receives the end-of-scroll events that the base
        // adapter reports for the nested carousels.
        setEndScrollListener(this);
    }

    /**
     * clear() runs first, so the previous store's fliers and collections are dropped and loader
     * paging restarts. The fliers are then shown at once, before any remote collection arrives.
     */
    public void update(TypeStore store) {
        this.store = store;
        clear();

        if (store.onlineFliers != null) {
            fliers.addAll(store.onlineFliers);
        }

        notifyDataSetChanged();

        // wire loaders
        loadFeedItem(RELATED_FLIERS).onSuccess(this::updateRelatedFliers);
        // The three results can arrive in any order. The insert rules in the update methods still
        // always give newest offers, then related fliers, then related stores.
        loadFeedItem(NEWEST_OFFERS).onSuccess(this::updateNewestOffers);
        loadFeedItem(RELATED_STORES).onSuccess(this::updateRelatedStores);
    }

    /**
     * The loader calls this lambda with a page number and a result callback, and the alias picks
     * the request. An unknown alias sends no request. store.id is read when the lambda runs, so it
     * uses the store current at that time.
     */
    private FeedItemsLoader.Result<FeedObject> loadFeedItem(final String alias) {
        return feedItemsLoader.load(alias, (callback, page) -> {
            if (NEWEST_OFFERS.equals(alias)) {
                RequestManager.getStoreOffers(context, store.id, page, "newest", callback);
            } else if (RELATED_FLIERS.equals(alias)) {
                RequestManager.getRelatedFliers(context, store.id, page, callback);
            } else if (RELATED_STORES.equals(alias)) {
                RequestManager.getRelatedStores(context, store.id, page, callback);
            }
        });
    }

    /**
     * With three fliers the top block is three rows. With none it is one row, the placeholder
     * card.
     */
    private int staticTopItemsCount() {
        return fliers.isEmpty() ? 1 : fliers.size();
    }

    private void updateRelatedFliers(FeedObject feedObject) {
        if (FeedObject.isEmpty(feedObject)) return;

        feedObject.alias = RELATED_FLIERS;
        // Example: if stores arrived first, [S] becomes [F, S]. If newest offers arrived first,
        // [N] becomes [N, F]. Either way the final order is N, F, S.
        if (feedItems.size() > 0) {
            // insert related fliers after newest offers
            if (NEWEST_OFFERS.equals(feedItems.get(0).alias)) {
                feedItems.add(1, feedObject);
            } else {
                feedItems.add(0, feedObject);
            }
        } else {
            feedItems.add(feedObject);
        }

        notifyDataSetChanged();
    }

    private void updateNewestOffers(FeedObject feedObject) {
        if (FeedObject.isEmpty(feedObject)) return;
        feedObject.alias = NEWEST_OFFERS;
        // Newest offers always go first, ahead of whatever has already arrived.
        feedItems.add(0, feedObject);
        notifyDataSetChanged();
    }

    private void updateRelatedStores(FeedObject feedObject) {
        if (FeedObject.isEmpty(feedObject)) return;
        feedObject.alias = RELATED_STORES;
        // Related stores always go last.
        feedItems.add(feedObject);
        notifyDataSetChanged();
    }

    public void clear() {
        // The loader is reset before the lists are emptied, so no paging state outlives the data
        // it belonged to.
        feedItemsLoader.reset();
        fliers.clear();
        feedItems.clear();
        createScrollStates();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder can inflate the type directly.
        // Example: with 2 fliers and 2 collections there are 5 rows: 0–1 are fliers, 2–3 are
        // carousels and 4 is the footer. With no fliers, row 0 is the placeholder.
        if (position == 0 && fliers.isEmpty()) {
            return R.layout.no_fliers_store_item;
        } else if (position < fliers.size()) {
            return R.layout.discover_flyer;
        }

        // The footer is always the last row, after every collection.
        if (position == getItemCount() - 1) {
            return R.layout.store_info_list_item;
        }

        return R.layout.discover_horizontal_list;
    }

    /**
     * Example: no fliers and three collections gives 1 + 3 + 1 = 5 rows.
     */
    @Override
    public int getItemCount() {
        // +1 for static store page footer
        return staticTopItemsCount() + feedItems.size() + 1;
    }

    /**
     * Returns null for the top block and for the footer. Example: with 2 fliers, position 3 gives
     * index 1, the second collection.
     */
    private FeedObject getCollection(int position) {
        int staticTopItemsCount = staticTopItemsCount();
        if (position < staticTopItemsCount) {
            return null;
        }

        int index = position - staticTopItemsCount;
        if (index >= feedItems.size()) {
            return null;
        }

        return feedItems.get(index);
    }

    /**
     * This reverses getCollection. It returns -1 once the collection has left feedItems, for
     * example after clear() for a new store.
     */
    private int getViewPosition(FeedObject feedItem) {
        return feedItems.contains(feedItem) ? staticTopItemsCount() + feedItems.indexOf(feedItem) : -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.discover_horizontal_list) {
            HorizontalListViewHolder holder = new HorizontalListViewHolder(view, this, cachePool);
            holder.headerView.setOnClickListener(v -> {
                // The position is read at click time because holders are reused. A negative value
                // means the holder is no longer bound.
                final int position = holder.getBindingAdapterPosition();
                if (position < 0) return;
                FeedObject feedObject = getCollection(position);
                if (feedObject == null) return;
                mListener.onClickShowAll(getAlias(feedObject), getTitle(feedObject));
            });
            addOnScrollListener(holder);
            return holder;
        } else if (viewType == R.layout.discover_flyer) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The flier card is forced to the parent's full width in this vertical list.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            FlyerViewHolder holder = new FlyerViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                // ListView.INVALID_POSITION is -1, the value RecyclerView gives for an unbound
                // holder. The size check guards against the flier list having shrunk since the
                // last bind.
                if (position == ListView.INVALID_POSITION) return;
                if (position >= fliers.size()) return;
                onItemClick(fliers.get(position), position);
                RealmRuntime.onFlierOpened((TypeFlier) fliers.get(position));
                holder.markViewHolderAsDirty();
            });

            holder.badgeFavoriteStore.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position == ListView.INVALID_POSITION) return;
                if (position >= fliers.size()) return;
                onFavoriteAdd(fliers.get(position), position);
            });
            return holder;
        } else if (viewType == R.layout.store_info_list_item) {
            StoreInfoViewHolder holder = new StoreInfoViewHolder(view);

            ((ViewGroup) holder.locTitleView.getParent()).setOnClickListener(v -> {
                mListener.openPage(StoresEnum.LOCATIES);
            });

            ((ViewGroup) holder.websiteTitleView.getParent()).setOnClickListener(v -> {
                mListener.openPage(StoresEnum.NAAR_DE_WEBSITE);
            });

            ((ViewGroup) holder.aboutTitleView.getParent()).setOnClickListener(v -> {
                mListener.openPage(StoresEnum.OVER);
            });

            return holder;
        } else {
            NoItemsCardViewHolder holder = new NoItemsCardViewHolder(view);
            // The placeholder card's image and texts are filled once, at creation, from the
            // current store. Binding only toggles the favorite pitch.
            BaseViewHolder.loadThumbImage(store.logoTn != null ? store.logoTn.getUrl() : null, holder.imageView);
            holder.textView1.setText(Utility.format(words.NO_STORE_FLYERS, store.name));
            holder.textView2.setText(Utility.format(words.ADD_STORE_FAVORITE_PITCH, store.name));
            holder.addButtonText.setText(words.ADD_AS_FAVORITE);
            holder.addButton.setOnClickListener(v -> mListener.onFavoriteAdd(store));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full bind, which super routes to the two-argument method.
        // Otherwise only the first payload is applied to the carousel's inner adapter, so the row
        // keeps its scroll position and other views.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (payloads.get(0) instanceof NestedRecyclerViewUpdateInterface) {
                if (holder instanceof HorizontalListViewHolder) {
                    ((NestedRecyclerViewUpdateInterface) payloads.get(0)).updateAdapter(((HorizontalListViewHolder) holder).adapter);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {
        if (_holder instanceof FlyerViewHolder) {
            FlyerViewHolder holder = (FlyerViewHolder) _holder;
            // Fliers occupy the first positions, so the adapter position indexes them directly.
            holder.bind(fliers.get(position));
        } else if (_holder instanceof StoreInfoViewHolder) {
            StoreInfoViewHolder holder = (StoreInfoViewHolder) _holder;
            holder.bind(store);
        } else if (_holder instanceof HorizontalListViewHolder) {
            FeedObject feedObject = getCollection(position);
            // Rows with an empty collection are left as they are.
            if (FeedObject.isEmpty(feedObject)) return;

            HorizontalListViewHolder holder = (HorizontalListViewHolder) _holder;

            // The card style for the whole carousel comes from its first element. Store elements
            // use the similar-store style, and flier elements are tagged with the "store" section.
            FeedItemView feedItemViewType = FeedItemView.getFeedItemViewType(feedObject.getElements().get(0));
            String section = null;

            if (feedItemViewType == FeedItemView.STORE) {
                feedItemViewType = FeedItemView.SIMILAR_STORE;
            } else if (feedItemViewType == FeedItemView.FLIER) {
                // nested fliers are attributed to the store section
                section = "store";
            }

            holder.bind(feedObject, feedItemViewType, true, section, feedObject.alias);
            // Called after bind, so the row's remembered horizontal offset is applied to the
            // freshly bound list.
            restoreScrollState(holder);

            holder.title.setText(getTitle(feedObject));

            if (NEWEST_OFFERS.equals(getAlias(feedObject))) {
                holder.countIndicator.setVisibility(View.VISIBLE);
                // Example: a collection whose total is 42 shows "(42)" next to the title.
                holder.countIndicator.setText("(" + feedObject.getTotal() + ")");
            } else {
                holder.countIndicator.setVisibility(View.GONE);
            }

            // The show-all button is hidden only for related stores.
            holder.button.setVisibility(RELATED_STORES.equals(getAlias(feedObject)) ? View.GONE : View.VISIBLE);
        } else if (_holder instanceof NoItemsCardViewHolder) {
            NoItemsCardViewHolder holder = (NoItemsCardViewHolder) _holder;
            // Checked on every bind, so the pitch and button disappear once the store is in the
            // favorite ids.
            if (!RealmRuntime.getFavoriteStoreIds().contains(store.id)) {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.VISIBLE);
            } else {
                holder.textView2.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any unknown alias gets an empty title.
     */
    private String getTitle(FeedObject collection) {
        String alias = getAlias(collection);
        if (RELATED_FLIERS.equals(alias)) {
            return App.translations().getSTOREPAGERELATEDFOLDERS();
        } else if (NEWEST_OFFERS.equals(alias)) {
            return Utility.format(App.translations().OFFERS_FOR_STORE, store.name);
        } else if (RELATED_STORES.equals(alias)) {
            return App.translations().RELATED_STORES;
        }
        return "";
    }

    @Override
    public void onEndReached(int itemPosition) {
        // -1 means the base adapter could not resolve the row.
        if (itemPosition == -1) return;
        FeedObject feedItem = getCollection(itemPosition);
        if (FeedObject.isEmpty(feedItem)) return;

        // load content for feed item
        loadFeedItem(getAlias(feedItem)).onSuccess(more -> {
            // Empty pages are ignored, so the carousel is not touched.
            if (FeedObject.isEmpty(more)) return;

            // The position is recomputed when the page arrives, because collections may have been
            // inserted in the meantime. Example: related stores at position 2 moves to 3 once
            // newest offers is put in front.
            int viewPosition = getViewPosition(feedItem);
            if (viewPosition < 0) return;

            // The payload lambda appends to the existing inner adapter through the payload branch
            // of onBindViewHolder instead of rebinding the row.
            notifyItemChanged(viewPosition, (NestedRecyclerViewUpdateInterface) feedItemsAdapter -> feedItemsAdapter.addAll(more.getElements()));
        });
    }

    private String getAlias(FeedObject feedObject) {
        return feedObject.alias;
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        // The click-stream position is 1-based, so the first flier is reported as 1.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_FLYERS.getStringValue(), position + 1);
        mListener.onItemClick(item, position);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        mListener.onFavoriteAdd(item);
    }
}
