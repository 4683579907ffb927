/*
 * Feeds a vertical list in which each flyer's pages are followed by one end page, and the list
 * keeps growing as further flyers are fetched. setData appends a flyer's pages and then its end
 * page, and records the flyer in insertion order; the position helpers rely on that order to map a
 * list position back to a flyer and page. Binding an end page looks up related flyers for the
 * store of the page just before it, loading them on first use. It then picks the first related
 * flyer not yet in the list and fetches it, so that flyer's pages and end page are appended in
 * turn. Page rows host a zoomable image with overlays, while end pages host a nested grid of
 * related flyers headed by a next-flyer card, an optional shared ad banner and a text line.
 */
package nl.brabetor.app.flyer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.modelflyer.ClickOutButtons;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.Overlays;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.helper.AdHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.DisplayUtils;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.adapter.base.ViewTypeItemsAdapter;
import nl.brabetor.app.recyclerview.decoration.FlyerGridDecoration;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.views.OverlaysContainerView;
import nl.brabetor.app.views.ZoomImageView;

public class FlyerOverviewAdapter extends HeaderRecyclerAdapter<PagesItem> {

    private AppCompatActivity activity;
    private RecyclerView recyclerView;
    private FlyerActivity.AdapterCallback feedElementListener;
    /**
     * Single guard shared by every end page: while one related-flyers request is pending, every
     * other call to loadRelatedFliers is dropped, not queued. A skipped end page therefore only
     * loads when it is bound again or its nested grid reaches its end.
     */
    private boolean isLoading;
    /**
     * Static, so one banner is shared by all adapter instances and all end pages.
     */
    private static AdManagerAdView adView;

    /**
     * Keyed by flyer id in the order flyers were appended to the list; getRelativeToFlierPageInfo
     * and getAbsolutePosition walk it in that order, and getNextFlier uses its keys to skip flyers
     * already shown.
     */
    private LinkedHashMap<Integer, ResponseModelFlyer> fliersMap = new LinkedHashMap<>();
    /**
     * Related-flyer feed per store id, grown in place by load-more responses.
     */
    private Map<Integer, FeedObject> relatedFliersMap = new HashMap<>();
    /**
     * Next flyer chosen for each end page, keyed by that end page's adapter position.
     */
    private Map<Integer, TypeFlier> nextFlierMap = new HashMap<>();
    /**
     * Extra top and bottom padding for each end page's grid; it must be set through
     * setEndPageInsets before the first end page is created, because the holder constructor reads
     * insets.top and insets.bottom.
     */
    private Rect insets;

    /**
     * Shared by the nested grids of all end pages so flyer cards can be reused between them.
     */
    private RecyclerView.RecycledViewPool nestedItemCachePool = new RecyclerView.RecycledViewPool();

    /**
     * Walks the flyers in list order, subtracting each flyer's pages plus its one end page until
     * the position falls inside a flyer. With a 3-page first flyer (pages 0 to 2, end page at 3)
     * and a second flyer, position 5 is above 3, so it becomes 5 - 4 = 1 and the second flyer is
     * returned with index 1; position 3 returns the first flyer with index 3, equal to its page
     * count, meaning its end page. Returns null on an empty list or a position past every flyer.
     */
    public Pair<ResponseModelFlyer, Integer> getRelativeToFlierPageInfo(int position) {
        if (getItemCount() > 0) {
            for (ResponseModelFlyer flier : fliersMap.values()) {
                if (position > flier.getPages().size()) {
                    position = position - (flier.getPages().size() + 1);
                } else {
                    return new Pair<>(flier, position);
                }
            }
        }

        return null;
    }

    /**
     * Adds the page counts of all flyers before the given one (compared by reference) to the page
     * index and hands the sum to the base class overload. Only pages are counted here, not end
     * pages, and if the flyer is not in the map the pages of every flyer are added.
     */
    public int getAbsolutePosition(ResponseModelFlyer flier, int newPosition) {
        for (ResponseModelFlyer aFlier : this.fliersMap.values()) {
            if (aFlier == flier) {
                break;
            } else {
                newPosition = newPosition + aFlier.getPages().size();
            }
        }

        return getAbsolutePosition(newPosition);
    }

    public void setEndPageInsets(Rect insets) {
        this.insets = insets;
    }


    public FlyerOverviewAdapter(AppCompatActivity activity, RecyclerView recyclerView,
                         FlyerActivity.AdapterCallback feedElementListener) {
        super(R.layout.end_page_item, R.layout.page_image_item);

        this.activity = activity;
        this.recyclerView = recyclerView;
        this.feedElementListener = feedElementListener;
    }


