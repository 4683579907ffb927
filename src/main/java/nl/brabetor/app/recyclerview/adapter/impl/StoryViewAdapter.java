package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.story.StoryPage;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.helper.AdHelper;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

/**
 * Pages of one story for the story pager: one image page per story page, then a closing page
 * (index pages.size()) with the story tile and, once loadAd has run, the story ad.
 */
public class StoryViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Callback {
        void onFlierClick(TypeStory item);
    }

    private final Callback callback;
    private final List<StoryPage> pages = new ArrayList<>();
    private TypeStory story;
    /**
     * The one ad of the current story; null before loadAd and after destroyAd.
     */
    private AdManagerAdView adView;
    /**
     * Ad slot of the closing page while it is bound, so an ad loaded later is shown without a
     * rebind.
     */
    private FrameLayout boundAdContainer;

    public StoryViewAdapter(Callback callback) {
        this.callback = callback;
    }

    /**
     * The story is compared by reference, so an equal but new story object also drops the ad; the
     * same object keeps it.
     */
    public void update(List<StoryPage> pages, TypeStory story) {
        // An ad belongs to one story, so it is dropped when the pager is given another story.
        if (story != this.story) destroyAd();
        this.story = story;
        this.pages.clear();
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    /**
     * Requests a fresh ad for the closing page, replacing an earlier one.
     */
    public void loadAd() {
        // The old view is detached and destroyed before the field is overwritten; otherwise it
        // would stay in the closing page.
        destroyAd();
        adView = AdHelper.loadAdViewWithMultipleAdSizes(Arrays.asList(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER),
                R.string.ad_manager_story_banner_unit_id);
        // If the closing page is bound, the new ad goes in straight away; otherwise the next bind
        // places it.
        if (boundAdContainer != null) showAd(boundAdContainer);
    }

    private void destroyAd() {
        if (adView != null) {
            ViewUtil.removeSelfFromParent(adView);
            adView.destroy();
            adView = null;
        }
    }

    private void showAd(FrameLayout container) {
        // Cleared first, so a rebind never leaves an old ad or two views in the slot; with no ad
        // the slot stays empty.
        container.removeAllViews();
        if (adView != null) {
            // One ad view moves between closing pages; it must leave its old parent first.
            ViewUtil.removeSelfFromParent(adView);
            container.addView(adView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Layout ids double as view types, so onCreateViewHolder inflates the type directly.
        return position < pages.size() ? R.layout.story_page_item : R.layout.story_end_page;
    }

    @Override
    public int getItemCount() {
        // The closing page follows the story pages.
        return pages.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == R.layout.story_page_item) {
            return new PageHolder(view);
        }
        EndPageHolder holder = new EndPageHolder(view);
        // Only flyer stories open from the tile; the fragment's open button covers the others.
        holder.tileView.setOnClickListener(v -> {
            // story is read at click time, so a holder made for an earlier story acts on the story
            // last given to update.
            if (callback != null && story != null && story.isFlier()) {
                callback.onFlierClick(story);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PageHolder) {
            // Positions below pages.size() are always PageHolders, so pages.get(position) stays in
            // range.
            ImageData.picassoLoadImage(pages.get(position).url, ((PageHolder) holder).imageView, ImageData.MAX_SIZE, null);
        } else {
            EndPageHolder endHolder = (EndPageHolder) holder;
            BaseViewHolder.loadThumbImage(story != null ? story.tileUrl : null, endHolder.tileView);
            // Remembered so loadAd can fill this slot without waiting for another bind.
            boundAdContainer = endHolder.adContainer;
            showAd(endHolder.adContainer);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof EndPageHolder) {
            EndPageHolder endHolder = (EndPageHolder) holder;
            // Only the slot still on record is forgotten, so recycling an older closing page
            // leaves a newer bound one tracked. Emptying the slot frees the ad view for the next
            // one.
            if (boundAdContainer == endHolder.adContainer) boundAdContainer = null;
            endHolder.adContainer.removeAllViews();
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.story_image);
        }
    }

    static class EndPageHolder extends RecyclerView.ViewHolder {
        final ImageView tileView;
        final FrameLayout adContainer;

        EndPageHolder(@NonNull View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.story_tile);
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
