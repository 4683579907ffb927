/*
 * Builds the categories screen as a vertical list. Position 0 is a header row holding a horizontal
 * strip of every category, and one row per category follows it. Categories with flyers show as
 * horizontal flyer lists with a title header; the others show as plain name rows, with the layout
 * id doubling as the view type. Scrolling a flyer list to its end calls back through the base
 * class into loadMore. That fetches the next page, appends it to the category's flyers and rebinds
 * only the row's inner adapter via the "only_adapter" payload. Clicks from rows and inner adapters
 * go on to the EveryThingListener.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.NestedRecyclerViewAdapter;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.listener.OnScrollEndListener;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class AllCategoriesAdapter extends NestedRecyclerViewAdapter<RecyclerView.ViewHolder> implements FeedElementListener, OnScrollEndListener {

    private EveryThingListener mListener;
    private List<TypeCategory> mItems = new ArrayList<>();
    /**
     * Tracks paging per category slug; its total counts cap how many items each inner adapter
     * shows.
     */
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();

    /**
     * Shared pool handed to every flyer list so item views are reused across rows.
     */
    private RecyclerView.RecycledViewPool cachePool;
    private AppCompatActivity context;

    public AllCategoriesAdapter(EveryThingListener listener,
            AppCompatActivity context,
            RecyclerView.RecycledViewPool cachePool) {
        this.mListener = listener;
        this.context = context;
        this.cachePool = cachePool;
        // Routes end-of-scroll events from nested lists to this adapter's onEndReached.
        setEndScrollListener(this);
    }


    public void update(List<TypeCategory> items) {
        // The given list is kept by reference, not copied; createScrollStates drops offsets saved
        // under the old row positions.
        mItems = items;
        createScrollStates();
        notifyDataSetChanged();
    }

    public TypeCategory getItem(int position) {
        // Adapter positions are shifted by one for the header row: position 3 reads mItems index
        // 2, and position 0 has no category.
        return mItems.get(position - 1);
    }

    public void clear() {
        // This also empties the list object last passed to update, since it is the same instance.
        mItems.clear();
        createScrollStates();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header strip; a category whose flyers Utility.isEmpty judges empty
        // becomes a name row, and one with flyers becomes a horizontal flyer list.
        return (position == 0) ? R.layout.horizontal_list :
            (Utility.isEmpty(getItem(position).flyers)) ? R.layout.category_row_item : R.layout.discover_horizontal_list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // Full binds go through the base class, which calls the two-argument bind below.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the first payload is checked; anything other than "only_adapter" on a flyer row
            // is skipped and leaves the row as it is.
            if (!"only_adapter".equals(payloads.get(0)) || !(holder instanceof ExpandedViewHolder))
                return;

            TypeCategory item = getItem(position);
            ExpandedViewHolder itemHolder = (ExpandedViewHolder) holder;
            // Refreshes the cap from the loader and redraws the existing inner adapter, so the
            // nested list keeps its scroll place instead of being rebuilt.
            itemHolder.adapter.setMaxItemCount(feedItemsLoader.getTotalCount(item.slug));
            itemHolder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == R.layout.discover_horizontal_list) {
            ExpandedViewHolder horizontalHolder = (ExpandedViewHolder) holder;

            TypeCategory item = getItem(position);
            horizontalHolder.title.setText(item.name);
            // A fresh layout manager and inner adapter are made on every full bind, so a recycled
            // holder never shows the previous category's items.
            LinearLayoutManager manager = new LinearLayoutManager(App.getAppContext(), LinearLayoutManager.HORIZONTAL, false);
            horizontalHolder.adapter = new FeedRowAdapter(this, FeedItemView.FLIER, true, false);
            horizontalHolder.adapter.setDiscoverAlias(ClickStreamSourceSection.Companion.getCategorySourceSection(item.slug));
            horizontalHolder.adapter.setSourceId(item.id);
            horizontalHolder.adapter.update(item.flyers,feedItemsLoader.getTotalCount(item.slug));
            horizontalHolder.nestedListView.setRecycledViewPool(cachePool);
            horizontalHolder.nestedListView.setLayoutManager(manager);
            horizontalHolder.nestedListView.setAdapter(horizontalHolder.adapter);
            horizontalHolder.nestedListView.setNestedScrollingEnabled(false);

            // Must run after the layout manager is set, since the restore reads and drives it.
            restoreScrollState(horizontalHolder);

            ImpressionTracker.bindImpressionTracker(horizontalHolder.itemView.getContext(),
                    horizontalHolder.nestedListView, ClickStreamPage.CATEGORIES.getValue(), ClickStreamSourceSection.Companion.getCategorySourceSection(item.slug));

        } else if (viewType == R.layout.category_row_item) {
            CollapsedViewHolder itemHolder = (CollapsedViewHolder) holder;
            itemHolder.nameView.setText(getItem(position).name);
        } else {
            // Header strip: one inner adapter listing every category, with its count equal to the
            // number of categories.
            ExpandedViewHolder horizontalHolder = (ExpandedViewHolder) holder;
            horizontalHolder.adapter = new FeedRowAdapter(this, FeedItemView.CATEGORY_FAT, false, false);
            horizontalHolder.adapter.setDiscoverAlias(ClickStreamSourceSection.HEADER_CATEGORY_ITEM.getStringValue());
            // Copies the categories into an ItemTypeV2 array so they fit the inner adapter's list
            // type.
            horizontalHolder.adapter.update(Arrays.asList(mItems.toArray(new ItemTypeV2[0])), mItems.size());
            horizontalHolder.nestedListView.setAdapter(horizontalHolder.adapter);
            // No layout manager is set in this branch; restoreScrollState returns early if the
            // list has none.
            restoreScrollState(horizontalHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.discover_horizontal_list) {
            ExpandedViewHolder holder = new ExpandedViewHolder(view);
            // Set once per holder; the position is read at click time and skipped when the holder
            // has none.
            holder.headerView.setOnClickListener(v -> {
                if (holder.getBindingAdapterPosition() >= 0) {
                    ClickStreamSourceManager
                            .updateClickStreamSource(ClickStreamSourceSection.CATEGORY_ROW_ITEM.getStringValue());
                    // The category is passed with -1 as its position.
                    mListener.onItemClick(AllCategoriesAdapter.this.getItem(holder.getBindingAdapterPosition()), -1);
                }
            });
            addOnScrollListener(holder);
            return holder;
        } else if (viewType == R.layout.category_row_item) {
            CollapsedViewHolder holder = new CollapsedViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                if (holder.getBindingAdapterPosition() >= 0) {
                    ClickStreamSourceManager
                            .updateClickStreamSource(ClickStreamSourceSection.CATEGORY_ROW_ITEM.getStringValue());
                    mListener.onItemClick(AllCategoriesAdapter.this.getItem(holder.getBindingAdapterPosition()), -1);
                }
            });
            return holder;
        } else {
            ExpandedViewHolder holder = new ExpandedViewHolder(view);
            // 12dp padding on every side of the header strip row.
            int dp12 = ViewUtil.dpToPx(12.0F);
            view.setPadding(dp12, dp12, dp12, dp12);
            addOnScrollListener(holder);
            return holder;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // super stores the nested list's layout state first; then impression tracking is detached
        // from the recycled list.
        super.onViewRecycled(holder);
        if (holder instanceof ExpandedViewHolder)
            ImpressionTracker.unBindImpressionTracker(holder.itemView.getContext(),((ExpandedViewHolder) holder).nestedListView);
    }

    private void loadMore(int position) {
        // The header row and unbound positions have no category to page.
        if (position == RecyclerView.NO_POSITION || position == 0)
            return;
        TypeCategory item = getItem(position);
        // The number of flyers already held is passed as the starting count, and the loader is
        // given a callback that fetches by category id and page p.
        feedItemsLoader.load(item.flyers.size(), item.slug, (cb, p) ->
            RequestManager.getFliersByCategory(context, item.id, p, cb))
            .onSuccess(feed -> {
                // The new page is appended to the category itself, then a payload rebind refreshes
                // only the inner adapter.
                item.flyers.addAll(feed.getElements());
                notifyItemChanged(position, "only_adapter");
            }).onFailure(() -> notifyItemChanged(position, "only_adapter"));
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, but no header when there are no categories: 5 categories
        // give 6 rows, none give 0.
        return mItems.size() + (mItems.isEmpty() ? 0 : 1);
    }

    @Override
    public void onEndReached(int position) {
        loadMore(position);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        mListener.onItemClick(item, position);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        mListener.onFavoriteAdd(item, position);
    }

    static class CollapsedViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        CollapsedViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
        }
    }

    /**
     * Holds the nested list from R.id.rv for both the header strip and flyer rows; title and
     * header container are used only by flyer rows.
     */
    static class ExpandedViewHolder extends NestedRecyclerViewAdapter.ViewHolder {

        private final TextView title;
        private final View headerView;
        private FeedRowAdapter adapter;

        ExpandedViewHolder(View itemView) {
            super(itemView);
            this.nestedListView = itemView.findViewById(R.id.rv);
            this.title = itemView.findViewById(R.id.header_text);
            this.headerView = itemView.findViewById(R.id.feed_header_container);
            nestedListView.setHasFixedSize(true);
        }
    }

}
