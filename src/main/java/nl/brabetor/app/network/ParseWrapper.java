/*
 * A network callback that parses the raw response on a background thread and delivers the result
 * on the UI thread. onResponse runs parse, then calls onSuccess with a non-null result or
 * onFailure with the error message. A last step records anything thrown by those calls to
 * Crashlytics. IMPL parses by turning the response back into JSON and reading it with a shared
 * Gson that knows feed items; NoOpParser ignores the body and reports success with null.
 */
package nl.brabetor.app.network;

import android.util.Log;

import bolts.Task;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.BaseCallback;

public abstract class ParseWrapper<T> implements NetworkCallBack {

    @Override
    public void onResponse(int code, String message, Object obj) {
        Log.d("CallbackWrapper", "onResponse " + code);
        // parse runs off the main thread, so it must not touch views.
        Task.callInBackground(() -> parse(obj))
                .continueWith(task -> {
                    if (task.getResult() != null) {
                        onSuccess(task.getResult(), code);
                    } else {
                        // A parse that returns null without throwing reports an empty message.
                        onFailure(task.getError() != null ? task.getError().getMessage() : "", code);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR)
                .continueWith(task -> {
                    // The error here is whatever onSuccess or onFailure threw on the UI thread.
                    if (task.getError() != null) {
                        task.getError().printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(task.getError());
                    }
                    return null;
                });
    }

    public abstract T parse(Object obj);

    public abstract void onSuccess(T result, int code);




    public static class IMPL<T> extends ParseWrapper<T> {

        public static Gson discoverV2Gson;
        private Type type;
        BaseCallback<T> delegate;

        private static Gson gson() {
            // Built on first use from NetworkManager.gson, keeping its settings and adding the
            // feed item deserializer and the null-removing collection factory.
            if (discoverV2Gson == null) {
                discoverV2Gson = NetworkManager.gson.newBuilder()
                        .registerTypeAdapter(ItemTypeV2.class, new FeedItemDeserializer(NetworkManager.gson))
                        .registerTypeAdapterFactory(new NullRemoverCollectionAdapterFactory())
                        .create();
            }
            return discoverV2Gson;
        }

        public IMPL(BaseCallback<T> delegate, Type type) {
            this.delegate = delegate;
            this.type = type;
        }

        @Override
        public T parse(Object obj) {
            // Serialises the received object with NetworkManager.gson and reads the JSON back as
            // the requested type.
            return gson().fromJson(NetworkManager.gson.toJson(obj), type);
        }

        @Override
        public void onFailure(String message, int code) {
            // The delegate gets no response body, only the message and code.
            delegate.onFailure(null, message, code);
        }

        @Override
        public void onSuccess(T object, int code) {
            delegate.onSuccess(object, code);
        }
    }


    /**
     * Treats any response as success with null data; a null delegate is ignored.
     */
    public static class NoOpParser<T> implements NetworkCallBack {

        private BaseCallback<T> delegate;

        public NoOpParser(BaseCallback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onResponse(int code, String message, Object obj) {
            if (delegate != null) {
                delegate.onSuccess(null, code);
            }
        }

        @Override
        public void onFailure(String message, int code) {
            if (delegate != null) {
                delegate.onFailure(null, message, code);
            }
        }
    }
}
