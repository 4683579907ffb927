/*
 * Shows a vertical list in which each FeedObject in mItems becomes one horizontal row with its own
 * nested list, and all rows share one RecycledViewPool. Binding takes the row's first element to
 * pick a FeedItemView, and that choice sets the header button, the count and the title colour. The
 * adapter registers itself as the end-scroll listener. When a nested row scrolls to its end,
 * onEndReached works out an offset and asks FeedItemsLoader to fetch through the Requester. On
 * success it sends the new elements as a notifyItemChanged payload, which the payload-aware
 * onBindViewHolder applies to that row's nested adapter.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.AdViewContainer;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.NestedRecyclerViewUpdateInterface;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;
import nl.brabetor.app.recyclerview.viewholder.AdViewHolder;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.service.BaseCallback;

public class FeedCollectionAdapter extends NestedRecyclerViewAdapter<RecyclerView.ViewHolder> implements OnScrollEndListener, FeedElementListener {
    /**
     * Receives "show all" header clicks and the element clicks and favourites that this adapter
     * forwards.
     */
    private final EveryThingListener mListener;
    /**
     * May be null, in which case onEndReached returns at once and rows never page.
     */
    private final Requester requester;
    private final RecyclerView.RecycledViewPool cachePool;
    private final String screen;
    /**
     * Positions from RecyclerView index straight into this list, and getItems hands out the list
     * itself rather than a copy.
     */
    private final List<FeedObject> mItems = new ArrayList<>();
    private final FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();

    public List<FeedObject> getItems() {
        return mItems;
    }

    public interface Requester {
        void request(FeedObject type, int offset, BaseCallback<FeedObject> callback);
    }

    public FeedCollectionAdapter(EveryThingListener listener, @NonNull RecyclerView.RecycledViewPool cachePool, Requester requester, String screen) {
        this.mListener = listener;
        this.requester = requester;
        this.cachePool = cachePool;
        this.screen = screen;
        // Routes each nested row's end-of-scroll back to onEndReached.
        setEndScrollListener(this);
    }

    /**
     * Replaces every row; the loader and scroll states are reset before the notify so rebound rows
     * start from the new content.
     */
    public void update(final List<FeedObject> objects) {
        mItems.clear();
        mItems.addAll(objects);
        feedItemsLoader.reset();
        createScrollStates();
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and notifies only that slot, for example the fourth row lands at position
     * 3.
     */
    public void add(final FeedObject v) {
        mItems.add(v);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Rows at and after postion shift down by one, so scroll states are rebuilt before the insert
     * is announced.
     */
    public void add(final int postion, final FeedObject v) {
        mItems.add(postion, v);
        createScrollStates();
        notifyItemInserted(postion);
    }

    public void clear() {
        mItems.clear();
        feedItemsLoader.reset();
        createScrollStates();
        notifyDataSetChanged();
    }

    public FeedObject getItem(final int p) {
        return mItems.get(p);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        // Every holder gets this adapter as its element listener and shares the one pool across
        // rows.
        HorizontalListViewHolder holder = new HorizontalListViewHolder(view, this, cachePool);
        holder.headerView.setOnClickListener((v) -> {
            int position = holder.getBindingAdapterPosition();
            // getBindingAdapterPosition is -1 (NO_POSITION) while the holder is unbound or
            // pending, and getItem would then fail.
            if (position >= 0) {
                // A hidden header button means the row has no "show all" view, so the click is
                // ignored.
                if (holder.button.getVisibility() == View.VISIBLE) {
                    mListener.onClickShowAll(getItem(position));
                }
            }
        });
        addOnScrollListener(holder);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HorizontalListViewHolder) {
            ((HorizontalListViewHolder) holder).onViewRecycled();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Ad rows ignore payloads and always take the full bind.
        if (holder instanceof AdViewHolder) {
            onBindViewHolder(holder, position);
            return;
        } else {
            HorizontalListViewHolder vh = (HorizontalListViewHolder) holder;
            // Empty payloads mean a full rebind through the base class.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(vh, position, payloads);
            } else {
                // Only the first payload is read: "only_adapter" just refreshes the nested list, a
                // Runnable runs first and then refreshes, and an update interface gets the nested
                // adapter, as onEndReached uses to append a page; any other payload is ignored.
                if ("only_adapter".equals(payloads.get(0))) {
                    vh.adapter.notifyDataSetChanged();
                } else if (payloads.get(0) instanceof Runnable) {
                    ((Runnable) payloads.get(0)).run();
                    vh.adapter.notifyDataSetChanged();
                } else if (payloads.get(0) instanceof NestedRecyclerViewUpdateInterface) {
                    ((NestedRecyclerViewUpdateInterface) payloads.get(0)).updateAdapter(vh.adapter);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FeedObject feedObject = getItem(position);
        // Ad rows are bound by HomeFragmentAdapter, not here.
        if (feedObject instanceof AdViewContainer) return;

        HorizontalListViewHolder viewHolder = (HorizontalListViewHolder) holder;

        if (!TextUtils.isEmpty(feedObject.title)) {
            viewHolder.headerView.setVisibility(View.VISIBLE);
            viewHolder.title.setText(feedObject.title);
        } else
            viewHolder.headerView.setVisibility(View.GONE);

        // The first element decides how the whole row is shown; a row without elements is hidden
        // below.
        ItemTypeV2 item = feedObject.getElements() != null && !feedObject.getElements().isEmpty()
                ? (ItemTypeV2) feedObject.getElements().get(0) : null;
        // A null kind, from no elements or an unmatched element, hides the whole row.
        FeedItemView feedItemView = item != null ? FeedItemView.getFeedItemViewType(item, feedObject.alias) : null;
        if (feedItemView != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // Scroll position is restored only after bind, so it applies to the row's new content.
            viewHolder.bind(feedObject, feedItemView, supportsLazyLoading(feedObject), screen, feedObject.alias);
            restoreScrollState(viewHolder);

            // Rows are recycled, so every branch sets the button, count and title colour again
            // rather than relying on earlier values.
            switch (feedItemView) {
                case HIGHLIGHT_OFFER:
                    viewHolder.button.setVisibility(View.GONE);
                    viewHolder.countIndicator.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    break;
                case TOP_TEN_OFFER:
                    viewHolder.button.setVisibility(View.GONE);
                    viewHolder.countIndicator.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(ContextCompat.getColor(App.context(), android.R.color.white));
                    break;
                case MIX:
                    viewHolder.button.setVisibility(View.VISIBLE);
                    viewHolder.countIndicator.setVisibility(View.VISIBLE);
                    viewHolder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    // Cleared first so a recycled holder never keeps another store's count; only a
                    // TypeFeaturedStore first element fills it, in parentheses.
                    viewHolder.countIndicator.setText("");

                    if (item instanceof TypeFeaturedStore) {
                        String text = Utility.format(App.translations().COUNT_OFFERS, ((TypeFeaturedStore) item).onlineOffers.total);
                        viewHolder.countIndicator.setText(String.format("(%s)", text));
                    }
                    break;
                case TRENDING_OFFER:
                    viewHolder.button.setVisibility(View.VISIBLE);
                    viewHolder.countIndicator.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
                    break;
                default:
                    // Other view kinds show the header button and hide the count.
                    viewHolder.button.setVisibility(feedItemView.equals(FeedItemView.HIGHLIGHT_OFFER) ? View.GONE : View.VISIBLE);
                    viewHolder.countIndicator.setVisibility(View.GONE);
                    viewHolder.title.setTextColor(ContextCompat.getColor(App.context(), R.color.textColorPrimary));
            }
        }
        else {
            viewHolder.itemView.setVisibility(View.GONE);
            Log.d("feed_item_view", feedObject.alias + " parsing got some error");
        }


    }

    /**
     * The highlighted and top-ten rows are shown as delivered and never page; every other alias
     * can request more.
     */
    protected boolean supportsLazyLoading(@NonNull FeedObject feedObject) {
        return !"highlighted_offers".equals(feedObject.alias)
                && !"top_ten_offers".equals(feedObject.alias);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onEndReached(final int position) {
        // -1 comes from a holder with no position.
        if (position == -1 || requester == null) return;
        FeedObject object = getItem(position);
        // The default offset is the number of elements already loaded, for example 20 elements
        // requests from offset 20; with null elements the offset is 0 and the size check below is
        // skipped.
        int offset = object.getElements() != null ? object.getElements().size() : 0;

        // Featured-store rows page the first store's online offers instead, stopping once the
        // loaded offers reach that store's total, for example 30 of 30.
        if ("featured_store".equals(object.alias)) {
            TypeFeaturedStore store = (TypeFeaturedStore) object.getElements().get(0);
            if (store.getOnlineOffersList().size() >= store.onlineOffers.getTotal()) {
                return;
            } else offset = store.getOnlineOffersList().size();
        } else if (!supportsLazyLoading(object)
                || object.getElements() != null && object.getElements().size() >= object.getTotal()) {
            return;
        }

        // The loader is given the start offset and alias, plus a function that issues the actual
        // request for whichever page offset it chooses.
        feedItemsLoader.load(offset, object.alias, (callback, pageOffset) -> requester.request(object, pageOffset, callback)).onSuccess(response -> {
            object.offset = response.offset;
            object.pageSize = response.pageSize;

            // The row is looked up again because mItems may have changed while the request ran; if
            // the row was removed, indexOf gives -1 and nothing is notified.
            final int p = mItems.indexOf(object);
            if (p >= 0) {
                // Appending through a payload updates the nested list in place instead of a full
                // rebind that would reset its scroll.
                notifyItemChanged(p, (NestedRecyclerViewUpdateInterface) nadapter -> nadapter.addAll(response.getElements()));
            }
        });
    }

    @Override
    public void onItemClick(ItemTypeV2 itemclicked, int position) {
        mListener.onItemClick(itemclicked, position);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        mListener.onFavoriteAdd(item, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout here; subclasses override this to vary it.
        return R.layout.discover_horizontal_list;
    }
}
