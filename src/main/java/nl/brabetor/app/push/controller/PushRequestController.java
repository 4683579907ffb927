package nl.brabetor.app.push.controller;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.application.App;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers and unregisters this device's push token with the backend through ApiService
 * (push-notifications/register), using the shared client and so the current bearer token.
 */
public class PushRequestController {

    public void register(PushNotificationModel model, PushNotificationCallBack callBack) {
        App.getInstance().getNetworkService().registerPush(model).enqueue(new ForwardingCallback(callBack));
    }

    /**
     * Sends a DELETE with the registration as its body. The result goes to callBack even when the
     * activity has finished meanwhile.
     */
    public void delete(AppCompatActivity activity, PushNotificationModel model, PushNotificationCallBack callBack) {
        App.getInstance().getNetworkService().deletePush(model).enqueue(new ForwardingCallback(callBack));
    }

    /**
     * Passes the body of a 2xx on with no error; any other status is passed on as its code.
     */
    private static class ForwardingCallback implements Callback<Object> {

        private final PushNotificationCallBack callBack;

        ForwardingCallback(PushNotificationCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {
            if (response.isSuccessful()) {
                // A null error means success. The body can itself be null, which Retrofit gives
                // for a 204.
                callBack.onResponse(response.body(), null);
            } else {
                // A non-2xx passes its status code as the error text, for example "404".
                callBack.onResponse(null, String.valueOf(response.code()));
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
            // t.getMessage() can be null, so the error text may be null for a transport failure.
            callBack.onResponse(null, t.getMessage());
        }
    }
}
