/*
 * Draws a row of equal segments, filled by one linear ValueAnimator that runs from 0 to size over
 * indexDuration per segment. The integer part of the animated value is the current segment, and
 * its fractional part is how far that segment is filled. Each update redraws the bar and reports
 * segment changes and the finish through Callback. update must be called first to build the
 * animator, after which play, pause, resume and setIndex drive it, with setIndex seeking within
 * the animator.
 */
package nl.brabetor.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import nl.brabetor.app.helper.ViewUtil;

public class MultiProgressBar extends View {

  /**
   * Current segment, or -1 after the last one has finished.
   */
  private int index;
  private int size;
  /**
   * Animated value from 0 to size; 2.4 means two segments are full and the third is 40% filled.
   */
  private float fraction;
  private long indexDuration = 3000;
  private int padding = ViewUtil.dpToPx(3);
  private int barHeight = ViewUtil.dpToPx(2);

  private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private ValueAnimator valueAnimator;
  private boolean pauseUpdate;
  private Callback callback;

  public MultiProgressBar(Context context) {
    this(context, null);
  }

  public MultiProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public MultiProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    backgroundPaint.setColor(Color.WHITE);
    backgroundPaint.setAlpha(102);
    progressPaint.setColor(Color.WHITE);
  }

  /**
   * Only affects animators built by a later update call.
   */
  public void setIndexDuration(long indexDuration) {
    this.indexDuration = indexDuration;
  }

  public void update(int size) {
    update(size, false);
  }

  /**
   * Resets to the first segment and rebuilds the animator. The old animator's listeners are
   * removed before it is cancelled, so it cannot fire callbacks into the new state.
   */
  public void update(int size, boolean init) {
    this.size = size;
    this.index = 0;
    if (valueAnimator != null) {
      valueAnimator.removeAllUpdateListeners();
      valueAnimator.removeAllListeners();
      valueAnimator.cancel();
    }
    fraction = 0;
    valueAnimator = ValueAnimator.ofFloat(0, size * 1f);
    // For example, 5 segments at 3000 ms each run for 15000 ms.
    valueAnimator.setDuration(indexDuration * size);
    valueAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            if (pauseUpdate) {
              return;
            }
            fraction = (float) animation.getAnimatedValue();
            invalidate();
            if (callback != null) {
              int intPart = (int) fraction;
              // Reached only on the final frame, when the value equals size exactly.
              if (intPart == size) {
                index = -1;
                callback.onFinish(index);
              } else {
                // The index only moves forward here, so a segment entered through setIndex is not
                // reported again.
                if (intPart > index) {
                  index = intPart;
                  callback.onIndexChanged(index);
                }
              }
            }
          }
        });
    valueAnimator.setInterpolator(new LinearInterpolator());
    if (init) {
      valueAnimator.start();
    }
  }

  public void resume() {
    if (valueAnimator != null && valueAnimator.isPaused()) {
      valueAnimator.resume();
    }
  }

  public void play() {
    if (valueAnimator == null) {
      return;
    }
    if (!valueAnimator.isStarted()) {
      valueAnimator.start();
    } else {
      if (valueAnimator.isPaused()) {
        valueAnimator.resume();
      }
    }
  }

  public void pause() {
    if (valueAnimator != null) {
      valueAnimator.pause();
    }
  }

  public void changeIndex(int indexChange) {
    int newIndex = index + indexChange;
    setIndex(newIndex);
  }

  public void setIndex(int newIndex) {
    // Indices past the end and the current index are ignored.
    if (newIndex >= size || newIndex == index) {
      return;
    }
    index = newIndex;
    if (valueAnimator == null) {
      return;
    }
    // Start time of the target segment; index 2 of 5 in a 15000 ms run gives 6000 ms.
    long startTime = (long) (newIndex * 1f / size * valueAnimator.getDuration());
    // Update frames are ignored until the seek runs, so no fraction or callback from the old
    // position gets through.
    pauseUpdate = true;
    if (!valueAnimator.isRunning()) {
      valueAnimator.start();
    } else if (valueAnimator.isPaused()) {
      valueAnimator.resume();
    }
    // Seek after a short delay so the restarted animator doesn't overwrite the jump
    postDelayed(() -> {
      pauseUpdate = false;
      valueAnimator.setCurrentPlayTime(startTime);
    }, 60);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (size == 0 || getWidth() == 0) {
      return;
    }
    // Width of each segment after subtracting one padding per segment; for example, width 330,
    // padding 6 and size 5 give (330 - 30) / 5 = 60.
    int width = (getWidth() - (padding * size)) / size;
    for (int i = 0; i < size; i++) {
      float progress = fraction;
      int progresWidth;
      if (progress >= i && progress < i + 1) {
        progresWidth = (int) ((progress - i) * width);
      } else if (progress >= i + 1) {
        progresWidth = width;
      } else {
        progresWidth = 0;
      }
      // Segments start at the padding plus their share of the full width, so in the example above
      // they start 66 px apart and leave 6 px gaps.
      int startX = padding + (getWidth() * i / size);
      if (progresWidth > 0) {
        // Under a partly filled segment the translucent background is drawn first, so the unfilled
        // rest still shows.
        if (width > progresWidth) {
          canvas.drawRect(startX, 0, startX + width, barHeight, backgroundPaint);
        }
        canvas.drawRect(startX, 0, startX + progresWidth, barHeight, progressPaint);
      } else {
        canvas.drawRect(startX, 0, startX + width, barHeight, backgroundPaint);
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pauses instead of cancelling, so resume or play can continue from the same point.
    if (valueAnimator != null) {
      pause();
    }
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public interface Callback {
    /**
     * Called with -1 once the animation reaches the end.
     */
    void onFinish(int index);

    void onIndexChanged(int newIndex);
  }
}
