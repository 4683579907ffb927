/*
 * Supplies empty beforeTextChanged and afterTextChanged bodies, leaving onTextChanged abstract for
 * each concrete subclass.
 */
package nl.brabetor.app.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher for callers that only need onTextChanged.
 */
public abstract class TextChangeListener implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Does nothing, so edits reach only onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
