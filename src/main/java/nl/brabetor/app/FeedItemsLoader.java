/*
 * Pages through server feeds, keeping separate progress for each caller-chosen key. Each load
 * looks up or creates that key's Params and asks the caller's LoaderInterface for the page at the
 * current offset. It returns a Result whose listeners fire when the reply arrives. The requests
 * set marks keys with a page in flight, so a second load for the same key is dropped. reset clears
 * both maps, so replies to requests sent before it are ignored.
 */
package nl.brabetor.app;

import java.util.HashMap;
import java.util.HashSet;

import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

public class FeedItemsLoader<T extends FeedObject> {
    /**
     * Holds the keys with a request in flight; the first reply for a key removes it, so any later
     * reply for that request is ignored.
     */
    private HashSet<String> requests = new HashSet<>();
    private HashMap<String, Params> registry = new HashMap<>();
    public void reset() {
        requests.clear();
        registry.clear();
    }
    /**
     * Returns Integer.MAX_VALUE for a key never loaded, which matches the default total in Params,
     * so an unknown key counts as having more to fetch.
     */
    public int getTotalCount(String for_class) {
        Params params = registry.get(for_class);
        return params != null ? params.total : Integer.MAX_VALUE;
    }
    /**
     * True only when no Params exist for the key, that is before its first load or after reset; a
     * key whose page came back empty is not counted as empty here.
     */
    public boolean isEmpty(String for_class) {
        return registry.get(for_class) == null;
    }
    /**
     * Skips the load while a request for any key is pending, not just for this one.
     */
    public void runWhenIdle(final String for_class, LoaderInterface<T> loaderInterface) {
        if (!requests.isEmpty()) {
            return;
        }
        load(for_class, loaderInterface);
    }
    public Result<T> load(final String for_class, LoaderInterface<T> loaderInterface) {
        return load(0, for_class, loaderInterface);
    }
    /**
     * count seeds itemsCount only when the key has no Params yet and is ignored after that.
     * Example: with count 0, pages of 20, 20 and 5 items against a total of 45 request offsets 0,
     * 20 and 40, which leaves itemsCount at 45; after that this method returns a Result that never
     * fires.
     */
    public Result<T> load(int count, final String for_class, LoaderInterface<T> loaderInterface) {
        if (requests.contains(for_class)) {
            // No request stands behind this Result, so none of its listeners are ever called.
            return new Result<>();
        }
        final Params params = getRegister(count, for_class);
        if (params.itemsCount < params.total) {
            final Result<T> promise = new Result<>();
            params.offset = params.itemsCount;
            requests.add(for_class);
            loaderInterface.request(new SimpleNetCallback<T>() {
                @Override
                public void onSuccess(T object, int response_code) {
                    // Params does not override equals, so this is an identity check: after reset,
                    // replies for the discarded Params stop here.
                    if (!registry.containsValue(params)) {
                        return;
                    }
                    if (!requests.remove(for_class)) {
                        return;
                    }
                    if (!Utility.isEmpty(object.getElements())) {
                        if (params.offset == 0) {
                            params.itemsCount = object.getElements().size();
                        } else {
                            params.itemsCount += object.getElements().size();
                        }
                        params.total = object.getTotal();
                        delegateSuccess(object, params.offset, params.total, response_code, promise);
                    } else {
                        // A total of 0 makes itemsCount < total false, so further loads for this
                        // key do nothing until reset.
                        params.total = 0;
                        delegateFailure(null, "empty content", response_code, promise);
                    }
                }
                @Override
                public void onFailure(Object object, String message, int response_code) {
                    if (!registry.containsValue(params)) {
                        return;
                    }
                    if (!requests.remove(for_class)) {
                        return;
                    }
                    delegateRequestFailure(promise);
                }
            }, params.offset);
            return promise;
        }
        return new Result<>();
    }
    private Params getRegister(int count, String for_class) {
        Params params = registry.get(for_class);
        if (params == null) {
            params = new Params();
            params.itemsCount = count;
            registry.put(for_class, params);
        }
        return params;
    }
    private void delegateSuccess(T object, int offset, int total, int response_code, Result<T> promise) {
        // Listeners are read when the reply arrives, so only those attached to the Result by then
        // are called; if both success forms are set, both fire.
        if (promise.successListener != null) {
            promise.successListener.onSuccess(object);
        }
        if (promise.successListenerAdvanced != null) {
            promise.successListenerAdvanced.onSuccess(response_code, object, offset, total);
        }
    }
    private void delegateFailure(Object object, String message, int response_code, Result<T> promise) {
        if (promise.failureListener != null) {
            promise.failureListener.onFailure();
        }
    }
    private void delegateRequestFailure(Result<T> promise) {
        if (promise.requestFailureListener != null) {
            promise.requestFailureListener.onFailure();
        }
    }

    public interface SuccessListener<T> {
        void onSuccess(T object);
    }
    public interface SuccessListenerAdvanced<T> {
        void onSuccess(int response_code, T object, int offsetUsed, int countTotal);
    }
    public interface FailureListener {
        void onFailure();
    }
    public interface LoaderInterface<P> {
        void request(BaseCallback<P> delegate, int offset);
    }
    private static class Params {
        int total = Integer.MAX_VALUE;
        int itemsCount;
        int offset;
    }
    public static class Result<T> {
        SuccessListener<T> successListener;
        SuccessListenerAdvanced<T> successListenerAdvanced;
        FailureListener failureListener;
        FailureListener requestFailureListener;
        public Result<T> onSuccessAdvanced(SuccessListenerAdvanced<T> successListenerAdvanced) {
            this.successListenerAdvanced = successListenerAdvanced;
            return this;
        }
        public Result<T> onSuccess(SuccessListener<T> successListener) {
            this.successListener = successListener;
            return this;
        }
        public Result<T> onFailure(FailureListener failureListener) {
            this.failureListener = failureListener;
            return this;
        }
        public Result<T> onRequestFail(FailureListener requestFailureListener) {
            this.requestFailureListener = requestFailureListener;
            return this;
        }
    }
}
