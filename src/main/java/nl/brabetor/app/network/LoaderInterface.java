/*
 * Contract for a request that runs itself with a callback and then receives the parsed result or
 * the failure.
 */
package nl.brabetor.app.network;

import nl.brabetor.app.service.BaseCallback;

public interface LoaderInterface<P> {

    void execute(BaseCallback<P> callback);

    void onFailure(String message, int code);

    void onSuccess(P data, int code);

    /**
     * Makes onFailure a no-op so subclasses need only execute and onSuccess.
     */
    abstract class IMPL<T> implements LoaderInterface<T> {
        @Override
        public void onFailure(String message, int code) {

        }
    }
}
