/*
 * Zoomable image view built on ZoomageView that adds a single-tap callback and a callback for
 * changes of the image matrix. Every touch goes both to a tap detector and to the inherited
 * handling. Matrix updates reach the UpdateListener only when the matrix differs from the last one
 * sent. When the view is resized after its first layout, the fit-center start matrix is recomputed
 * for the new size.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ZoomImageView extends ZoomageView {

	public interface UpdateListener {
		void onUpdate(Matrix matrix);
	}

	public interface TouchInterceptListener {
		void onSingleTap(MotionEvent e);
	}

	private final GestureDetector gestureDetector;
	private UpdateListener updateListener;
	private TouchInterceptListener touchInterceptListener;

	/**
	 * Copy of the last matrix that was passed on to the listener.
	 */
	private Matrix cachedMatrix = new Matrix();

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (touchInterceptListener != null) {
					touchInterceptListener.onSingleTap(e);
					return true;
				}

				return false;
			}
		};

		this.gestureDetector = new GestureDetector(context, listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap detector sees every event, but its result is ignored; the return value comes
		// from the inherited handling.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void updateView(Matrix matrix) {
		if (!cachedMatrix.equals(matrix)) {
			// set copies the values, so later changes to the passed matrix do not alter the cache.
			cachedMatrix.set(matrix);
			if (updateListener != null) {
				updateListener.onUpdate(matrix);
			}
		}
	}

	@Override
	protected boolean disallowParentTouch(MotionEvent event) {
		final int action = event.getAction();
		// Only moves and multi-finger events go to the inherited rule; a lone down or up never
		// asks the parent to stop intercepting.
		if (action == MotionEvent.ACTION_MOVE || event.getPointerCount() > 1) {
			return super.disallowParentTouch(event);
		}

		return false;
	}

	public void setTouchInterceptListener(TouchInterceptListener touchInterceptListener) {
		this.touchInterceptListener = touchInterceptListener;
	}

	private final RectF mTempSrc = new RectF();
	private final RectF mTempDst = new RectF();
	private Matrix matrix = new Matrix();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Runs only on a real resize (oldw > 0) of a bitmap image once start values exist, and
		// leaves the first layout to the inherited code.
		if(getDrawable() instanceof BitmapDrawable && oldw > 0 && hasStartValues()) {
			Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

			if(bitmap == null) {
				return;
			}

			final int dwidth = bitmap.getWidth();
			final int dheight = bitmap.getHeight();
			final int vwidth = w - getPaddingLeft() - getPaddingRight();
			final int vheight = h - getPaddingTop() - getPaddingBottom();

			mTempSrc.set(0, 0, dwidth, dheight);
			mTempDst.set(0, 0, vwidth, vheight);

			// Example: a 1000x500 bitmap in a 400x400 content area is scaled by min(0.4, 0.8) =
			// 0.4 to 400x200 and moved down by (400-200)/2 = 100.
			matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);

			// While the image is not zoomed, the scale type is set back to fit center.
			if(!hasZoom()) {
				setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			setStartValues(matrix);
		}
	}
}
