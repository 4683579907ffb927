/*
 * Shows a price as two text parts, the part up to and including the decimal separator and the part
 * after it, in a layout inflated into this LinearLayout.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.helper.DecimalSeparatorHelper;

public class PriceTextView extends LinearLayout {
    public PriceTextView(Context context) {
        super(context);
        init();
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor inflates price_view into this view, so the two TextViews that initValues
     * looks up exist afterwards.
     */
    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.price_view, this);
    }

    /**
     * With separator ",", "12,99" splits into "12" and "99"; the first view shows "12," using the
     * character actually found in the price, the second "99". Any other number of parts, such as a
     * price with no separator, puts the whole string in the first view and hides the second.
     */
    public void initValues(final String price) {
        setVisibility(VISIBLE);

        final TextView priceViewFirst = findViewById(R.id.price_item_first);
        final TextView priceViewSecond = findViewById(R.id.price_item_second);

        final String separator = DecimalSeparatorHelper.getSeparator("NL-");
        final String[] split = price.split(separator);

        if (split.length == 2) {
            final String next = split[0];
            final char separatorChar = price.charAt(split[0].length());
            priceViewFirst.setText(next + separatorChar);
            priceViewSecond.setVisibility(VISIBLE);
            priceViewSecond.setText(split[1]);
        } else {
            priceViewFirst.setText(price);
            priceViewSecond.setVisibility(GONE);
        }
    }
}
