/*
 * Feeds a RecyclerView with search results of one item style at a time, plus a trailing loading
 * row while fewer items are held than the maximum passed to setData. setData swaps the list, the
 * style and that maximum together, and addData appends a later page to the same list.
 * onCreateViewHolder picks the holder class from the current style and wires row clicks to the
 * listener and to click-stream tracking. For the second offer style it also wires the add-to-list
 * button and count badge to a helper that is built on first use. The nested ChooserViewHolder
 * shows per-type hit counts in a radio group and can spread its buttons over the available width.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.other.SearchItemView;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.recyclerview.viewholder.KeywordViewHolder;
import nl.brabetor.app.recyclerview.viewholder.OfferRowViewHolder;
import nl.brabetor.app.recyclerview.viewholder.SearchFlierHolder;
import nl.brabetor.app.recyclerview.viewholder.SearchOfferHolder;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.views.MyRadioGroup;
import nl.brabetor.app.views.ShopCountViewHelper;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FeedElementListener elementListener;
    /**
     * Holds the caller's list by reference from setData, and addData appends to that same list.
     */
    private List<ItemTypeV2> data;
    /**
     * One style for every data row: it decides both the layout and the holder class.
     */
    private SearchItemView feedItemView;
    /**
     * Upper bound that canLoadMore compares the loaded count against.
     */
    private int maxItemCount;
    private String searchBarSourceSection;
    private String currentSearchQuery;
    /**
     * Created on the first add-to-list click, then shared by every offer-row holder.
     */
    private AddToMyListHelper addListHelper;

    public SearchResultAdapter(FeedElementListener elementListener) {
        this.data = new ArrayList<>();
        this.feedItemView = SearchItemView.FLIER;
        this.searchBarSourceSection = SearchResultV2.SEARCH_TYPE_OFFER;
        this.currentSearchQuery = "";
        this.elementListener = elementListener;
    }

    /**
     * A null style empties the list and zeroes the maximum, so getItemCount is 0 and no loading
     * row shows; the previous style is kept.
     */
    public void setData(List<ItemTypeV2> data, int maxItemCount, SearchItemView feedItemView) {
        if (feedItemView == null) {
            this.data = new ArrayList<>();
            this.maxItemCount = 0;
            notifyDataSetChanged();
            return;
        }

        this.feedItemView = feedItemView;
        this.maxItemCount = maxItemCount;
        this.data = data;
        notifyDataSetChanged();

    }

    /**
     * The maximum is unchanged, so the loading row disappears once the appended items reach it.
     */
    public void addData(List<ItemTypeV2> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // This position exists only when canLoadMore adds the extra row: with 20 items and a
        // maximum of 50 the count is 21 and position 20 is the loading row.
        if (position == data.size()) {
            return R.layout.loading_view_item;
        } else {
            // All data rows share one view type, the style's layout id, which onCreateViewHolder
            // inflates directly.
            return feedItemView.getLayoutId();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.loading_view_item) {
            // The loading row wraps its content whatever height its layout declares.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ProgressHolder(itemView);
        }

        final BaseViewHolder holder;

        // Switching on the field rather than viewType works because every data row uses the
        // current style's layout.
        switch (feedItemView) {
            case KEYWORD:
                holder = new KeywordViewHolder(itemView);
                break;
            case FLIER:
                holder = new SearchFlierHolder(itemView);
                break;
            case OFFER:
                holder = new SearchOfferHolder(itemView);
                break;
            case OFFER_STYLE_2:
                OfferRowViewHolder offerRowHolder = new OfferRowViewHolder(itemView, true);
                holder = offerRowHolder;

                offerRowHolder.countView.setTextColor(ShopCountViewHelper.textAnimatedColor);
                offerRowHolder.countView.setBackgroundTintList(ColorStateList.valueOf(ShopCountViewHelper.bgAnimatedColor));

                // Shared by the button and the count badge; the item is looked up at click time
                // from the binding position, and nothing happens when that position is gone or
                // checkMyListLimit returns true.
                View.OnClickListener onAddListClicked = v -> {
                    if (elementListener != null) {
                        ItemTypeV2 item = getItem(offerRowHolder.getBindingAdapterPosition());
                        if (item == null || AppUtils.checkMyListLimit(item)) {
                            return;
                        }
                        if (addListHelper == null)
                            addListHelper = new AddToMyListHelper(itemView.getContext(), false);
                        offerRowHolder.setListHelper(addListHelper);
                        addListHelper.open(item, offerRowHolder.addToListBtn, offerRowHolder.countView, false, false);

                        elementListener.onFavoriteAdd(item, offerRowHolder.getBindingAdapterPosition());
                        // Runs after the helper has opened and the listener was told, so each add
                        // also stores the current query.
                        BrabetorAsyncRealm.saveSearchQuery(currentSearchQuery);
                    }
                };

                offerRowHolder.addToListBtn.setOnClickListener(onAddListClicked);
                offerRowHolder.countView.setOnClickListener(onAddListClicked);
                break;

            default:
                // A style with no case here yields no holder.
                return null;
        }

        holder.itemView.setOnClickListener(v -> {
            if (elementListener != null) {
                ItemTypeV2 item = getItem(holder.getBindingAdapterPosition());
                if (item != null) {
                    // The click-stream position is 1-based: the third row reports 3.
                    ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.Companion.getSearchBarSourceSection(searchBarSourceSection), holder.getBindingAdapterPosition() + 1);
                    elementListener.onItemClick(item, holder.getBindingAdapterPosition());
                }
                // Only offers are marked through the hosting activity; a null item is not a
                // TypeOffer and is skipped.
                if (item instanceof TypeOffer)
                    markViewHolderAsDirty(holder);
            }
        });
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lets BaseViewHolder rows react to recycling; loading rows are not BaseViewHolder and are
        // skipped.
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.onViewRecycled();
        }
    }

    private void markViewHolderAsDirty(BaseViewHolder holder) {
        // Does nothing unless the row's context is MainActivity.
        if (holder.itemView.getContext() instanceof MainActivity) {
            ((MainActivity) holder.itemView.getContext()).markRecyclerViewItem(holder);
        }
    }

    /**
     * -1 is RecyclerView.NO_POSITION, returned for a holder no longer bound, so clicks on such
     * rows get null instead of an exception.
     */
    private ItemTypeV2 getItem(int index) {
        if (index == -1) {
            return null;
        }
        return data.get(index);
    }

    public List<ItemTypeV2> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row is a ProgressHolder, so only data rows are bound and position stays
        // below data.size().
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the loading indicator while more can be loaded.
        return data.size() + (canLoadMore() ? 1 : 0);
    }

    public boolean canLoadMore() {
        // An empty list never shows the loading row, even with a positive maximum.
        return data.size() > 0 && data.size() < maxItemCount;
    }

    public void setSearchBarSourceSection(String searchBarSourceSection) {
        this.searchBarSourceSection = searchBarSourceSection;
    }

    public void setCurrentSearchQuery(String currentSearchQuery) {
        this.currentSearchQuery = currentSearchQuery;
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChooserViewHolder extends RecyclerView.ViewHolder {
        public MyRadioGroup radioGroup;
        TextView offersTextView;
        TextView offersCountView;
        TextView fliersTextView;
        TextView fliersCountView;
        TextView topicsTextView;
        TextView topicsCountView;
        private boolean needsPreLayout;
        /**
         * Ideal horizontal padding on each side of a button, 14dp converted to pixels.
         */
        private int designPadding = ViewUtil.dpToPx(14.0f);

        public ChooserViewHolder(View itemView, boolean needsPreLayout) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            offersTextView = itemView.findViewById(R.id.offers_txt);
            offersCountView = itemView.findViewById(R.id.offers_cnt);
            fliersTextView = itemView.findViewById(R.id.fliers_txt);
            fliersCountView = itemView.findViewById(R.id.fliers_cnt);
            topicsTextView = itemView.findViewById(R.id.topics_txt);
            topicsCountView = itemView.findViewById(R.id.topics_cnt);
            this.needsPreLayout = needsPreLayout;

            // Each label is optional in the layout, so missing views are skipped.
            if (offersTextView != null)
                offersTextView.setText(App.translations().OFFERS);
            if (fliersTextView != null)
                fliersTextView.setText(App.translations().FLYERS);
            if (topicsTextView != null)
                topicsTextView.setText(App.translations().TOPICS);
        }

        public void bind(SearchResultV2 result) {

            if (result != null) {
                if (offersCountView != null) {
                    SearchHit searchHit = result.resultFor(SearchResultV2.SEARCH_TYPE_OFFER);
                    // A type with no hit shows "0".
                    offersCountView.setText(searchHit != null ? String.valueOf(searchHit.total) : "0");
                }

                if (fliersCountView != null) {
                    SearchHit searchHit = result.resultFor(SearchResultV2.SEARCH_TYPE_FLIER);
                    fliersCountView.setText(searchHit != null ? String.valueOf(searchHit.total) : "0");
                }


                if (topicsCountView != null) {
                    SearchHit searchHit = result.resultFor(SearchResultV2.SEARCH_TYPE_KEYWORDS);
                    topicsCountView.setText(searchHit != null ? String.valueOf(searchHit.total) : "0");
                }

                // Width distribution runs only with a non-null result and when the holder was
                // built with needsPreLayout.
                if (needsPreLayout) {
                    measureAndLayout();
                }
            }
        }

        private void measureAndLayout() {
            View parent = (View) radioGroup.getParent();
            // Width left inside the parent and the group after both sets of horizontal padding.
            int availableWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() - radioGroup.getPaddingLeft() - radioGroup.getPaddingRight();

            int total = availableWidth;

            List<View> views = new ArrayList<>();

            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View view = radioGroup.getChildAt(i);
                // Horizontal padding is cleared before the unconstrained measure so the measured
                // width is content only; width() adds padding back.
                view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
                view.measure(0, 0);
                views.add(view);
                // After the loop, total is what remains once every button gets its content plus 2
                // × designPadding; negative means they do not fit.
                total = total - width(view, designPadding);
            }

            // Ascending by measured width, so the widest is last, where configure takes from.
            Collections.sort(views, (v1, v2) -> v1.getMeasuredWidth() - v2.getMeasuredWidth());

            if (total >= 0) {
                Log.d("measure_test", "calculating");
                configure(views, availableWidth, designPadding);
                radioGroup.requestLayout();
            } else {
                // The shortfall is split per button and halved per side, with floor rounding down:
                // available 300, three buttons of 80 with padding 14 give total -24, then -8, then
                // -4, so padding 10 fits exactly (3 × 100).
                int extraCount = (int) Math.floor((total * 1.0f) / radioGroup.getChildCount());
                extraCount = (int) Math.floor(extraCount / 2.0f);
                int diff = extraCount;
                // If shrinking would make padding negative, every button instead gets an equal
                // share with no padding.
                if (designPadding + diff >= 0) {
                    int adjustedPadding = designPadding + diff;
                    Log.d("measure_test", "adjusted calculating " + adjustedPadding);
                    configure(views, availableWidth, designPadding + diff);
                    radioGroup.requestLayout();
                } else {
                    Log.d("measure_test", "can't fit");
                    int widthEach = availableWidth / views.size();
                    for (View v : views) {
                        v.getLayoutParams().width = widthEach;
                        v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
                    }
                }
            }

        }

        /**
         * Recursive: if the widest remaining button fits an equal share, all remaining ones get
         * that share with no padding; otherwise the widest wraps its content with padding, leaves
         * the list, and the rest split what is left. Example with widths 60, 70, 150, padding 14,
         * width 400: share 133, 178 is too wide so it wraps; 222 remains, share 111, and 98 fits,
         * so 60 and 70 each get 111.
         */
        private void configure(List<View> views, int availableWidth, int padding) {
            if (views.isEmpty()) {
                return;
            }

            int widthEach = availableWidth / views.size();
            int lastIndex = views.size() - 1;

            if (width(views.get(lastIndex), padding) <= widthEach) {
                for (View v : views) {
                    v.getLayoutParams().width = widthEach;
                    v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
                }
            } else {
                View view = views.remove(lastIndex);
                view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
                configure(views, availableWidth - width(view, padding), padding);
            }
        }

        /**
         * Measured content width plus padding on both sides.
         */
        private int width(View view, int padding) {
            return view.getMeasuredWidth() + (2 * padding);
        }
    }
}
