package nl.brabetor.app.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;

/**
 * Separator lines between the rows of one section in a vertical list with headers: a 1dp line
 * above every row except the first row of the list, headers, and the first row after a header.
 */
public class SectionItemsDecoration extends RecyclerView.ItemDecoration {

    private final int marginLeft;
    private final int marginRight;
    private final int thickness = ViewUtil.dpToPx(1);
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    public SectionItemsDecoration() {
        this(0, 0);
    }

    /**
     * Lines are inset by these pixel margins from the list's left and right edges.
     */
    public SectionItemsDecoration(int marginLeft, int marginRight) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        paint.setColor(ContextCompat.getColor(App.context(), R.color.gray200));
    }

    /**
     * Whether a line goes above this row; the view must be a child of the list.
     */
    protected boolean shouldDraw(View childView) {
        // A view outside a list has no adapter position to judge, so it gets no line.
        if (!(childView.getParent() instanceof RecyclerView)) return false;
        RecyclerView parent = (RecyclerView) childView.getParent();
        int position = parent.getChildAdapterPosition(childView);
        // Position 0 and NO_POSITION (-1) both get no line.
        if (position <= 0) return false;
        if (parent.getAdapter() instanceof HeaderRecyclerAdapter) {
            HeaderRecyclerAdapter<?> adapter = (HeaderRecyclerAdapter<?>) parent.getAdapter();
            // position - 1 is at least 0 here. Header rows and the first row under a header get no
            // line.
            return !adapter.isHeader(position) && !adapter.isHeader(position - 1);
        }
        return true;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offset uses the same test as onDraw, so space is reserved exactly where a line is
        // drawn.
        outRect.set(0, shouldDraw(view) ? thickness : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!shouldDraw(child)) continue;
            // Decorated bounds include the top offset, so bounds.top is where the reserved 1dp
            // strip starts.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Translation is added so the line moves with a row while it animates.
            int top = bounds.top + Math.round(child.getTranslationY());
            c.drawRect(parent.getPaddingLeft() + marginLeft, top,
                    parent.getWidth() - parent.getPaddingRight() - marginRight, top + thickness, paint);
        }
    }
}
