package nl.brabetor.app.interfaces;

import android.view.View;

/**
 * View.OnAttachStateChangeListener for callers that only need one of the two events.
 */
public abstract class ViewAttachDetachListener implements View.OnAttachStateChangeListener {
    /**
     * Both events default to nothing; subclasses override only the one they need.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
