/*
 * A Picasso transformation that cuts a bitmap into a circle on a square whose side is the source's
 * diagonal, so the circle passes through the source's corners. transform sends each bitmap down
 * one of three drawing paths. Center-fit scales the source into that square. Otherwise the pixels
 * one step in from each edge are compared with pixel (1, 1): a uniform border is stretched outward
 * with a clamping shader to fill the circle, and any other source is drawn unscaled inside a white
 * disc. Each drawing path recycles the source and returns a new bitmap.
 */
package nl.brabetor.app.manager.imageLoad;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class StoreCircleTransform implements Transformation {

    private final boolean centerFit;
    /**
     * Scratch buffer overwritten by each differsFromBackground call.
     */
    private float[] hsv = new float[3];
    private boolean checkHue;
    private int hueOffset;
    /**
     * Added on each side of the output square; no member changes it from 0.
     */
    private int padding = 0;

    /**
     * Smart mode, comparing hues with a tolerance of 2 degrees.
     */
    public StoreCircleTransform() {
        this(false, true, 2);
    }

    /**
     * Smart mode compares exact colour values when centerFit is false.
     */
    public StoreCircleTransform(boolean centerFit) {
        this(centerFit, false, 0);
    }

    public StoreCircleTransform(boolean centerFit, boolean checkHue, int hueOffset) {
        this.centerFit = centerFit;
        this.checkHue = checkHue;
        this.hueOffset = hueOffset;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null) { return null;}

        // Bitmaps one pixel wide or tall are returned unchanged; smart mode reads pixel (1, 1),
        // which needs at least 2 by 2.
        if (source.getWidth() > 1 && source.getHeight() > 1) {
            if (centerFit) {
                return bitmapCenterFIT(source);
            } else {
                return bitmapSmart(source);
            }
        }
        return source;
    }

    private Bitmap bitmapSmart(Bitmap source) {
        // -1 is opaque white (Color.WHITE), and such a background skips the border scan and goes
        // straight to the white-disc path.
        int backColor = source.getPixel(1, 1);
        if (backColor == -1) {
            return bitmapWithNoClamp(source);
        }
        // The background hue is held in a local array because the field buffer is overwritten for
        // each compared pixel.
        float[] hsv = new float[3];
        Color.colorToHSV(backColor, hsv);
        float backHue = hsv[0];

        // Checks rows 1 and height - 2 across columns 1 to width - 2; for a 100 by 80 bitmap that
        // is x 1..98 on rows 1 and 78. The first differing pixel ends the scan.
        for (int i = 1; i < source.getWidth() - 1; i++) {
            boolean topDiffers = differsFromBackground(source.getPixel(i, 1), backColor, backHue);
            boolean bottomDiffers = differsFromBackground(source.getPixel(i, source.getHeight() - 1 - 1), backColor, backHue);
            if (topDiffers || bottomDiffers) {
                return bitmapWithNoClamp(source);
            }
        }

        for (int i = 1; i < source.getHeight() - 1; i++) {
            boolean leftDiffers = differsFromBackground(source.getPixel(1, i), backColor, backHue);
            boolean rightDiffers = differsFromBackground(source.getPixel(source.getWidth() - 1 - 1, i), backColor, backHue);
            if (leftDiffers || rightDiffers) {
                return bitmapWithNoClamp(source);
            }
        }
        return bitmapClamped(source);
    }

    private boolean differsFromBackground(int color, int backColor, float backHue) {
        if (checkHue) {
            Color.colorToHSV(color, hsv);
            // Only hue is compared: with offset 2, hues 120 and 121.5 match while 120 and 123
            // differ, whatever the saturation or brightness.
            return Math.abs(backHue - hsv[0]) > hueOffset;
        }
        return color != backColor;
    }

    /**
     * A 300 by 400 source has a diagonal of 500, giving a 500 by 500 output with the source offset
     * by (100, 50) and a circle of radius 250. CLAMP repeats the edge pixels, already found to
     * match the background, across the area around the source.
     */
    private Bitmap bitmapClamped(Bitmap source) {
        float baseRadius = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int width = (int) (baseRadius + padding * 2);
        int height = (int) (baseRadius + padding * 2);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.preTranslate((width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = baseRadius / 2f;
        canvas.drawCircle(width / 2f, height / 2f, r, paint);

        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();
        return output;
    }

    /**
     * Draws a white disc, then the source with SRC_IN so it appears only where the disc is; parts
     * of the disc outside the source stay white.
     */
    private Bitmap bitmapWithNoClamp(Bitmap source) {
        float baseRadius = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int width = (int) (baseRadius + padding * 2);
        int height = (int) (baseRadius + padding * 2);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint canvasPaint = new Paint();
        canvasPaint.setColor(Color.WHITE);
        canvasPaint.setAntiAlias(true);
        float r = baseRadius / 2f;
        canvas.drawCircle(width / 2f, height / 2f, r, canvasPaint);


        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source,
                (width - source.getWidth()) / 2f, (height - source.getHeight()) / 2f,
                canvasPaint);
        source.recycle();
        return output;
    }

    /**
     * ScaleToFit.CENTER keeps the aspect ratio: a 300 by 400 source fitted into a 500 square
     * scales by 1.25 to 375 by 500, offset 62.5 horizontally, and its corners fall outside the
     * circle and are cut off.
     */
    private Bitmap bitmapCenterFIT(Bitmap source) {
        float baseRadius = (float) Math.sqrt(Math.pow(source.getWidth(), 2) + Math.pow(source.getHeight(), 2));
        int width = (int) (baseRadius + padding * 2);
        int height = (int) (baseRadius + padding * 2);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint canvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvasPaint.setColor(Color.WHITE);
        float r = baseRadius / 2f;
        canvas.drawCircle(width / 2f, height / 2f, r, canvasPaint);

        canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        RectF src = new RectF(0, 0, source.getWidth(), source.getHeight());
        RectF dst = new RectF(padding, padding, padding + baseRadius, baseRadius + padding);

        Matrix matrix = new Matrix();
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        canvas.drawBitmap(source, matrix, canvasPaint);

        source.recycle();
        return output;
    }

    /**
     * The cache key varies only with centerFit.
     */
    @Override
    public String key() {
        return "store_circle_" + centerFit;
    }
}
