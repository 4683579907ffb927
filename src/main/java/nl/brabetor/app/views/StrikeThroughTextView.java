/*
 * Draws a thin straight line across a text view's text, tilted 11 degrees counter-clockwise about
 * the view's centre, and showStrikeThrough switches it on and off. The line is drawn after the
 * text in onDraw, so it lies on top of the text.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import nl.brabetor.app.helper.ViewUtil;

/**
 * Strike through text view.
 */
public class StrikeThroughTextView extends AppCompatTextView {

	private boolean showStrikeThrough = true;
	private Paint paint;

	public StrikeThroughTextView(@NonNull Context context) {
		this(context, null);
	}

	public StrikeThroughTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public StrikeThroughTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(ViewUtil.dpToPx(1.0f));
		this.paint.setColor(Color.parseColor("#C8999999"));
	}

	public void showStrikeThrough(boolean show) {
		this.showStrikeThrough = show;

		// invalidate makes the change show without waiting for some other redraw.
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		super.onDraw(canvas);

		int measuredWidth = getWidth();
		int measuredHeight = getHeight();

		// Nothing extra is drawn while the line is hidden, before layout has given the view a
		// size, or when there is no text.
		if (!showStrikeThrough || measuredHeight <= 0 || measuredWidth <= 0 || TextUtils.isEmpty(getText())) {
			return;
		}

		// save and restore keep the rotation from affecting anything drawn on this canvas later.
		canvas.save();
		canvas.rotate(-11, measuredWidth / 2.0f, measuredHeight / 2.0f);
		canvas.drawLine(0, measuredHeight / 2.0f, measuredWidth, measuredHeight / 2.0f, paint);
		canvas.restore();
	}
}