    @Override
    public RecyclerView.ViewHolder create(View itemView, int viewType) {

        PageItemViewHolder viewHolder = new PageItemViewHolder(itemView);
        viewHolder.overlaysContainerView.setZoomImageView(viewHolder.zoomImageView);
        // A null hotspot means the tap hit no hotspot, so the page replays its hotspot and
        // click-out button animations; a real hotspot goes to the activity with the page's adapter
        // position.
        viewHolder.overlaysContainerView.setSpotClickListener(hotspot -> {
            // The position is read at tap time, not captured at creation, because the holder is
            // reused for other pages; NO_POSITION means the holder is no longer bound, so the tap
            // is dropped.
            int position = viewHolder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            if (hotspot != null) {
                feedElementListener.onHotspotClick(hotspot, position);
            } else {
                viewHolder.overlaysContainerView.animateHotspots();
                viewHolder.overlaysContainerView.animateClickOutButtons();
            }
        });
        viewHolder.zoomImageView.setTouchInterceptListener(motionEvent -> viewHolder.overlaysContainerView.handleTouch(motionEvent));

        return viewHolder;
    }


    @Override
    public void bind(RecyclerView.ViewHolder holder, PagesItem model) {
        PageItemViewHolder viewHolder = (PageItemViewHolder) holder;
        // This is the absolute adapter position, which also counts the end pages of earlier
        // flyers.
        int pos = viewHolder.getBindingAdapterPosition();
        viewHolder.overlaysContainerView.setFlyerPageIndex(pos);

        // Prefers the large WebP image and falls back to the large image; if neither exists the
        // url stays null.
        String url = null;
        if (model.getPageLrg_webp() != null) {
            url = model.getPageLrg_webp().getUrl();
        } else if (model.getPageLrg() != null) {
            url = model.getPageLrg().getUrl();
        }
        // A height of 0 in resize keeps the aspect ratio for the target width, and onlyScaleDown
        // stops smaller sources from being enlarged.
        Picasso.get().load(url)
                .resize(AppUtils.bitmapTargetWidth(), 0).onlyScaleDown()
                .into(viewHolder.zoomImageView);

        configureOverlays(model, viewHolder);
    }

