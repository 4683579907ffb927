/*
 * Supplies a RecyclerView with feed rows that all share one FeedItemView, so every data row
 * inflates the same layout and only an optional trailing loading row differs. Data enters through
 * update or addAll, which fix the row kind from the first item and keep the list to one item
 * class. getItemCount and getItemViewType then add a loading row after the last item while fewer
 * than maxItemCount items are loaded. onCreateViewHolder builds the holder for the row kind and
 * wires its button taps once; those handlers find their item, adapter, listener and shared
 * AddToMyListHelper at tap time through static lookups that also work when the adapter is wrapped
 * by a DelegateRecyclerAdapter. onBindViewHolder binds each item and sets a row click that reports
 * to the FeedElementListener, records the click-stream source and page position, and marks opened
 * fliers, offers and keywords on the holder.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.OnShoppingListAddListener;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.recyclerview.viewholder.CategoryViewHolder;
import nl.brabetor.app.recyclerview.viewholder.EmptyFavoritesViewHolder;
import nl.brabetor.app.recyclerview.viewholder.FeedStoreViewHolder;
import nl.brabetor.app.recyclerview.viewholder.FlyerViewHolder;
import nl.brabetor.app.recyclerview.viewholder.KeywordViewHolder;
import nl.brabetor.app.recyclerview.viewholder.OfferRowViewHolder;
import nl.brabetor.app.recyclerview.viewholder.SeparatorViewHolder;
import nl.brabetor.app.recyclerview.viewholder.StoryViewHolder;
import nl.brabetor.app.recyclerview.viewholder.TextViewHolder;
import nl.brabetor.app.recyclerview.viewholder.TopTenOfferItemViewHolder;
import nl.brabetor.app.views.ShopCountViewHelper;

/**
 * The view type of each data row is the layout id of the shared feedItemView. That value must be
 * set, passed in or inferred by update before the RecyclerView asks for view types.
 */
public class FeedRowAdapter extends BaseRecyclerViewAdapter<ItemTypeV2, BaseViewHolder> {
    private static final String TAG = FeedRowAdapter.class.getName();

    /**
     * Receives row clicks and favorite taps. The handlers read it through getListener at tap time,
     * so a null listener means taps do nothing.
     */
    private FeedElementListener listener;
    private OnShoppingListAddListener onShoppingListAddListener;
    /**
     * The row kind shared by every data row. Its layout id is the view type, and it picks the
     * holder class in createViewHolder.
     */
    private FeedItemView feedItemView;
    /**
     * Enables the trailing loading row, which appears only while showLoading(size) holds.
     */
    private boolean showLoading;
    /**
     * The item count is compared against this cap. While at least one item but fewer than this
     * many are loaded, a loading row follows the list.
     */
    private int maxItemCount;
    private String discoverTitle;
    private String discoverAlias;
    /**
     * When not null, only its width is copied onto each inflated data row.
     */
    private ViewGroup.LayoutParams childLayoutParams;
    /**
     * Created on the first add-to-list tap, then reused for every row of this adapter.
     */
    private AddToMyListHelper addListHelper;
    /**
     * -1 means unset. A row click forwards it to ClickStreamSourceManager only when it differs
     * from -1.
     */
    private int sourceId = -1;

    /**
     * When true, row clicks on layouts other than discover_flyer report a page position one lower,
     * so the separator row is not counted.
     */
    public boolean hasSeparator = false;

    /**
     * Passed to every KeywordViewHolder this adapter creates.
     */
    private boolean backgroundShouldBeGreen;

    public FeedRowAdapter(FeedElementListener listener, FeedItemView showItemView, boolean showLoading, ViewGroup.LayoutParams childLayoutParams, boolean backgroundShouldBeGreen) {
        this.listener = listener;
        this.feedItemView = showItemView;
        this.showLoading = showLoading;
        this.childLayoutParams = childLayoutParams;
        this.backgroundShouldBeGreen = backgroundShouldBeGreen;
    }

    /**
     * Leaves childLayoutParams null, so inflated rows keep their layout's own width.
     */
    public FeedRowAdapter(FeedElementListener listener, FeedItemView showItemView, boolean showLoading, boolean backgroundShouldBeGreen) {
        this(listener, showItemView, showLoading, null, backgroundShouldBeGreen);
    }

