/*
 * Draws a drawable recolored as a whole: solid gray when not selected and a diagonal two-color
 * gradient when selected. onDraw draws the drawable and then fills the view with normalPaint in
 * SRC_IN mode, so the fill lands only where the drawable left pixels. onSizeChanged fits the
 * drawable to the new size and builds the gradient for it, and setSelected moves that gradient
 * into or out of the paint. The drawable comes from the srcCompat attribute or from
 * setImageResource.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import nl.brabetor.app.R;

public class TabImageView extends View {

	private Drawable drawable;
	private Bitmap tempCanvasBitmap;
	private Paint normalPaint;
	private LinearGradient linearGradient;

	public TabImageView(Context context) {
		this(context, null);
	}

	public TabImageView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TabImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// srcCompat is read through the AppCompatImageView attribute set, so the view accepts the
		// same XML attribute as an image view; -1 means the attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppCompatImageView, defStyleAttr, 0);

		final int drawableId = a.getResourceId(R.styleable.AppCompatImageView_srcCompat, -1);
		if (drawableId != -1) {
			setDrawable(AppCompatResources.getDrawable(getContext(), drawableId));
		}
		a.recycle();

		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setColor(ContextCompat.getColor(context, R.color.gray600));
		normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The software layer gives the view its own offscreen buffer, so SRC_IN composites against
		// the drawable alone and not against whatever lies behind the view.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setImageResource(@DrawableRes int resId) {
		// Resource id 0 is ignored and the current drawable is kept.
		if (resId != 0) {
			Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
			if (drawable != null) {
				setDrawable(drawable);
				// A view that is laid out already gets no onSizeChanged to size the new drawable.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				invalidate();
			}
		}
	}

	private void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		updateBitmapCache();
	}

	private void updateBitmapCache() {
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		// While a shader is set it replaces the paint color. Before the first onSizeChanged
		// linearGradient is null, so a selected view still shows gray until it has a size.
		if (selected) {
			normalPaint.setShader(linearGradient);
		} else {
			normalPaint.setShader(null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (drawable != null) {
			// The drawable is stretched to fill the whole view.
			drawable.setBounds(0, 0, w, h);
		}

		updateBitmapCache();

		// The gradient runs from the top-left corner to the bottom-right corner of the new size.
		this.linearGradient = new LinearGradient(0f, 0f, w, h, Color.parseColor("#FFFF1FA3"), Color.parseColor("#FFEF4B01"), Shader.TileMode.CLAMP);
		setSelected(isSelected()); // Re set gradient.
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without a drawable nothing is drawn, not even the tint.
		if (drawable != null) {
			drawable.draw(canvas);

			canvas.drawRect(0, 0, getWidth(), getHeight(), normalPaint);
		}
	}
}
