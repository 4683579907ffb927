/*
 * A text span that draws its characters and then strikes them with one rising diagonal line. The
 * line goes from near the bottom-left to near the top-right of the line box, 1 dp wide. Text and
 * line share the span's color. INSTANCE is a ready-made span in one fixed color.
 */
package nl.brabetor.app.other;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.brabetor.app.helper.ViewUtil;

public class AngleStrikeThruSpan extends ReplacementSpan {

    public static final AngleStrikeThruSpan INSTANCE = new AngleStrikeThruSpan(Color.parseColor("#C8999999"));

    private Paint paint;

    public AngleStrikeThruSpan(int color) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ViewUtil.dpToPx(1f));
        paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Reports the plain text width and leaves the font metrics alone, so the span changes
        // neither spacing nor line height.
        return (int) (paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // This recolors the paint that is passed in, so the text is drawn in the strike color too.
        paint.setColor(this.paint.getColor());
        canvas.drawText(text, start, end, x, y, paint);
        float textWidth = paint.measureText(text, start, end);
        // The line starts 5.5 dp above the bottom at the left edge and ends 6.5 dp below the top
        // at the right edge, so it rises from left to right.
        canvas.drawLine(x, bottom - ViewUtil.dpToPx(5.5f), x + textWidth, top + ViewUtil.dpToPx(6.5f), this.paint);
    }
}
