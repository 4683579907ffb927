/*
 * Overlays an animated GIF on a zoomable image, loaded with Glide at a measured position and size.
 * The measured Gif's coordinates are in unscaled image space, and updateGifPosition maps them
 * through the matrix's scale and translation on each zoom or pan. The original Gif is only stored
 * and returned to callers.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import nl.brabetor.app.dataModel.modelflyer.Gif;

public class GifView extends AppCompatImageView {
  private final Gif originalGif;
  private Gif measuredGif;

  public GifView(Context context, Gif measuredGif, Gif originalGif) {
    super(context);
    this.measuredGif = measuredGif;
    this.originalGif = originalGif;
    init();
  }

  private void init() {
    // A null measured Gif leaves the view unplaced and with nothing loaded.
    if (measuredGif == null) {
      return;
    }
    setX(measuredGif.getX());
    setY(measuredGif.getY());
    setLayoutParams(
        new FrameLayout.LayoutParams((int) measuredGif.getWidth(), (int) measuredGif.getHeight()));
    Glide.with(this).asGif().load(measuredGif.getImageUrl()).into(this);
  }

  /**
   * Reads only MSCALE_X and the translation, assuming uniform scale and no rotation. Example: X
   * 50, scale 1.5 and translation -20 give 55.
   */
  public void updateGifPosition(Matrix matrix) {
    float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);
    float scale = matrixValues[Matrix.MSCALE_X];
    float translateX = matrixValues[Matrix.MTRANS_X];
    float translateY = matrixValues[Matrix.MTRANS_Y];

    setX((int) ((measuredGif.getX() * scale) + translateX));
    setY((int) ((measuredGif.getY() * scale) + translateY));
    // Width and height are scaled by the same factor and truncated to whole pixels.
    setLayoutParams(
        new FrameLayout.LayoutParams((int) (measuredGif.getWidth() * scale),
            (int) (measuredGif.getHeight() * scale))
    );
  }

  public void updateGifPosition(Matrix matrix, Gif measuredGif) {
    this.measuredGif = measuredGif;
    updateGifPosition(matrix);
  }

  public Gif getOriginalGif() {
    return originalGif;
  }
}
