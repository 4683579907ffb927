/*
 * Overlay that dims the screen with half-transparent gray, cuts a hole for each tooltip's clip
 * path, and closes on any tap. add() tags each child with its Info, and onDraw and the tap
 * handling read that tag back. The overlay is clickable only while it has children, so it blocks
 * the touches underneath only while tooltips are shown. A tap on the overlay runs the click
 * handler of the first tooltip whose clip path bounds contain it and then removes all children.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import nl.brabetor.app.R;

public class TooltipView extends FrameLayout {

	public static class Info {
		View child;
		Runnable clickHandler;
		Path clipPath;
		/**
		 * Integer.MIN_VALUE leaves the hole unfilled; any other value fills the clip path with
		 * that color.
		 */
		int clipColor;

		public Info(View child, Runnable clickHandler, Path clipPath, int clipColor) {
			this.child = child;
			this.clickHandler = clickHandler;
			this.clipPath = clipPath;
			this.clipColor = clipColor;
		}
	}

	private GestureDetector mGestureDetector;
	private RectF tempRectF = new RectF();
	private final Paint paint;

	public TooltipView(@NonNull Context context) {
		this(context, null);
	}

	public TooltipView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TooltipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// FrameLayout skips onDraw unless this flag is cleared, and the dimming is drawn there.
		setWillNotDraw(false);

		int abs = ContextCompat.getColor(context, R.color.gray900);

		// The gray900 color at alpha 127, about half opacity.
		int fadeColor = Color.argb(127, Color.red(abs), Color.green(abs), Color.blue(abs));

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fadeColor);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				View forView = findTooltipForHighlight(e);
				if (forView != null) {
					Info tmp = (Info) forView.getTag();
					if (tmp.clickHandler != null) {
						tmp.clickHandler.run();
					}
				}
				// Every tap dismisses all tooltips, whether or not it hit one.
				removeAllViews();

				return super.onSingleTapUp(e);
			}

		});
	}

	private View findTooltipForHighlight(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (!(v.getTag() instanceof Info)) {
				continue;
			}
			Info tmp = (Info) v.getTag();
			if (tmp.clipPath == null) {
				continue;
			}
			// The test uses the path's bounding rectangle, so a tap inside that rectangle but
			// outside a round or slanted shape still counts as a hit.
			tmp.clipPath.computeBounds(tempRectF, true);
			if (tempRectF.contains(e.getX(), e.getY())) {
				return v;
			}
		}

		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (getChildCount() > 0) {
			// The detector runs only while tooltips are shown. Taps on a tooltip view are consumed
			// by that view, since add() makes it clickable, and never reach this method.
			mGestureDetector.onTouchEvent(e);
		}

		return super.onTouchEvent(e);
	}

	public void add(Info info) {
		info.child.setClickable(true);
		info.child.setFocusable(true);
		info.child.setFocusableInTouchMode(true);
		info.child.setTag(info);

		addView(info.child);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		setClickable(true);
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (getChildCount() == 0) {
			// With the last child gone the overlay stops consuming touches, so they pass to the
			// views underneath.
			setClickable(false);
		}
	}

	Path screen = new Path();
	Path workingPath = new Path();
	private Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screen.addRect(0, 0, w, h, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getChildCount() > 0) {
			// workingPath starts as the screen rectangle and each clip path is subtracted from it,
			// so the final fill leaves holes over the highlighted areas.
			workingPath.set(screen);
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (!(v.getTag() instanceof Info)) {
					continue;
				}

				Info tmp = (Info) v.getTag();
				if (tmp.clipPath == null) {
					continue;
				}

				if (tmp.clipColor != Integer.MIN_VALUE) {

					tempPaint.setColor(tmp.clipColor);

					// The optional hole fill is drawn before the dimming.
					canvas.drawPath(tmp.clipPath, tempPaint);
				}

				workingPath.op(workingPath, tmp.clipPath, Path.Op.DIFFERENCE);
			}

			canvas.drawPath(workingPath, paint);
		}
		super.onDraw(canvas);
	}

}
