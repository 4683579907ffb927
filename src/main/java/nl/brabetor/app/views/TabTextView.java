/*
 * Text view whose drawn content is recolored: gray when not selected and a diagonal two-color
 * gradient when selected. After the text is drawn, onDraw floods the canvas with normalPaint in
 * SRC_IN mode, so only pixels already drawn take the new color. onSizeChanged rebuilds the
 * gradient for the new size, and setSelected swaps the paint's shader.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import nl.brabetor.app.R;

public class TabTextView extends AppCompatTextView {

	private Paint normalPaint;
	private LinearGradient linearGradient;

	public TabTextView(Context context) {
		this(context, null);
	}

	public TabTextView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public TabTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setColor(ContextCompat.getColor(context, R.color.gray600));
		normalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The software layer makes SRC_IN act on this view's own pixels and not on what lies
		// behind it.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (selected) {
			// Before the first onSizeChanged linearGradient is null, so the selected state still
			// paints gray.
			normalPaint.setShader(linearGradient);
		} else {
			normalPaint.setShader(null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.linearGradient = new LinearGradient(0f, 0f, w, h, Color.parseColor("#FFFF1FA3"), Color.parseColor("#FFEF4B01"), Shader.TileMode.CLAMP);
		setSelected(isSelected()); // Re set gradient.
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// This must come after super.onDraw, because SRC_IN keeps only what the layer already
		// holds, such as the text.
		canvas.drawPaint(normalPaint);
	}

}
