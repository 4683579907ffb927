/*
 * Runs a LoaderInterface request, and for an AppCompatActivity runs it again when the activity's
 * RetryRequestViewModel live data changes. The request fires once right away. The observer stays
 * registered until a success, or until a failure while App.isOnline() is true, so offline failures
 * are retried on the next change. Other activities get a single run with the results forwarded.
 */
package nl.brabetor.app.network;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import bolts.Capture;

import nl.brabetor.app.application.App;
import nl.brabetor.app.viewmodel.RetryRequestViewModel;

public class RetryManager {

    public static final String TAG = "RetryManager";

    /**
     * Activities that are not an AppCompatActivity get no retry.
     */
    public static <T> void observe(LoaderInterface<T> loaderInterface, Activity activity) {
        if (activity instanceof AppCompatActivity) {
            observe(loaderInterface, (AppCompatActivity) activity);
        } else {
            loaderInterface.execute(new SimpleNetCallback<T>() {
                @Override
                public void onSuccess(T data, int code) {
                    loaderInterface.onSuccess(data, code);
                }

                @Override
                public void onFailure (Object data, String message, int code) {
                    loaderInterface.onFailure(message, code);
                }
            });
        }
    }

    public static <T> void observe(LoaderInterface<T> loaderInterface, AppCompatActivity activity) {
        RetryRequestViewModel retryRequestViewModel = new ViewModelProvider(activity).get(RetryRequestViewModel.class);
        MutableLiveData<Boolean> liveData = retryRequestViewModel.getLiveData();

        // Set while observe registers the observer, because LiveData may deliver its current value
        // during that call and would start a second request.
        Capture<Boolean> blocker = new Capture<>(false);

        Observer<Boolean> change = new Observer<Boolean>() {

            // Allows one request in flight at a time per observer.
            Capture<Boolean> requesting = new Capture<>(false);

            @Override
            public void onChanged(Boolean aBoolean) {
                if (!blocker.get() && !requesting.get()) {
                    requesting.set(true);
                    Observer<Boolean> self = this;
                    loaderInterface.execute(new SimpleNetCallback<T>() {
                        @Override
                        public void onSuccess(T data, int code) {
                            Log.d(TAG, "success");
                            requesting.set(false);
                            liveData.removeObserver(self);
                            loaderInterface.onSuccess(data, code);
                        }

                        @Override
                        public void onFailure(Object data, String message, int code) {
                            Log.d(TAG, "failure " + message);
                            requesting.set(false);
                            if (App.isOnline()) {
                                liveData.removeObserver(self);
                            }
                            loaderInterface.onFailure(message, code);
                        }
                    });

                    // When offline, the in-flight flag is cleared at once so the next live data
                    // change can retry without waiting for the callback.
                    if (!App.isOnline()) {
                        requesting.set(false);
                    }
                }
            }
        };

        // Starts the first request directly, whatever value the live data holds.
        change.onChanged(false);
        blocker.set(true);
        liveData.observe(activity, change);
        blocker.set(false);
    }
}
