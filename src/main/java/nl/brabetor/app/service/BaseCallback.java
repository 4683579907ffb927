package nl.brabetor.app.service;

/**
 * Outcome of a request that yields a typed result.
 */
public interface BaseCallback<T> {

    /**
     * code carries the HTTP status with the result, as onFailure does for errors.
     */
    void onSuccess(T result, int code);

    /**
     * failureResult is an optional error object, message the error text or status and code the
     * HTTP status (0 for a transport error).
     */
    void onFailure(Object failureResult, String message, int code);

    void onInvalidResponse();
}
