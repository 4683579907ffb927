/*
 * Base callback with no-op onInvalidResponse and onFailure, leaving onSuccess to subclasses.
 */
package nl.brabetor.app.network;

import nl.brabetor.app.service.BaseCallback;

public abstract class SimpleNetCallback<T> implements BaseCallback<T> {
    @Override
    public void onInvalidResponse() {

    }

    @Override
    public void onFailure(Object emptyResponse, String message, int code) {

    }
}
