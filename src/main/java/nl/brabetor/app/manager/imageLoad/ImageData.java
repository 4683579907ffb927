/*
 * Loads one image into a view with Picasso, choosing one of two candidate URLs by file extension.
 * A caller fills an ImageLoaderBuilder with the URL pair, the target view and an optional
 * listener, and build creates an ImageData and starts the load before returning it. loadImage
 * prefers a WEBP URL in either slot, then a JPG one, and picks the thumbnail or the maximum size
 * bound. It reports the chosen format to the listener when Picasso succeeds or fails. The static
 * picassoLoadImage overloads can also be called on their own.
 */
package nl.brabetor.app.manager.imageLoad;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.IllegalFormatPrecisionException;

import nl.brabetor.app.R;

public class ImageData {

    public static int SIZE_720 = 720;
    /**
     * Square bound in pixels used when needLower is true; it is not final, so a reassignment
     * changes every later load.
     */
    public static int THUMB_SIZE=420;
    public static int ICON_SIZE=192;
    public static int MAX_SIZE=1080;




    /**
     * loadImage reads indexes 0 and 1, so the array needs at least two entries.
     */
    private String[] url;
    private View view;
    private ImageLoadedListener listener;


    /**
     * Copies the builder's references, so the URL array is shared with the builder rather than
     * copied.
     */
    public ImageData(ImageLoaderBuilder builder) {
        this.url = builder.url;
        this.view = builder.view;
        this.listener = builder.listener;
    }

    public ImageLoadedListener getListener()
    {
        return listener;
    }

    public void setListener(ImageLoadedListener listener)
    {
        this.listener = listener;
    }

    public String[] getUrl() {
        return url;
    }

    public void setUrl(@NonNull String[] url) {
        this.url = url;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }


    /**
     * The constant names are the strings detectImageFormat returns and loadImage compares against.
     */
    enum ImageFormat {
        WEBP, JPG
    }

    /**
     * Picks the URL and format, chooses the size bound, then hands the request to picassoLoadImage
     * with a callback that forwards the outcome to the listener.
     */
    private static void loadImage(ImageData imageData, boolean needLower) {
        String imageUrl = null;
        // Assigned exactly once on every branch so it stays effectively final and can be captured
        // by the Callback below.
        String format;
        if (isUrlsNotNull(imageData.getUrl())) {
            String imageUrl1 = detectImageFormat(imageData.getUrl()[0]);
            String imageUrl2 = detectImageFormat(imageData.getUrl()[1]);
            // WEBP wins over JPG whatever its slot: for {"a.jpg", "b.webp"} the first result is
            // JPG and the second WEBP, so index 1 is used with format WEBP.
            if (imageUrl1.equals(ImageFormat.WEBP.name()) ||
                    imageUrl2.equals(ImageFormat.WEBP.name())) {
                if (imageUrl1.equals(ImageFormat.WEBP.name())) {
                    imageUrl = imageData.getUrl()[0];
                    format = ImageFormat.WEBP.name();
                } else {
                    imageUrl = imageData.getUrl()[1];
                    format = ImageFormat.WEBP.name();
                }
            } else {
                // Reached only when neither URL is WEBP; slot 0 is checked before slot 1.
                if (imageUrl1.equals(ImageFormat.JPG.name())) {
                    imageUrl = imageData.getUrl()[0];
                    format = ImageFormat.JPG.name();
                } else if (imageUrl2.equals(ImageFormat.JPG.name())) {
                    imageUrl = imageData.getUrl()[1];
                    format = ImageFormat.JPG.name();
                } else {
                    // The listener is optional here, as in the callback below. Loading still
                    // proceeds afterwards with a null imageUrl.
                    if (imageData.listener != null) {
                        imageData.listener.onLoadFailure("not found", new IllegalFormatPrecisionException(1));
                    }
                    // With no match imageUrl stays null, and the callbacks below report a null
                    // format.
                    format = null;
                }
            }
        } else {
            imageData.listener.onLoadFailure("not found", new NullPointerException());
            format = null;
        }
        int SIZE;
        // true gives THUMB_SIZE (420), false gives MAX_SIZE (1080).
        if(needLower){
             SIZE = THUMB_SIZE;
        }else {
            SIZE=MAX_SIZE;
        }

        Callback loadCallBack = new Callback() {
            // The listener gets the chosen format and a null second argument.
            @Override
            public void onSuccess() {
                if (imageData.listener != null) {
                    imageData.listener.onLoaded(format, null);
                }
            }

            // On error the view is cast to ImageView and shown the placeholder drawable, and the
            // listener gets a new NullPointerException rather than the exception e.
            @Override
            public void onError(Exception e) {
                ((ImageView) imageData.view).setImageResource(R.drawable.ic_image_placeholder);
                if (imageData.listener != null) {
                    imageData.listener.onLoadFailure(format, new NullPointerException());
                }
            }
        };
        // The view must be an ImageView or this cast throws ClassCastException; this overload
        // always shows the placeholder while loading.
        picassoLoadImage(imageUrl, (ImageView) imageData.getView(), SIZE, loadCallBack);
    }

