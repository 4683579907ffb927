/*
 * Draws a rounded outline, red by default with a 3 dp stroke and 10 dp corners, around a text
 * view's content. The outline is painted before super.onDraw, so the text appears on top of it,
 * and setBorderColor changes only the paint colour.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import nl.brabetor.app.helper.ViewUtil;

public class BorderTextView extends AppCompatTextView {
    private Paint borderPaint;
    private int strokeSize = ViewUtil.dpToPx(3);
    private int radius;

    public BorderTextView(Context context){
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        borderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        borderPaint.setStyle( Paint.Style.STROKE );
        borderPaint.setStrokeWidth( strokeSize );
        borderPaint.setColor( Color.RED );

        radius = ViewUtil.dpToPx(10);
    }

    public void setBorderColor(int color){
        // Takes effect on the next draw, since invalidate is not called here.
        borderPaint.setColor( color );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the rectangle by 1.3 dp on each side so most of the 3 dp stroke, which straddles
        // the path, stays inside the view bounds.
        float left = ViewUtil.dpToPx( 1.3f );
        float top = ViewUtil.dpToPx( 1.3f );
        float right = getWidth() - ViewUtil.dpToPx( 1.3f );
        float bottom = getHeight() - ViewUtil.dpToPx( 1.3f );
        canvas.drawRoundRect( left, top, right, bottom, radius, radius, borderPaint );
        super.onDraw( canvas);
    }
}
