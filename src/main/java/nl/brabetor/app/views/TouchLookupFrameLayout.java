/*
 * Frame layout that sends touches through a gesture listener supplied by the caller, both while
 * deciding whether to intercept them from children and in its own touch handling. Until
 * setGestureListener is called it behaves like a plain FrameLayout.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

public class TouchLookupFrameLayout extends FrameLayout {

	private static final String TAG = "touch_look";
	private GestureDetectorCompat gestureDetector;

	public TouchLookupFrameLayout(Context context) {
		this(context, null);
	}

	public TouchLookupFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TouchLookupFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureDetector = new GestureDetectorCompat(getContext(), listener);
		// Long presses are not detected and the double-tap callbacks are disconnected, so the
		// listener gets only the remaining gestures.
		gestureDetector.setIsLongpressEnabled(false);
		gestureDetector.setOnDoubleTapListener(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// Once the detector reports an event as handled, the layout intercepts it and the
			// children lose the rest of that gesture, so the listener's return values decide who
			// gets touches.
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			return gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public static class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public void onEventUp(MotionEvent e) {

		}

	}
}
