package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that draws the bitmap in shades of gray, keeping its size and alpha.
 */
public class GrayscaleTransformation implements Transformation {

    /**
     * The Picasso instance the request runs on; the transformation itself only needs the bitmap.
     */
    public GrayscaleTransformation(Picasso picasso) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 keeps an alpha channel whatever the source config is.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its luminance; the alpha row of the matrix is left as
        // is.
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));

        new Canvas(output).drawBitmap(source, 0, 0, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so it must differ from every other transformation's key.
        return "grayscale";
    }
}
