package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * Radio group that notifies its listener only when the checked id changes.
 * <p>
 * It remembers the last checked RadioButton ID and does not call the listener if the new one is the same.
 */

public class RadioGroupNormalized extends RadioGroup {
    private int checkedId;
    private OnCheckedChangeListener checkedChangeListener;

    /**
     * Receives every change from RadioGroup and passes it on only when the id differs from the
     * last one seen.
     */
    private OnCheckedChangeListener internalCheckChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (checkedId != i) {
                checkedId = i;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(radioGroup, i);
                }
            }
        }
    };

    public RadioGroupNormalized(Context context) {
        this(context, null);
    }

    public RadioGroupNormalized(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts from the button checked at inflation, so re-checking it does not notify.
        checkedId = getCheckedRadioButtonId();
        setOnCheckedChangeListener(internalCheckChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The outside listener is dropped on detach; it must be set again after reattaching.
        checkedChangeListener = null;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        // Only the internal listener reaches RadioGroup; any other listener is kept and called
        // through it.
        if (onCheckedChangeListener == internalCheckChangeListener) {
            super.setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            checkedChangeListener = onCheckedChangeListener;
        }
    }
}
