package nl.brabetor.app.interfaces;

import android.os.Bundle;

/**
 * Told when a fragment or dialog goes away, with the result it set (may be null).
 */
public interface OnDismissListener {
    /**
     * Implementations must handle a null result, meaning nothing was set.
     */
    void onDismiss(Bundle result);
}
