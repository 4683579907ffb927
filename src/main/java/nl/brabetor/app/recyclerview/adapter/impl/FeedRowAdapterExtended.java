/*
 * Adapts the base FeedRowAdapter to a specific Activity, always passing false as the base
 * constructor's last flag. update can switch the view kind before replacing the data, and the
 * add-to-list helper is built from the stored activity rather than the context passed in. Holders
 * are marked through MainActivity only when the activity is one.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

public class FeedRowAdapterExtended extends FeedRowAdapter {
    private final Activity activity;

    public FeedRowAdapterExtended(final Activity activity, FeedElementListener mListener, FeedItemView itemView, boolean showLoading, ViewGroup.LayoutParams layoutParams) {
        super(mListener, itemView, showLoading, layoutParams, false);
        this.activity = activity;
    }

    public void update(final List<ItemTypeV2> data, final int maxItemCount, final FeedItemView itemView) {
        // The view kind is set before the two-argument update runs with the new data.
        this.setItemView(itemView);
        this.update(data, maxItemCount);
    }

    @Override
    protected AddToMyListHelper getAddListHelper(final Context context) {
        return super.getAddListHelper(activity);
    }

    @Override
    protected void markViewHolder(BaseViewHolder holder) {
        // For any other activity holders are left unmarked.
        if (activity instanceof MainActivity) ((MainActivity) activity).markRecyclerViewItem(holder);
    }
}
