package nl.brabetor.app;

import java.util.HashSet;
import java.util.Set;

import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

/**
 * Tracks pending requests by caller-chosen ids only; loadMore itself never checks canLoad, so
 * callers must do that before calling it.
 */
public class LoadMoreController<T> {
    private Set<String> pendingRequestIds = new HashSet<>();

    public void loadMore(String requestId, LoaderInterface<T> loaderInterface) {
        // The id is added before the request, so canLoad is false at once, even if the callback
        // runs synchronously.
        pendingRequestIds.add(requestId);

        loaderInterface.request(new SimpleNetCallback<T>() {
            @Override
            public void onSuccess(T object, int code) {
                // The id is removed before the delegate runs, so the delegate may start another
                // load with the same id.
                pendingRequestIds.remove(requestId);

                if (loaderInterface.getDelegate() != null) {
                    loaderInterface.getDelegate().onSuccess(object, code);
                }
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                pendingRequestIds.remove(requestId);

                if (loaderInterface.getDelegate() != null) {
                    loaderInterface.getDelegate().onFailure(error, message, code);
                }
            }
        });
    }

    /**
     * Returns the live set, not a copy; changes to it change the controller's state.
     */
    public Set<String> getPendingRequestIds() {
        return pendingRequestIds;
    }

    public void clearPendingRequestIds() {
        pendingRequestIds.clear();
    }

    public boolean canLoad(String pendingRequestId) {
        return !pendingRequestIds.contains(pendingRequestId);
    }

    /*
        this methods should be used only when we can be 100% saved that the requestId is not used.
        it just calls the pendingRequestIds set to add the request without dependencies
        DON`T USE THIS METHOD!!!
     */
    public void forceAddRequestId(String requestId) {
        pendingRequestIds.add(requestId);
    }

    /*
        this methods should be used only when we're 100% saved that requestId is not used anymore.
        it just calls the pendingRequestIds set to remove this requestId without dependencies
        DON`T USE THIS METHOD!!!
     */
    public void forceRemoveRequestId(String requestId) {
        pendingRequestIds.remove(requestId);
    }

    public interface LoaderInterface<P> {
        BaseCallback<P> getDelegate();
        void request(BaseCallback<P> delegate);
    }
}
