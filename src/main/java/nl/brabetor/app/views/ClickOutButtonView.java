/*
 * A 48 dp tappable icon laid over a flyer image, centred on the point given by the measured
 * button, that opens the original button's link when tapped. It starts fully transparent, and
 * animateButton flashes it from opaque to invisible. When the image is zoomed or panned,
 * updateClickOutPositions recomputes position and size from the image matrix, optionally replacing
 * the measured button first. The measured button supplies only coordinates, while the original
 * supplies the link and is returned to callers.
 */
package nl.brabetor.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.ClickOutButton;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ViewUtil;

public class ClickOutButtonView extends AppCompatImageView {
  private final ClickOutButton originalClickOutButton;
  private final int IMAGE_SIZE = 48;
  private ClickOutButton measuredClickOutButton;
  private Animator currentAnimation;

  public ClickOutButtonView(Context context, ClickOutButton measuredClickOutButton,
      ClickOutButton originalClickOutButton) {
    super(context);
    this.measuredClickOutButton = measuredClickOutButton;
    this.originalClickOutButton = originalClickOutButton;
    init();
  }

  private void init() {
    // Without measured coordinates the view stays bare, with no image, position, size or click
    // listener.
    if (measuredClickOutButton == null) {
      return;
    }
    setImageResource(R.drawable.ic_click_out_btn);
    setX(getCenteredX());
    setY(getCenteredY());
    setLayoutParams(new FrameLayout.LayoutParams(ViewUtil.dpToPx(IMAGE_SIZE), ViewUtil.dpToPx(IMAGE_SIZE)));
    setOnClickListener(view -> {
      AppUtils.openWebPage(originalClickOutButton.getLink());
    });
    // Hidden until animateButton() flashes it
    setImageAlpha(0);
  }

  /**
   * Reads only MSCALE_X and the translation, so it assumes uniform scale and no rotation. Example:
   * centred X of 100, scale 2 and translation 30 give X = 230, and if 48 dp is 144 px the icon
   * grows to 288 px.
   */
  public void updateClickOutPositions(Matrix matrix) {
    float[] matrixValues = new float[9];
    matrix.getValues(matrixValues);
    float scale = matrixValues[Matrix.MSCALE_X];
    float translateX = matrixValues[Matrix.MTRANS_X];
    float translateY = matrixValues[Matrix.MTRANS_Y];

    setX((int) ((getCenteredX() * scale) + translateX));
    setY((int) ((getCenteredY() * scale) + translateY));
    setLayoutParams(
        new FrameLayout.LayoutParams((int) (ViewUtil.dpToPx(IMAGE_SIZE) * scale),
            (int) (ViewUtil.dpToPx(IMAGE_SIZE) * scale))
    );
  }

  public void updateClickOutPositions(Matrix matrix, ClickOutButton measuredClickOutButton) {
    this.measuredClickOutButton = measuredClickOutButton;
    updateClickOutPositions(matrix);
  }

  public ClickOutButton getOriginalClickOut() {
    return originalClickOutButton;
  }

  public void animateButton(long delay) {
    // Cancelling a running fade first makes a repeated call restart from full opacity instead of
    // running two animators on the same alpha.
    if (currentAnimation != null) {
      currentAnimation.cancel();
    }
    setImageAlpha(255);
    ValueAnimator visibilityAnimation = ValueAnimator.ofInt(255, 0);
    visibilityAnimation.setInterpolator(new LinearInterpolator());
    visibilityAnimation.setDuration(250);
    // With a delay the icon stays fully visible for that time before the 250 ms fade to 0 begins.
    visibilityAnimation.setStartDelay(delay);
    visibilityAnimation.addUpdateListener(animation -> {
      int value = (int) animation.getAnimatedValue();
      setImageAlpha(value);
    });
    visibilityAnimation.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // This also runs when the fade is cancelled, so the field is cleared on either outcome.
        animation.removeListener(this);
        currentAnimation = null;
      }
    });
    visibilityAnimation.start();

    currentAnimation = visibilityAnimation;
  }

  private float getCenteredX() {
    // Shifts the measured point by half the icon size so the icon is centred on it. For example,
    // if 48 dp is 144 px, X 200 becomes 128.
    return measuredClickOutButton.getX() - ViewUtil.dpToPx(IMAGE_SIZE) / 2f;
  }

  private float getCenteredY() {
    return measuredClickOutButton.getY() - ViewUtil.dpToPx(IMAGE_SIZE) / 2f;
  }
}