    /**
     * Uses the list's own size as the cap. Then size < maxItemCount is false, so no loading row is
     * shown.
     */
    public void update(List<ItemTypeV2> data) {
        update(data, data.size());
    }

    public void setItemView(FeedItemView feedItemView) {
        this.feedItemView = feedItemView;
    }

    public void setDiscoverAlias(String discoverAlias) {
        this.discoverAlias = discoverAlias;
    }

    public void setDiscoverTitle(String discoverTitle) {
        this.discoverTitle = discoverTitle;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public FeedItemView getFeedItemView() {
        return feedItemView;
    }

    public void setOnShoppingListAddListener(OnShoppingListAddListener onShoppingListAddListener) {
        this.onShoppingListAddListener = onShoppingListAddListener;
    }

    /**
     * Replaces the items through setItems(data, true). A null list becomes an empty one.
     */
    public void update(List<ItemTypeV2> data, int maxItemCount) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // The row kind is inferred only when none is set, and only from the first item. Later
        // updates keep that kind.
        if (feedItemView == null && !data.isEmpty()) {
            this.feedItemView = FeedItemView.getFeedItemViewType(data.get(0));
            // No FeedItemView matches the first item, so the passed list itself is emptied. No row
            // then needs a layout the adapter cannot resolve.
            if (feedItemView == null) {
                data.clear();
            }
        }
        this.maxItemCount = maxItemCount;
        setItems(data, true);
    }

    /**
     * The same cap does nothing. A new cap may add or drop the loading row, which is why the whole
     * list is refreshed.
     */
    public void setMaxItemCount(int maxItemCount) {
        if (this.maxItemCount == maxItemCount) {
            return;
        }
        this.maxItemCount = maxItemCount;
        notifyDataSetChanged();
    }

    /**
     * Input that is empty, or of another item class than the current rows, is dropped with no
     * change.
     */
    public void addAll(List<ItemTypeV2> items, boolean markListAsDirty) {
        if (Utility.isEmpty(items) || !validData(items)) {
            return;
        }
        // If the loading row was showing and the new total reaches the cap, the row is removed at
        // its current position, mItems.size(), before the list grows. Example: with cap 10 and 6
        // items the loading row sits at 6; adding 4 items gives 10, which is not below 10, so
        // position 6 is removed.
        if (showLoading(mItems.size()) && !showLoading(mItems.size() + items.size())) {
            notifyItemRemoved(mItems.size());
        }
        super.addAll(items, markListAsDirty);
    }