    /**
     * Each of the three overlay kinds is either configured from non-empty data or removed, so a
     * recycled holder does not keep overlays from the page it showed before. Hotspots are cleared
     * with removeViewsExceptSticky rather than a full removal.
     */
    private void configureOverlays(PagesItem model, PageItemViewHolder viewHolder) {
        HotspotsData hotspotsData = model.getHotspots();
        Overlays overlays = model.getOverlays();
        ClickOutButtons clickOutButtons = model.getClickOutButtons();

        if (hotspotsData != null && !Utility.isEmpty(hotspotsData.hotspotList)) {
            viewHolder.overlaysContainerView.configureHotSpots(hotspotsData);
        } else {
            viewHolder.overlaysContainerView.removeViewsExceptSticky();
        }
        if (overlays != null && !Utility.isEmpty(overlays.gifs)) {
            viewHolder.overlaysContainerView.configureOverlays(overlays);
        } else {
            viewHolder.overlaysContainerView.removeGifs();
        }
        if (clickOutButtons != null && !Utility.isEmpty(clickOutButtons.buttons)) {
            viewHolder.overlaysContainerView.configureClickOutButtons(clickOutButtons);
        } else {
            viewHolder.overlaysContainerView.removeClickOutButtons();
        }
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {

        EndPageItemViewHolder viewHolder = (EndPageItemViewHolder) holder;

         // The item before an end page is the last page of the flyer it closes, so its store and
         // flyer ids decide which related flyers this end page shows.
         PagesItem item = getItem(position - 1);
        if (item != null) {
            FeedObject response = relatedFliersMap.get(item.getStoreId());
            if (response != null) {
                // The next flyer is chosen and fetched only while none is stored for this
                // position; if every related flyer is already in the list, the entry stays null
                // and the search repeats on later binds.
                if (nextFlierMap.get(position) == null) {
                    ensureNextFlier(position, response);
                }

                viewHolder.setAdapterData(response, nextFlierMap.get(position));
            } else {
                // First bind for this store loads the first batch of related flyers; on success
                // this position is rebound and takes the branch above.
                loadRelatedFliers(viewHolder, position, item.getStoreId(), item.getFlyerId(), 0);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // End pages stop impression tracking on their nested grid, and page rows drop their
        // bitmap, gifs and click-out buttons before going back to the pool.
        if (holder instanceof EndPageItemViewHolder) {
            FlyerActivity.unBindImpressionTracker(holder.itemView.getContext(),((EndPageItemViewHolder)holder).recyclerView);
        }  else if (holder instanceof PageItemViewHolder) {
            PageItemViewHolder pageViewHolder = (PageItemViewHolder) holder;
            pageViewHolder.zoomImageView.setImageDrawable(null);
            pageViewHolder.overlaysContainerView.removeGifs();
            pageViewHolder.overlaysContainerView.removeClickOutButtons();
        }
    }


    public void decreaseHotspotShowBlocker() {
    }

    @Override
    public HeaderHolder createHeaderHolder(View layout) {
        EndPageItemViewHolder viewHolder = new EndPageItemViewHolder(layout, insets, feedElementListener, nestedItemCachePool);
        // When the nested grid scrolls to its end, more related flyers are requested from an
        // offset equal to the number already cached for that store. Nothing loads if the first
        // batch has not arrived yet, and the position is read at that moment because the holder
        // may have been rebound.
        viewHolder.recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {

                PagesItem item = FlyerOverviewAdapter.this.getItem(viewHolder.getBindingAdapterPosition() - 1);
                if (item != null) {
                    FeedObject response = relatedFliersMap.get(item.getStoreId());
                    if (response != null) {
                        loadRelatedFliers(viewHolder, viewHolder.getBindingAdapterPosition(), item.getStoreId(),
                                item.getFlyerId(), response.getElements().size());
                    }
                }
            }
        });
        return viewHolder;

    }


    @Override
    public void clear() {
        // Also drops the flyer, next-flyer and related-flyer caches, so positions stored in
        // nextFlierMap cannot point into a rebuilt list.
        super.clear();
        fliersMap.clear();
        nextFlierMap.clear();
        relatedFliersMap.clear();
    }

    /**
     * Order matters: the pages go in first, then a single end page after them, and the flyer is
     * recorded under flyerId so that position lookups and getNextFlier see it. For example, a
     * 3-page flyer set on an empty list gives pages at 0 to 2 and its end page at 3.
     */
    public void setData(ResponseModelFlyer data, int flyerId) {
        addAll(data.getPages());
        addHeader(String.valueOf(data.getId()));
        fliersMap.put(flyerId, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Without payloads the row is fully rebound through the base class; with payloads only the
        // first one is read, and any other value does nothing.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {

            Object action = payloads.get(0);
            // Relays out the overlays and replays their animations without reloading the page
            // image.
            if ("show_hot_spots".equals(action)) {
                if (holder instanceof PageItemViewHolder) {
                    OverlaysContainerView overlaysContainerView = ((PageItemViewHolder) holder).overlaysContainerView;
                    overlaysContainerView.requestLayout();
                    overlaysContainerView.animateHotspots();
                    overlaysContainerView.animateClickOutButtons();
                }
            } else if ("internal_invalidate".equals(action)) {
                // Refreshes only the nested related-flyers grid of an end page, leaving the page
                // list itself untouched.
                if (holder instanceof EndPageItemViewHolder) {
                    EndPageItemViewHolder pieViewHolder = (EndPageItemViewHolder) holder;
                    pieViewHolder.adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * An offset of 0 is the initial load for a store; any larger offset is a load-more from the
     * nested grid's end.
     */
    private void loadRelatedFliers(final EndPageItemViewHolder viewHolder, int itemPosition,
                                   final int storeId, final int flyerId, int offset) {
        if (isLoading)
            return;

        isLoading = true;

        RequestManager.getRelatedFliers(activity, storeId, offset, new SimpleNetCallback<FeedObject>() {
            @Override
            public void onSuccess(FeedObject response, int code) {
                // The loading view is hidden on any success, even an empty one, but stays visible
                // after a failure.
                viewHolder.loadingView.setVisibility(View.GONE);
                isLoading = false;
                if (!FeedObject.isEmpty(response)) {
                    FeedObject data = relatedFliersMap.get(storeId);
                    // First response for this store: cache it, pick and fetch the next flyer, then
                    // rebind the end page so that bindHeader finds the cache and fills the grid.
                    if (data == null) {
                        relatedFliersMap.put(storeId, response);
                        ensureNextFlier(itemPosition, response);

                        ViewUtil.postJobInRecyclerView(() -> notifyItemChanged(itemPosition), recyclerView);

                    } else {
                        // A repeated response at offset 0 is ignored; a later batch is appended
                        // both to the cache, which raises the next load-more offset, and to the
                        // visible grid.
                        if (offset > 0) {//loadMore
                            data.getElements().addAll(response.getElements());
                            viewHolder.adapter.addAll(new ArrayList<>(response.getElements()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Object response, String message, int code) {
                isLoading = false;
            }
        });
    }

    /**
     * Returns the first flyer element in feed order whose id is not already a key in fliersMap, so
     * flyers already in the list are not offered again; returns null if there is none.
     */
    private TypeFlier getNextFlier(FeedObject feedObject) {
        for (ItemTypeV2 itemType : feedObject.getElements()) {
            if (itemType instanceof TypeFlier && fliersMap.get(itemType.id) == null) {
                return (TypeFlier) itemType;
            }
        }

        return null;
    }

    /**
     * Stores the chosen flyer under the end page's position and fetches it, so its pages are
     * appended after the current list. Nothing happens when no unused flyer is found.
     */
    private void ensureNextFlier(int pos, FeedObject response) {
        TypeFlier typeFlier = getNextFlier(response);
        if (typeFlier != null) {
            nextFlierMap.put(pos, typeFlier);
            fetchFlier(typeFlier.getId());
        }
    }

    /**
     * A flyer without pages is dropped and never gets rows or an end page; otherwise it is
     * appended through setData under the requested id.
     */
    private void fetchFlier(final int flierId) {
        RequestManager.getFlier(activity, flierId, new SimpleNetCallback<ResponseModelFlyer>() {
            @Override
            public void onSuccess(ResponseModelFlyer response, int code) {
                if (Utility.isEmpty(response.getPages())) return;

                setData(response, flierId);
            }
        });
    }

    /**
     * setData always appends an end page last, so this rebinds the end page of the most recently
     * added flyer.
     */
    public void onFavoriteStatusChanged() {
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Uses the internal_invalidate payload so that only the nested grid at that position
     * refreshes.
     */
    public void onInternalItemFavoriteStatusChanged(int position) {
        if (getItemCount() > 0) {
            notifyItemChanged(position, "internal_invalidate");
        }
    }

    /**
     * Destroys any previous banner before loading a new one; only end-page headers built after
     * this call see the new banner, since configureHeaderAdapter checks adView when it runs.
     */
    void loadAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        adView = AdHelper.loadAdViewWithMultipleAdSizes(getAdSizes(), R.string.ad_manager_flyer_end_banner_unit_id);
    }

    /**
     * Tablets get one inline adaptive banner as wide as the screen minus 64 dp, with a maximum
     * height of a quarter of the screen height; an 800 by 1280 dp screen gives 736 by 320. Phones
     * offer the fixed medium rectangle and large banner sizes.
     */
    private List<AdSize> getAdSizes() {
        List<AdSize> sizes = new ArrayList<>();
        if (ViewUtil.isTablet(App.context())) {
            int adHeight = DisplayUtils.getHeightInDp() / 4;
            sizes.add(AdSize.getInlineAdaptiveBannerAdSize(DisplayUtils.getWidthInDp() - 64, adHeight));
        } else {
            sizes.add(AdSize.MEDIUM_RECTANGLE);
            sizes.add(AdSize.LARGE_BANNER);
        }
        return sizes;
    }

    static class PageItemViewHolder extends RecyclerView.ViewHolder {

        ZoomImageView zoomImageView;
        OverlaysContainerView overlaysContainerView;

        PageItemViewHolder(View itemView) {
            super(itemView);

            zoomImageView = itemView.findViewById(R.id.photoView);
            overlaysContainerView = itemView.findViewById(R.id.spots_view);
        }
    }

    /**
     * End page holder: a two-column grid of related flyers, optionally preceded by header rows.
     */
    static class EndPageItemViewHolder extends HeaderHolder {
        /**
         * Translations are read once, when the holder is built.
         */
        nl.brabetor.app.webservice.translationService.model.Map translations = App.translations();

        RecyclerView recyclerView;
        View loadingView;
        FeedRowAdapter adapter;
        GridLayoutManager gridLayoutManager;
        private FlyerActivity.AdapterCallback feedElementListener;
        private ViewTypeItemsAdapter headerAdapter;

        EndPageItemViewHolder(View itemView, Rect insets, FlyerActivity.AdapterCallback feedElementListener, RecyclerView.RecycledViewPool nestedItemCachePool
        ) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_view);

            this.feedElementListener = feedElementListener;
            recyclerView.setRecycledViewPool(nestedItemCachePool);

            loadingView = itemView.findViewById(R.id.loading_view);
            // The insets are added to the layout's own padding once, in the constructor, so
            // reusing the holder does not pile them up.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + insets.top,
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom() + insets.bottom);

            gridLayoutManager = new GridLayoutManager(App.context(), 2);
            // Flyer cards take one of the two columns, and every other row type, such as the
            // header rows and the progress row, spans the full width. The comparison holds through
            // a ConcatAdapter only because child view types are kept unchanged.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter == null)
                        return 1;
                    else {
                        int viewType = recyclerView.getAdapter().getItemViewType(position);
                        return (viewType == FeedItemView.FLIER.getLayoutId()) ? 1 : 2;
                    }
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new FlyerGridDecoration(ViewUtil.dpToPx(24),  ViewUtil.dpToPx(2),  gridLayoutManager.getSpanCount(),ViewUtil.dpToPx(4)));

            // The progress row wraps its content instead of keeping the height set on its layout
            // params.
            adapter = new FeedRowAdapter(feedElementListener, FeedItemView.FLIER, true, childLP(), false) {
                @Override
                protected void bindProgressViewHolder(ProgressHolder holder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            };

            adapter.setDiscoverAlias(ClickStreamSourceSection.RELATED_FLYERS.getStringValue());

        }

        void unBind() {
            recyclerView.setAdapter(null);
        }

        void setAdapterData(FeedObject response, TypeFlier flier) {
            initRecyclerView(flier);

            // A copy of the element list is handed over, since a load-more appends to the cached
            // list and to the adapter separately.
            adapter.update(new ArrayList<>(response.getElements()), response.getTotal());
            FlyerActivity.bindImpressionTracker(itemView.getContext(), recyclerView,
                    ClickStreamPage.FLYER.getValue(), ClickStreamSourceSection.RELATED_FLYERS.getStringValue());

        }

        /**
         * Rebuilds the header rows on every call; with no next flyer the grid shows only related
         * flyers, with no ad or text row. setIsolateViewTypes(false) makes the ConcatAdapter pass
         * layout ids through as view types, which both the span lookup and the header adapter
         * compare against. Passing true to swapAdapter recycles the old rows.
         */
        private void initRecyclerView(TypeFlier flier) {
            headerAdapter = null;
            if (flier != null) {
                configureHeaderAdapter(flier);
            }

            RecyclerView.Adapter rvAdapter = adapter;
            if (headerAdapter != null) {
                ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                        .setIsolateViewTypes(false)
                        .build();
                rvAdapter = new ConcatAdapter(config,headerAdapter, adapter);
            }
            recyclerView.swapAdapter(rvAdapter, true);
         }


        private ViewGroup.LayoutParams childLP() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Header rows are layout ids used as view types, added in display order: the next-flyer
         * card, the ad container when a banner exists, then the text line.
         */
        private void configureHeaderAdapter(final TypeFlier nextFlier) {
            headerAdapter = new ViewTypeItemsAdapter() {

                @Override
                protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int type) {
                    if (type == R.layout.next_flyer_layout) {
                        // The listener is set once per created view and captures this call's
                        // nextFlier; the click-stream source is updated before the flyer is handed
                        // to the activity.
                        view.setOnClickListener(v -> {
                            if (feedElementListener != null) {
                                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.NEXT_FLYER.getStringValue());

                                feedElementListener.onNextFlier(nextFlier);
                            }
                        });
                    }

                    return super.onDelegateCreateViewHolder(view, type);
                }

                @Override
                protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
                    super.onDelegateBindViewHolder(holder, position, payloads);
                    int itemType = getItemViewType(position);
                    if (itemType == R.layout.next_flyer_layout) {
                        BaseViewHolder.loadCoverImage(nextFlier, holder.itemView.findViewById(R.id.flier_cover));
                        ((TextView) holder.itemView.findViewById(R.id.flier_title)).setText(nextFlier.name);

                    } else if (itemType == R.layout.text_decoration) {
                        ((TextView) holder.itemView).setText(translations.WANT_TO_SEE_MORE);
                    } else if (itemType == R.layout.ad_container_flyer && adView != null) {
                        // The shared banner may still sit in another end page's container, and a
                        // view can have only one parent, so it is detached there before being
                        // added here.
                        FrameLayout layout = (FrameLayout) holder.itemView;
                        ViewUtil.removeSelfFromParent(adView);

                        layout.removeAllViews();

                        layout.addView(adView);
                    }
                }


            };

            if (nextFlier != null)
                headerAdapter.add(R.layout.next_flyer_layout);

            if (adView != null)
                headerAdapter.add(R.layout.ad_container_flyer);

            headerAdapter.add(R.layout.text_decoration);
        }

    }

}
