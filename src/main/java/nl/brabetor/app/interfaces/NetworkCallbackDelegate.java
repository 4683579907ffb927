package nl.brabetor.app.interfaces;

import nl.brabetor.app.service.BaseCallback;

/**
 * Passes every result on to the wrapped callback; subclasses override a method, call super and
 * add their own handling.
 */
public class NetworkCallbackDelegate<T> implements BaseCallback<T> {
    /**
     * Every result goes here; a subclass override that skips super stops it reaching the wrapped
     * callback.
     */
    private final BaseCallback<T> delegate;

    /**
     * delegate must not be null, since every method calls it unconditionally.
     */
    public NetworkCallbackDelegate(BaseCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(T response, int code) {
        delegate.onSuccess(response, code);
    }

    @Override
    public void onFailure(Object response, String message, int code) {
        delegate.onFailure(response, message, code);
    }

    @Override
    public void onInvalidResponse() {
        delegate.onInvalidResponse();
    }
}