    /**
     * Checks only the first element of each list: the incoming first item must be an instance of
     * the current first item's class. If either list is empty the data passes. A mismatch is
     * recorded to Crashlytics as an IllegalStateException and the data is rejected.
     */
    protected boolean validData(List<ItemTypeV2> data) {
        if (Utility.isEmpty(mItems) || Utility.isEmpty(data)) {
            return true;
        }
        final Class itemClass = mItems.get(0).getClass();
        if (!itemClass.isInstance(data.get(0))) {
            final Exception e = new IllegalStateException("Wrong incoming data. Expected:" + itemClass.getName() +
                    ", Received:" + data.get(0).getClass().getName());
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * True only when loading is enabled and the size is above 0 and below the cap. Example: with
     * cap 20, sizes 1 to 19 give true, while 0 and 20 give false.
     */
    public boolean showLoading(int size) {
        return showLoading && size > 0 && size < maxItemCount;
    }

    @Override
    public int getItemCount() {
        // The extra row is the loading row at position mItems.size().
        return showLoading(mItems.size()) ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last item can be the loading row. Every other position
        // shares the feed item layout.
        if (position == mItems.size()) {
            return R.layout.loading_view_item;
        } else {
            return getFeedItemView().getLayoutId();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        // Lets the holder release its own state after the base adapter has handled the recycle.
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are layout ids, so viewType is inflated directly.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // The loading row gets a ProgressHolder that is styled once here and never bound.
        if (viewType == R.layout.loading_view_item) {
            final ProgressHolder holder = new ProgressHolder(view);
            bindProgressViewHolder(holder);
            return holder;
        }
        return createViewHolder(view, getFeedItemView());
    }

    protected void bindProgressViewHolder(ProgressHolder holder) {
        // Makes the loading view wrap its width, with 12dp padding on the left and right.
        holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int padding = ViewUtil.dpToPx(holder.itemView.getContext(), 12);
        holder.itemView.setPadding(padding, 0, padding, 0);
    }

    /**
     * Tap listeners are set once per holder here, not on each bind. Each one therefore looks up
     * its current item, adapter and listener when tapped rather than capturing them.
     */
    protected BaseViewHolder createViewHolder(View view, FeedItemView feedItemView) {
        // Only the width is overridden; the layout's height stays.
        if (childLayoutParams != null) {
            view.getLayoutParams().width = childLayoutParams.width;
        }

        BaseViewHolder holder = null;

        View favoriteView = null;
        switch (feedItemView) {
            case CATEGORY:
                holder = new CategoryViewHolder(view);
                break;
            case CATEGORY_FAT:
                holder = new CategoryViewHolder(view);
                // The fat category variant reuses CategoryViewHolder with a minimum size of 136 by
                // 72 dp and 8dp horizontal padding.
                final int padding8dp = ViewUtil.dpToPx(8);
                view.setMinimumWidth(ViewUtil.dpToPx(136));
                view.setMinimumHeight(ViewUtil.dpToPx(72));
                view.setPadding(padding8dp, 0, padding8dp, 0);
                break;
            case TOP_TEN_OFFER:
            case HIGHLIGHT_OFFER:
            case TRENDING_OFFER:
            case OFFER:
                TopTenOfferItemViewHolder topOfferHolder = new TopTenOfferItemViewHolder(view);
                // The add button and the count view share one handler, which opens the adapter's
                // shared AddToMyListHelper on the tapped item.
                View.OnClickListener listener = v -> {
                    ItemTypeV2 item = getItemByViewHolder(topOfferHolder);

                    if (item != null) {
                        AddToMyListHelper helper = getAddToMyListHelper(topOfferHolder);
                        if (helper != null) {
                            topOfferHolder.setListHelper(helper);
                            // As the helper's progress runs from 0 to 1, the store logo fades by
                            // the same amount. Example: progress 0.25 gives alpha 0.75.
                            helper.open(item, topOfferHolder.addToListBtn, topOfferHolder.countView, false, true, (progress, isShow) -> {
                                topOfferHolder.storeLogoView.setAlpha(1f - progress);
                            });
                        }
                        // Set whenever an item was found, even if no helper could be resolved.
                        OfferFragment.setInvalidateShoppingList(true);
                    }
                };
                topOfferHolder.addToListBtn.setOnClickListener(listener);
                topOfferHolder.countView.setOnClickListener(listener);
                holder = topOfferHolder;
                break;
            case FLIER:
                FlyerViewHolder flyerHolder = new FlyerViewHolder(view);
                holder = flyerHolder;
                // Fliers, stores and keywords each expose a favorite view, which gets the shared
                // favorite handler below.
                favoriteView = flyerHolder.badgeFavoriteStore;
                break;
            case SIMILAR_STORE:
            case STORE:
                FeedStoreViewHolder storeHolder = new FeedStoreViewHolder(view);
                holder = storeHolder;
                favoriteView = storeHolder.storeFavoriteButton;
                break;
            case FULL_WIDTH_OFFER:
                OfferRowViewHolder itemViewHolder = new OfferRowViewHolder(view, false);
                holder = itemViewHolder;
                // Full-width offers show a plus icon, and their add and count taps go through
                // onShoppingCard.
                itemViewHolder.addToListBtn.setImageResource(R.drawable.ic_plus);
                View.OnClickListener addToListClick = v -> {
                    ItemTypeV2 item = getItemByViewHolder(itemViewHolder);

                    if (item != null) {
                        onShoppingCard(item, itemViewHolder);
                    }
                };
                itemViewHolder.addToListBtn.setOnClickListener(addToListClick);
                itemViewHolder.countView.setOnClickListener(addToListClick);
                break;
            case KEYWORD:
                KeywordViewHolder keywordHolder = new KeywordViewHolder(view, backgroundShouldBeGreen);
                holder = keywordHolder;
                favoriteView = keywordHolder.favoriteBadgeView;
                break;
            case STORY:
                holder = new StoryViewHolder(view);
                break;
            case TEXT:
                // Text rows return at once because they have no favorite view to wire.
                return new TextViewHolder(view);
            case SEPARATOR:
                holder = new SeparatorViewHolder(view);
                break;
            case EMPTY_FAVORITE_CARD:
                final EmptyFavoritesViewHolder emptyFavoritesViewHolder = new EmptyFavoritesViewHolder(view);
                holder = emptyFavoritesViewHolder;
                // Tapping the add-store view sets the favorite-stores click-stream source and
                // reports an item click. The row click set in onBindViewHolder ignores this holder
                // type.
                emptyFavoritesViewHolder.addStoreView.setOnClickListener(v -> {
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.FAVORITE_STORES.getStringValue());
                    ItemTypeV2 item = getItemByViewHolder(emptyFavoritesViewHolder);
                    FeedElementListener rowListener = getListener(emptyFavoritesViewHolder);
                    if (item != null && rowListener != null) {
                        rowListener.onItemClick(item, emptyFavoritesViewHolder.getBindingAdapterPosition());
                    }
                });
                break;
        }

        // One handler serves every favorite view and reports onFavoriteAdd with the holder's
        // current position.
        if (favoriteView != null) {
            BaseViewHolder finalHolder = holder;
            favoriteView.setOnClickListener(view1 -> {
                ItemTypeV2 item = getItemByViewHolder(finalHolder);
                FeedElementListener rowListener = getListener(finalHolder);
                if (item != null && rowListener != null) {
                    rowListener.onFavoriteAdd(item, finalHolder.getBindingAdapterPosition());
                }
            });
        }

        return holder;
    }

    /**
     * Acts only on TypeOffer items, and only when AppUtils.checkMyListLimit returns false. It
     * opens the shared helper, then tells the listener through onFavoriteAdd. If no helper is
     * found, the listener is not called either.
     */
    private static void onShoppingCard(ItemTypeV2 item, OfferRowViewHolder viewHolder) {
        if (item instanceof TypeOffer) {
            if (!AppUtils.checkMyListLimit(item)) {
                AddToMyListHelper helper = getAddToMyListHelper(viewHolder);
                if (helper != null) {
                    viewHolder.setListHelper(helper);
                    helper.open(item, viewHolder.addToListBtn, viewHolder.countView, false, false, (progress, isShow) -> {
                        // Maps progress 0 to 1 onto 0 to 300 ms of count-view play time. Example:
                        // progress 0.5 gives 150 ms.
                        ShopCountViewHelper.setPlayTime((long)(300L * progress), viewHolder.countView);
                    });
                    FeedElementListener listener = getListener(viewHolder);
                    if (listener != null) {
                        listener.onFavoriteAdd(item, viewHolder.getBindingAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Factory that getAddToMyListHelper calls once per adapter. Subclasses may return a
     * differently configured helper.
     */
    protected AddToMyListHelper getAddListHelper(Context context) {
        return new AddToMyListHelper(context, false);
    }

    /**
     * Hook reached through markViewHolderStatic after an opened flier, offer or keyword is
     * clicked.
     */
    protected void markViewHolder(BaseViewHolder holder) {
        holder.markViewHolderAsDirty();
    }

    /**
     * Returns the holder's current item from its binding adapter. It returns null when the holder
     * is unbound, or when the adapter is neither a FeedRowAdapter nor a DelegateRecyclerAdapter
     * wrapping one.
     */
    private static ItemTypeV2 getItemByViewHolder(RecyclerView.ViewHolder holder) {
        final int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        final RecyclerView.Adapter adapter = holder.getBindingAdapter();
        if (adapter instanceof FeedRowAdapter) {
            return (ItemTypeV2) ((FeedRowAdapter) adapter).getItems().get(position);
        } else if (adapter instanceof DelegateRecyclerAdapter) {
            DelegateRecyclerAdapter mergeRecyclerAdapter = (DelegateRecyclerAdapter) adapter;
            if (mergeRecyclerAdapter.getDelegate() instanceof FeedRowAdapter) {
                // Through a delegate, the position is first translated by getOffset before the
                // wrapped adapter's item is read.
                return (ItemTypeV2) ((FeedRowAdapter) mergeRecyclerAdapter.getDelegate()).getItem(mergeRecyclerAdapter.getOffset(position));
            }
        }
        return null;
    }

    private static void markViewHolderStatic(BaseViewHolder holder) {
        final FeedRowAdapter feedAdapter = getBoundAdapter(holder);
        if (feedAdapter != null) {
            feedAdapter.markViewHolder(holder);
        }
    }

    @Nullable
    private static AddToMyListHelper getAddToMyListHelper(RecyclerView.ViewHolder holder) {
        final FeedRowAdapter feedAdapter = getBoundAdapter(holder);
        if (feedAdapter != null) {
            // The shopping-list listener is copied only when the helper is created. A listener set
            // after the first tap does not reach this helper.
            if (feedAdapter.addListHelper == null) {
                feedAdapter.addListHelper = feedAdapter.getAddListHelper(holder.itemView.getContext());
                feedAdapter.addListHelper.setOnShoppingListAddListener(feedAdapter.onShoppingListAddListener);
            }
            return feedAdapter.addListHelper;
        }
        return null;
    }

    @Nullable
    private static FeedElementListener getListener(RecyclerView.ViewHolder holder) {
        final FeedRowAdapter feedAdapter = getBoundAdapter(holder);
        return feedAdapter != null ? feedAdapter.listener : null;
    }

    /**
     * Same lookup as getItemByViewHolder but returns the adapter. An unbound holder yields null,
     * which turns off the tap handlers that rely on it.
     */
    private static FeedRowAdapter getBoundAdapter(RecyclerView.ViewHolder holder) {
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return null;
        }
        final RecyclerView.Adapter adapter = holder.getBindingAdapter();
        if (adapter instanceof FeedRowAdapter) {
            return (FeedRowAdapter) adapter;
        } else if (adapter instanceof DelegateRecyclerAdapter) {
            DelegateRecyclerAdapter mergeRecyclerAdapter = (DelegateRecyclerAdapter) adapter;
            if (mergeRecyclerAdapter.getDelegate() instanceof FeedRowAdapter) {
                return (FeedRowAdapter) mergeRecyclerAdapter.getDelegate();
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The loading row's position is skipped because it has no item.
        if (position < mItems.size()) {
            final ItemTypeV2 item = getItem(position);
            holder.bind(item, position);

            // Unlike the create-time handlers, this one captures the item and position from this
            // bind, and each rebind replaces it.
            holder.itemView.setOnClickListener(view -> {
                if (holder instanceof EmptyFavoritesViewHolder)
                    return;

                final FeedElementListener elementListener = getListener(holder);
                if (item != null && elementListener != null) {
                    elementListener.onItemClick(item, position);
                    // The page position is 1-based, and with a separator, non-flyer rows subtract
                    // one. Example: position 3 gives 4 without a separator and 3 with one, while a
                    // discover_flyer row at 3 gives 4 either way.
                    int pagePosition = position + 1 - (hasSeparator && holder.getItemViewType() != R.layout.discover_flyer ? 1 : 0);

                    if (sourceId != -1) {
                        ClickStreamSourceManager.updateSourceId(sourceId);
                    }
                    // The source section comes from discoverAlias and discoverTitle, which stay
                    // null until their setters are called.
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamHelper.getSourceSection(discoverAlias, discoverTitle), pagePosition);

                    // Fliers and offers are recorded as opened in RealmRuntime. All three item
                    // kinds then mark the holder dirty through the adapter's markViewHolder hook.
                    if (item instanceof TypeFlier) {
                        RealmRuntime.onFlierOpened((TypeFlier) item);
                        markViewHolderStatic(holder);
                    } else if (item instanceof TypeOffer) {
                        RealmRuntime.onOfferOpened((TypeOffer) item);
                        markViewHolderStatic(holder);
                    } else if (item instanceof TypeKeyword) {
                        markViewHolderStatic(holder);
                    }
                }
            });
        }
    }

    /**
     * Holder for the trailing loading row. It has no item, and onBindViewHolder does nothing for
     * its position.
     */
    public static class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

}
