/*
 * A RecyclerView that takes a touch gesture away from its children only when the gesture moves
 * more sideways than up or down. For interception to happen, both RecyclerView's own logic and the
 * gesture detector's horizontal check must agree.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {

  // Reports true only for scrolls that are more horizontal than vertical
  private GestureDetector mGestureDetector =
      new GestureDetector(
          getContext(),
          new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(
                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
              // For example, a move of 10 px across and 4 px down counts as horizontal, while 3
              // across and 8 down does not.
              return Math.abs(distanceX) > Math.abs(distanceY);
            }
          });

  public HorizontalRecyclerView(@NonNull Context context) {
    this(context, null);
  }

  public HorizontalRecyclerView(
      @NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public HorizontalRecyclerView(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    // super is evaluated first, so the detector only receives events for which RecyclerView itself
    // would intercept.
    return super.onInterceptTouchEvent(e) && mGestureDetector.onTouchEvent(e);
  }
}
