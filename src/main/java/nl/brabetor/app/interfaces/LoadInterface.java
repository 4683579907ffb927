package nl.brabetor.app.interfaces;

import nl.brabetor.app.service.BaseCallback;

/**
 * A request that reports to the callback it is given.
 */
public interface LoadInterface<T> {
    /**
     * Implementations report the outcome through callback rather than a return value.
     */
    void request(BaseCallback<T> callback);
}
