/*
 * Feed row adapter that mixes offers, fliers and separators in one list instead of a single fixed
 * item type. The view type of each position is the layout id of its FeedItemView, worked out from
 * the item's class, and onCreateViewHolder maps that id back to a FeedItemView to build the holder
 * through the base class. Positions past the items, and items of any other class, use the loading
 * layout, whose holder the base class creates.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SeparatorContainer;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

public class MixedFeedRowAdapter extends FeedRowAdapter {

    public MixedFeedRowAdapter(FeedElementListener listener, boolean showLoading, ViewGroup.LayoutParams childLayoutParams) {
        // A null item type tells the base adapter that no single type is fixed; the type is chosen
        // per position here.
        super(listener, null, showLoading, childLayoutParams, false);
    }

    public MixedFeedRowAdapter(FeedElementListener listener, boolean showLoading) {
        super(listener, null, showLoading, false);
    }

    @Override
    protected boolean validData(List<ItemTypeV2> itemTypes) {
        // Accepts every list, because any item class is resolved to a layout or to the loading row
        // below.
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItemView feedItemView = getFeedItemView(position);
        return feedItemView != null ? feedItemView.getLayoutId() : R.layout.loading_view_item;
    }

    private FeedItemView getFeedItemView(int position) {
        // Positions at or past the item count, such as the trailing loading slot, return null and
        // so get the loading layout.
        if (position < getItems().size()) {
            ItemTypeV2 type = getItem(position);
            if (type instanceof TypeOffer) return FeedItemView.OFFER;
            else if (type instanceof TypeFlier) return FeedItemView.FLIER;
            else if (type instanceof SeparatorContainer) return FeedItemView.SEPARATOR;
        }
        return null;
    }

    /**
     * Inverse of getFeedItemView, needed because RecyclerView hands back only the integer view
     * type.
     */
    private FeedItemView getFeedItemViewByLayoutId(int layoutId) {
        if (FeedItemView.OFFER.getLayoutId() == layoutId) return FeedItemView.OFFER;
        else if (FeedItemView.FLIER.getLayoutId() == layoutId) return FeedItemView.FLIER;
        else if (FeedItemView.SEPARATOR.getLayoutId() == layoutId) return FeedItemView.SEPARATOR;
        return null;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.loading_view_item) {
            // Loading rows keep the base adapter's own holder construction.
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        FeedItemView feedItemView = getFeedItemViewByLayoutId(viewType);
        // A layout id that matches none of the three feed views falls back to a plain progress
        // holder.
        return feedItemView != null ? createViewHolder(view, feedItemView) : new ProgressHolder(view);
    }
}