    /**
     * The image is scaled down to fit inside a SIZE by SIZE square, keeping its aspect ratio;
     * images that are already smaller are never enlarged. The callback argument is passed to
     * into().
     */
    public static void picassoLoadImage(String url, ImageView view, int SIZE, boolean showPlaceholder, Callback callback) {
        RequestCreator creator = Picasso.get()
                .load(url)
                .resize(SIZE, SIZE)
                .centerInside()
                .onlyScaleDown();


        if (showPlaceholder) {
            creator.placeholder(R.drawable.ic_image_placeholder);
        }
        // The callback fires once the load into the view succeeds or fails.
        creator.into(view, callback);
    }
    /**
     * Sizes the same way as the callback overload, but takes no callback and adds a
     * GrayscaleTransformation to the request.
     */
    public static void picassoLoadImage(String url, ImageView view, int SIZE, boolean showPlaceholder) {
        RequestCreator creator = Picasso.get()
                .load(url)
                .resize(SIZE, SIZE)
                .centerInside()
                .onlyScaleDown()
                .transform(new GrayscaleTransformation(Picasso.get()));


        if (showPlaceholder) {
            creator.placeholder(R.drawable.ic_image_placeholder);
        }
        creator.into(view);
    }

    public static void picassoLoadImage(String url, ImageView view, int SIZE, Callback callback) {
        picassoLoadImage(url, view, SIZE, true, callback);
    }


    /**
     * Returns the uppercase name of a recognised extension, else the literal "not found"; null or
     * empty input also gives "not found".
     */
    private static String detectImageFormat(String imageUrl) {
        ImageFormat imageFormat;
        if (imageUrl == null || imageUrl.isEmpty()) {
            return "not found";
        }
        // Takes the text after the last dot: "img/p.webp" gives "webp", which matches WEBP. With
        // no dot lastIndexOf is -1, so the whole string is compared; "p.jpeg" gives "JPEG" and is
        // not recognised.
        String key = imageUrl.substring(imageUrl.lastIndexOf('.') + 1);

        if (key.toUpperCase().equals(ImageFormat.WEBP.name())) {
            imageFormat = ImageFormat.WEBP;
        } else if (key.toUpperCase().equals(ImageFormat.JPG.name())) {
            imageFormat = ImageFormat.JPG;
        } else {
            return "not found";
        }
        return imageFormat.name();
    }

    private static boolean isUrlsNotNull(String[] urls) {
        if (urls[0] == null || urls[0].isEmpty()) {
            return true;
        }
        if (urls[1] == null || urls[1].isEmpty()) {
            return true;
        }

        return true;
    }

    /**
     * Setters return the builder for chaining; nothing loads until a build method is called.
     */
    public static class ImageLoaderBuilder {

        private String[] url;
        private View view;
        private ImageLoadedListener listener;


        /**
         * Starts the load as a side effect, with needLower choosing between the thumbnail and
         * maximum bound.
         */
        public ImageData build(boolean needLower) {
            ImageData imageLoaderBuilder = new ImageData(this);
            loadImage(imageLoaderBuilder,needLower);
            return imageLoaderBuilder;
        }


        public ImageLoaderBuilder setUrl(@NonNull String[] url) {
            this.url = url;
            return this;
        }

        public ImageLoadedListener getListener() {
            return listener;
        }

        public ImageLoaderBuilder setListener(ImageLoadedListener listener) {
            this.listener = listener;
            return this;
        }


        public String[] getUrl() {
            return url;
        }

        public View getView() {
            return view;
        }

        public ImageLoaderBuilder setView(@NonNull View view) {
            this.view = view;
            return this;
        }


        /**
         * Same as build(true): loads at the thumbnail bound.
         */
        public ImageData build() {
            ImageData imageLoaderBuilder = new ImageData(this);
            loadImage(imageLoaderBuilder,true);
            return imageLoaderBuilder;
        }


    }
}
