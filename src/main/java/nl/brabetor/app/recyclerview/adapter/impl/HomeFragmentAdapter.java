/*
 * Specialises the feed adapter for the home screen. It mixes ad rows, held as AdViewContainer,
 * with feed rows. Top-ten rows get their own layout, and each feed row can show an icon, a
 * background decoration and a favourite-store count. The row's start padding is adjusted to fit
 * these.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.AdViewContainer;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.recyclerview.viewholder.AdViewHolder;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;

public class HomeFragmentAdapter extends FeedCollectionAdapter {
    /**
     * Other view types are layout resource ids that the base class inflates directly; only this
     * value is handled specially.
     */
    final int AD_VIEW_TYPE = 1;
    /**
     * Converted to pixels once per adapter: 14dp for plain rows, 62dp beside a background
     * decoration and 34dp for top-ten rows.
     */
    int mainPaddingStart = ViewUtil.dpToPx(14);
    int decorationPaddingStart = ViewUtil.dpToPx(62);
    int decorationPaddingStartTOP10 = ViewUtil.dpToPx(34);

    public HomeFragmentAdapter(EveryThingListener listener, @NonNull RecyclerView.RecycledViewPool pool, Requester requester, String screen) {
        super(listener, pool, requester, screen);
    }

    @Override
    public int getItemViewType(int position) {

        if (getItem(position) instanceof AdViewContainer) return AD_VIEW_TYPE;
        else {
            // The returned layout id is inflated as is by the base onCreateViewHolder.
            return "top_ten_offers".equals(getItem(position).alias) ? R.layout.discover_horizontal_list_top_10 : R.layout.discover_horizontal_list_home;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.ad_container_home, parent, false);
            return new AdViewHolder(view);
        }
        // Everything except ads gets a HorizontalListViewHolder from the base class.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind returns at once for AdViewContainer, so ad rows only get the steps below.
        super.onBindViewHolder(holder, position);
        FeedObject item = getItem(position);
        if (item instanceof AdViewContainer) {
            AdViewContainer container = ((AdViewContainer) item);
            FrameLayout adContainer = (FrameLayout) holder.itemView;
            AdManagerAdView adView = container.getAdView();
            // One ad view moves between recycled containers, and a view with a parent cannot be
            // added elsewhere, so it is detached and the container emptied first.
            ViewUtil.removeSelfFromParent(adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
            container.loadAd();
        } else if (holder instanceof HorizontalListViewHolder) {
            HorizontalListViewHolder vh = (HorizontalListViewHolder) holder;
            if ("favorite_stores".equals(item.alias)) {
                int count = RealmRuntime.getFavoriteStoreIds().size();
                // With no favourites the count stays as the base bind left it.
                if (count > 0) {
                    vh.countIndicator.setVisibility(View.VISIBLE);
                    vh.countIndicator.setText(String.format(Locale.US, "(%d)", count));
                }
            }

            if (!TextUtils.isEmpty(item.icon)) {
                vh.leftImageIcon.setVisibility(View.VISIBLE);
                ImageData.picassoLoadImage(item.icon, vh.leftImageIcon, ImageData.ICON_SIZE, null);
            } else vh.leftImageIcon.setVisibility(View.GONE);
            int paddingStart;
            // Start padding: a background decoration wins with 62dp, then rows whose root id is
            // top_ten_layout get 34dp, and all others get 14dp.
            if (!TextUtils.isEmpty(item.iconBackground)) {
                paddingStart = decorationPaddingStart;
                vh.bgDecoration.setVisibility(View.VISIBLE);
                ImageData.picassoLoadImage(item.iconBackground, vh.bgDecoration, ImageData.THUMB_SIZE, false, null);
            } else if (vh.itemView.getId() == R.id.top_ten_layout) {
                paddingStart = decorationPaddingStartTOP10;
                vh.bgDecoration.setVisibility(View.GONE);
            } else {
                paddingStart = mainPaddingStart;
                vh.bgDecoration.setVisibility(View.GONE);

            }
            // Only the start padding changes; top, right and bottom keep their current values.
            vh.nestedListView.setPadding(paddingStart, vh.nestedListView.getPaddingTop(),
                    vh.nestedListView.getPaddingRight(), vh.nestedListView.getPaddingBottom()
            );
        }
    }
}
