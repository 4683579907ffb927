package nl.brabetor.app.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.helper.ViewUtil;

/**
 * Spacing for the cards of a GridLayoutManager list: edge spacing beside the outer columns, spacing
 * on each side between columns and row spacing under each card. Rows spanning the whole width
 * (headers, horizontal lists, loading rows) get none.
 */
public class FlyerGridDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int spacing;
    private final int spanCount;
    private final int rowSpacing;

    public FlyerGridDecoration(int spanCount) {
        this(spanCount, ViewUtil.dpToPx(4));
    }

    /**
     * Uses the one spacing at the edges, between columns and under rows.
     */
    public FlyerGridDecoration(int spanCount, int spacing) {
        this(spacing, spacing, spanCount, spacing);
    }

    public FlyerGridDecoration(int edgeSpacing, int spacing, int spanCount, int rowSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views laid out by another layout manager get no offsets.
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) return;
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Rows spanning the full width keep zero offsets on every side, including the bottom.
        if (lp.getSpanSize() >= spanCount) return;

        int column = lp.getSpanIndex();
        outRect.left = column == 0 ? edgeSpacing : spacing;
        // With 3 spans, column 0 gets edge then spacing, column 1 spacing on both sides, and
        // column 2 spacing then edge. An item spanning columns 1 and 2 also ends on the edge.
        outRect.right = column + lp.getSpanSize() >= spanCount ? edgeSpacing : spacing;
        outRect.bottom = rowSpacing;
    }
}
