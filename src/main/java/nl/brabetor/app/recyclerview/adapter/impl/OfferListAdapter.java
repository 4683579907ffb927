/*
 * Feed row adapter fixed to offer items, laying each child out at full width with wrapped height.
 * It only changes how the base adapter's progress row is sized and padded.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;

public class OfferListAdapter extends FeedRowAdapter {

    public OfferListAdapter(FeedElementListener listener, boolean showLoading) {
        // The OFFER type fixes the row kind, so no per-position type lookup is needed.
        super(listener, FeedItemView.OFFER, showLoading, new ViewGroup.LayoutParams
                (
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ), false);

    }

    @Override
    protected void bindProgressViewHolder(@NonNull ProgressHolder holder) {
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Padding values are raw pixels, not dp, so the gap varies with screen density.
        holder.itemView.setPadding(0, 12, 0, 12);
    }
}
