/*
 * A LinearLayout that works as a single-choice group. Every added child gets an id if it lacks one
 * and becomes clickable. Clicking a child marks it selected and clears the selection on all other
 * children, then reports that child's id to the listener. The first child added is checked
 * automatically.
 */
package nl.brabetor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener {

    public MyRadioGroup(Context context) {
        this(context, null);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getId() == NO_ID) {
            child.setId(generateViewId());
        }
        child.setOnClickListener(this);
        // If no listener is set yet, this first automatic check notifies nobody.
        if (getChildCount() == 1) {
            check(child.getId());
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removing the group as click listener stops a detached child from changing the selection.
        child.setOnClickListener(null);
    }

    public void check(int id) {
        check(id, /* sendChangeEvent */ true);
    }

    /**
     * Uses the views' selected state, not a checked state. An id that matches no child clears
     * every selection but still notifies the listener.
     */
    public void check(int id, boolean sendChangeEvent) {
        if (id == View.NO_ID) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).getId() == id) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }
        }
        if (sendChangeEvent && mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(id);
        }
    }

    @Override
    public void onClick(View v) {
        check(v.getId());
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(int id);

    }
}
