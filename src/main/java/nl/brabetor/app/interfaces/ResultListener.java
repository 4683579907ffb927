package nl.brabetor.app.interfaces;

/**
 * Receives one result, which may be null.
 */
public interface ResultListener<T> {
    /**
     * Called with the single result; implementations must accept null.
     */
    void onResult(T result);
}
