package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;

/**
 * Told how an ImageData load ended. format is the chosen image format name ("WEBP" or "JPG"),
 * or null or "not found" when no usable URL was given.
 */
public interface ImageLoadedListener {

    /**
     * The image is in the view; the bitmap may be null when the view already holds it.
     */
    void onLoaded(String format, Bitmap bitmap);

    /**
     * format follows the same rule as in onLoaded; e tells why the load failed.
     */
    void onLoadFailure(String format, Exception e);
}
