/*
 * Overlays clickable hotspot rectangles on a page image, which is shown in a separate "sticky"
 * ImageView child, and reports taps to a SpotClickListener. addChildV maps each Hotspot from page
 * coordinates into this view with fit-center letterboxing and stores the Hotspot as the child's
 * tag, and containsTouch reads that tag back on a tap. Taps are watched from onInterceptTouchEvent
 * without being taken, so the children still receive every event. When the sticky image has a
 * drawable, the tap point is first mapped back through its image matrix before hit testing. The
 * sticky view and the listener must be set before taps can be reported; with no listener every tap
 * is ignored.
 */
package nl.brabetor.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;

public class SpotsParentViewLegacy extends FrameLayout {

	public interface SpotClickListener {
		void onClick(Hotspot hotspot);
	}

	private final GestureDetector gestureDetector;
	private ImageView stickyView;
	/**
	 * Holds the inverted image matrix for each tap.
	 */
	private Matrix tempMtx = new Matrix();
	private SpotClickListener spotClickListener;

	public SpotsParentViewLegacy(@NonNull Context context) {
		this(context, null);
	}

	public SpotsParentViewLegacy(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public SpotsParentViewLegacy(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return containsTouch(e);
			}
		};

		this.gestureDetector = new GestureDetector(context, listener);
	}

	/**
	 * Hit-tests a confirmed tap against the hotspot children and, when a listener is set, always
	 * notifies it: with the tapped Hotspot and true on a hit, or with null and false on a miss.
	 * Children are checked in index order, so the first-added of two overlapping hotspots wins.
	 */
	private boolean containsTouch(MotionEvent e) {
		if (spotClickListener == null) {
			return false;
		}

		float[] point = new float[]{e.getX(), e.getY()};

		if (stickyView != null && stickyView.getDrawable() != null) {
			int intrWidth = stickyView.getDrawable().getIntrinsicWidth();
			int intrHeight = stickyView.getDrawable().getIntrinsicHeight();
			// Width over height of the drawable, for example 800x1200 gives 0.667, used to work
			// out where fit-center scaling placed the image.
			float ratio = intrWidth * 1.0f / intrHeight;
			Matrix imageMatrix = new Matrix(stickyView.getImageMatrix());
			Point fitCenterPadding = getFitCenterInsets(ratio);
			// Inverting imageMatrix times T(-inset) gives T(inset) times the inverse, so the point
			// is first mapped back through the image's current matrix and then shifted by the
			// fit-center insets before it is compared with child bounds.
			imageMatrix.preTranslate(-fitCenterPadding.x, -fitCenterPadding.y);
			imageMatrix.invert(tempMtx);
			tempMtx.mapPoints(point);
		}

		float tx = point[0];
		float ty = point[1];

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == stickyView) {
				continue;
			}

			// The comparisons are strict, so a tap exactly on a hotspot edge counts as a miss.
			if (tx > child.getLeft() && tx < child.getRight() && ty > child.getTop() && ty < child.getBottom()) {
				Object tag = child.getTag();
				if (tag instanceof Hotspot) {
					spotClickListener.onClick((Hotspot) tag);
					return true;
				}
			}
		}

		// A miss still calls the listener, with null.
		spotClickListener.onClick(null);

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The detector only watches; returning false leaves every event with the children.
		gestureDetector.onTouchEvent(e);
		return false;
	}

	public void removeViewsExceptSticky() {
		// Children are collected first and removed afterwards, because removing inside the index
		// loop would shift later children down and skip some of them.
		List<View> removeViews = new ArrayList<>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != stickyView) {
				removeViews.add(getChildAt(i));
			}
		}

		for (View view : removeViews) {
			removeView(view);
		}
	}

	/**
	 * Walks up the parents until one has a measured height; the size returned is that
	 * view's measured size, or the display size when no ViewGroup parent remains.
	 */
	private int[] viewSize(ViewParent parent) {
		// Callers pass this view, so its own measured size is used as soon as it has been
		// measured; a parent that is not a ViewGroup ends the walk at the display size.
		if (!(parent instanceof ViewGroup)) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			return new int[]{dm.widthPixels, dm.heightPixels};
		} else if (((ViewGroup) parent).getMeasuredHeight() > 0) {
			return new int[]{((ViewGroup) parent).getMeasuredWidth(), ((ViewGroup) parent).getMeasuredHeight()};
		} else {
			return viewSize(parent.getParent());
		}
	}

	public void animateAllHotSpots() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == stickyView || child.getBackground() == null) {
				continue;
			}
			// Alpha is reset to opaque first, so hotspots that faded earlier flash again.
			child.getBackground().setAlpha(255);
			splashAnimateAlpha(child);
		}
	}

	/**
	 * Spots with an empty link get no view. pageSize holds the page width and height in the units
	 * the spot coordinates use, and both must be non-zero for the integer divisions below.
	 */
	public void addChildV(Hotspot spot, int[] pageSize, boolean doAnim) {
		// Skip empty links
		if (TextUtils.isEmpty(spot.link)) {
			return;
		}

		View view = new View(getContext());
		view.setBackgroundResource(R.drawable.bg_hotspot_transparent);

		int[] resOffsets = viewSize(this);
		float ratio = pageSize[0] * 1.0f / pageSize[1];

		int width = 0;
		int height = 0;
		int leftOffset = 0;
		int topOffset = 0;

		float resRatio = resOffsets[0] * 1.0f / resOffsets[1];

		// Example: a 1080x1920 view and a 600x800 page give resRatio 0.5625, which is below ratio
		// 0.75, so the page fills the width: width 1080, height 1440 and topOffset 240.
		if (resRatio > ratio) {
			height = resOffsets[1];
			width = (int) (resOffsets[1] * ratio);
			leftOffset = (resOffsets[0] - width) / 2;
		} else {
			width = resOffsets[0];
			height = (int) (resOffsets[0] / ratio);
			topOffset = (resOffsets[1] - height) / 2;
		}

		int rectWidth = (int) (spot.x2 - spot.x1);
		int rectHeight = (int) (spot.y2 - spot.y1);

		// Continuing the example, a spot from (100,200) to (300,300) becomes a 360x180 view
		// (200*1080/600 and 100*1440/800) with leftMargin 180 and topMargin 240+360=600; integer
		// division truncates the sizes.
		LayoutParams lp = new LayoutParams(
				rectWidth * width / pageSize[0],
				rectHeight * height / pageSize[1]
		);
		lp.leftMargin = leftOffset + (int) (width * spot.x1 / pageSize[0]);
		lp.topMargin = topOffset + (int) (height * spot.y1 / pageSize[1]);

		view.setTag(spot);
		addView(view, lp);

		if (doAnim) {
			splashAnimateAlpha(view);
		} else {
			// Without animation the hotspot stays invisible but is still tagged and can still be
			// hit.
			view.getBackground().setAlpha(0);
		}
	}

	/**
	 * Returns only the letterbox offset of an image with the given width-to-height ratio
	 * fit-centered into viewSize(this); the fitted size is computed but not returned. Example:
	 * bounds of 1080x1920 and a ratio of 1.5 give a 1080x720 image and an offset of (0, 600).
	 */
	private Point getFitCenterInsets(float ratio) {
		int[] resOffsets = viewSize(this);
		int boundsWidth = resOffsets[0];
		int boundsHeight = resOffsets[1];
		int imageWidth = boundsWidth;
		int imageHeight = boundsHeight;
		int offsetX = 0;
		int offsetY = 0;

		float boundsRatio = boundsWidth * 1.0f / boundsHeight;

		if (boundsRatio > ratio) {
			imageHeight = boundsHeight;
			imageWidth = (int) (boundsHeight * ratio);
			offsetX = (boundsWidth - imageWidth) / 2;
		} else {
			imageWidth = boundsWidth;
			imageHeight = (int) (boundsWidth / ratio);
			offsetY = (boundsHeight - imageHeight) / 2;
		}

		return new Point(offsetX, offsetY);
	}

	private void splashAnimateAlpha(View child) {
		if (child.getBackground() == null) {
			return;
		}

		// Fades the background linearly from opaque to transparent over 250 ms after a 750 ms
		// delay, and the child's background is looked up again on every frame.
		ValueAnimator va = ValueAnimator.ofInt(255, 0);
		va.setInterpolator(new LinearInterpolator());
		va.setDuration(250L);
		va.setStartDelay(750L);
		va.addUpdateListener(animation -> child.getBackground().setAlpha((int) animation.getAnimatedValue()));
		va.start();
	}

	public void setStickyView(ImageView imageView) {
		this.stickyView = imageView;
	}

	public void setSpotClickListener(SpotClickListener spotClickListener) {
		this.spotClickListener = spotClickListener;
	}
}
