/*
 * Binds header and footer rows for HeaderRecyclerAdapter. It looks up the decoration entry stored
 * in headerIndex for the row's position and, from that entry, sets the text's visibility, content
 * and size and the row's top and bottom margins.
 */
package nl.brabetor.app.recyclerview.adapter.base;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import nl.brabetor.app.helper.ViewUtil;

public abstract class CustomHeaderAdapter<T> extends HeaderRecyclerAdapter<T> {
    public CustomHeaderAdapter(int headerId, int footerId) {
        super(headerId, footerId);
    }

    public CustomHeaderAdapter(int headerId) {
        super(headerId);
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {
        DecorationParams decoration = headerIndex.get(position);
        // Rows with no entry are left exactly as a recycled holder last had them.
        if (decoration != null) {
            // Margins are set in every branch below, because a reused holder keeps the margins
            // from whatever row it showed before.
            final MarginLayoutParams lp = (MarginLayoutParams) holder.itemView.getLayoutParams();
            if (!TextUtils.isEmpty(decoration.text)) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(decoration.text);
                // A footer gets 13sp text and 20dp of space below it; a header gets 15sp text and
                // 20dp of space above it.
                if (decoration.isFooter) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    lp.topMargin = 0;
                    lp.bottomMargin = ViewUtil.dpToPx(20f);
                } else {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    lp.topMargin = ViewUtil.dpToPx(20f);
                    lp.bottomMargin = 0;
                }
            } else {
                // With no text, the row keeps a 20dp top gap while its text view is hidden and
                // cleared, so no stale text from a reused holder remains.
                lp.topMargin = ViewUtil.dpToPx(20f);
                lp.bottomMargin = 0;
                holder.textView.setVisibility(View.GONE);
                holder.textView.setText("");
            }
        }
    }
}
