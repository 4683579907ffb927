package nl.brabetor.app.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.manager.imageLoad.ImageData;

/**
 * Base holder giving bind and recycle hooks and shared image loading; all hooks do nothing by
 * default.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // this should be called by items that require to be marked as dirty (to force a rebind)
    public void markViewHolderAsDirty() {
        // the main activity keeps track of the marked view holders
        if (itemView.getContext() instanceof MainActivity) {
            ((MainActivity) itemView.getContext()).markRecyclerViewItem(this);
        }
    }

    // if this returns true this viewholder needs to be invalidated
    // this can be set by the viewHolder
    public boolean needsInvalidate() {
        return false;
    }

    public void bind(ItemTypeV2 flyer) {
    }

    /**
     * Adapters call this form; subclasses that ignore position override bind(ItemTypeV2) only.
     */
    public void bind(ItemTypeV2 object, int position) {
        bind(object);
    }

    public void onViewRecycled() {
    }

    /**
     * Prefers the webp thumbnail, falling back to the plain one; with neither, img stays null and
     * is still passed to the loader.
     */
    public static void loadCoverImage(TypeFlier flier, ImageView view) {
        String img = null;
        if (flier.getCover_tn_webp() != null && !TextUtils.isEmpty(flier.getCover_tn_webp().getUrl())) {
            img = flier.getCover_tn_webp().getUrl();
        }
        else if (flier.getCover_tn() != null && !TextUtils.isEmpty(flier.getCover_tn().getUrl())) {
            img = flier.getCover_tn().getUrl();
        }
        loadThumbImage(img, view);
    }

    protected void loadImage(String imageUrl, ImageView view) {
        ImageData.picassoLoadImage(imageUrl, view, ImageData.MAX_SIZE, null);
    }

    public static void loadThumbImage(String imageUrl, ImageView view) {
        ImageData.picassoLoadImage(imageUrl, view, ImageData.THUMB_SIZE, null);
    }
}
