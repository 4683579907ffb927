package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the bitmap to the largest centred circle, for round profile
 * photos. A 300x400 source gives a 300x300 output with radius 150; the corners are transparent.
 */
public class PicassoCircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the diameter, so the image is cropped, never stretched.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the centre of the source onto the centre of the square.
        Matrix matrix = new Matrix();
        // For a 300x400 source this is (0, -50), skipping 50 rows at the top and at the bottom.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(output).drawCircle(r, r, r, paint);

        // Picasso requires the source to be recycled when a new bitmap is returned.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // The output depends only on the source, so one constant key covers every request.
        return "circle";
    }
}
