/*
 * An image view that fills its area with a gray background and clips both that background and the
 * image to a rectangle with 6 dp rounded top corners. onSizeChanged rebuilds the clip path from
 * the stored radii for each new size. Until the first size is known, onDraw paints the colour
 * without clipping.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import nl.brabetor.app.R;
import nl.brabetor.app.helper.ViewUtil;

public class FlierFeedImageView extends AppCompatImageView {

  private Path path;
  private float[] mOuterRadii;
  private int color;

  public FlierFeedImageView(Context context) {
    this(context, null);
  }

  public FlierFeedImageView(
      Context context,
      AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public FlierFeedImageView(
      Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    float radius = ViewUtil.dpToPx(6);
    // Rounded top corners only
    setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
    color = ContextCompat.getColor(context, R.color.gray200);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    path = new Path();
    // The radii array holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
    // so the four trailing zeros keep the bottom corners square.
    path.addRoundRect(new RectF(0, 0, w, h), mOuterRadii, Path.Direction.CW);
  }

  private void setCornerRadii(float[] outerRadii) {
    mOuterRadii = outerRadii;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (path != null) {
      canvas.clipPath(path);
      // The gray fill is drawn before the image, so it shows wherever the image is transparent or
      // still loading.
      canvas.drawColor(color);
    } else {
      canvas.drawColor(color);
    }
    super.onDraw(canvas);
  }
}
