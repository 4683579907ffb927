package nl.brabetor.app.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.helper.ViewUtil;

/**
 * 1dp divider line after list rows, across the list for a vertical list and down it for a
 * horizontal one. Subclasses pick the rows that get a line (shouldDraw) and its inset
 * (getMargins).
 */
public class MyDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Rect margins;
    /**
     * The same thickness is used for the reserved offset and the drawn line, so the line exactly
     * fills the gap.
     */
    private final int thickness = ViewUtil.dpToPx(1);
    private final Paint paint = new Paint();

    public MyDividerDecoration(Context context, int orientation) {
        this(context, orientation, null);
    }

    /**
     * A null margins rect means lines run the full width (or height) of the list.
     */
    public MyDividerDecoration(Context context, int orientation, Rect margins) {
        this.orientation = orientation;
        // An empty rect is used, so getMargins never hands onDraw a null inset.
        this.margins = margins != null ? margins : new Rect();
        paint.setColor(ContextCompat.getColor(context, R.color.gray200));
    }

    /**
     * By default every row but the last gets a line.
     */
    protected boolean shouldDraw(View view, int position, int itemCount) {
        // With itemCount 5, positions 0 to 3 get a line and position 4 gets none.
        return position < itemCount - 1;
    }

    /**
     * Inset of the line under the row at this adapter position.
     */
    protected Rect getMargins(int position) {
        return margins;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every row keeps room for a line, drawn or not, so rows don't shift when it toggles.
        if (orientation == RecyclerView.VERTICAL)
            outRect.set(0, 0, 0, thickness);
        else
            outRect.set(0, 0, thickness, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) return;
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Rows with no adapter position, such as those being removed, are skipped.
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !shouldDraw(child, position, itemCount))
                continue;
            Rect inset = getMargins(position);
            if (orientation == RecyclerView.VERTICAL) {
                // Translation is added so the line follows a row while it animates.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                // The line spans the padded width minus the inset's left and right; in a vertical
                // list the inset's top and bottom are unused.
                c.drawRect(parent.getPaddingLeft() + inset.left, top,
                        parent.getWidth() - parent.getPaddingRight() - inset.right, top + thickness, paint);
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop() + inset.top,
                        left + thickness, parent.getHeight() - parent.getPaddingBottom() - inset.bottom, paint);
            }
        }
    }
}
