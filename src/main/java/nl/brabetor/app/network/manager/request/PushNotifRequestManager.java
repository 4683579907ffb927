/*
 * Unregisters a push notification registration by sending the given model as the body of a DELETE
 * to "push-notifications/register", with the bearer token and no audience query. The raw reply
 * body is passed to the callback without parsing. Failures are only logged, so the callback hears
 * only about responses that NetworkManager delivers to onResponse.
 */
package nl.brabetor.app.network.manager.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;

public class PushNotifRequestManager {

    public static PushNotifRequestManager instance;

    /**
     * Private so the shared instance comes only from getInstance.
     */
    private PushNotifRequestManager() {
    }

    public static PushNotifRequestManager getInstance() {
        if (instance == null) {
            instance = new PushNotifRequestManager();
        }
        return instance;
    }

    /**
     * The "delete" method type makes NetworkManager send the model as the DELETE body.
     */
    public void deletePushNotification(AppCompatActivity activity, final BaseCallback<Object> callback, PushNotificationModel pushNotificationModel) {


        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setBody(pushNotificationModel);
        networkModel.setMethodType("delete");

        String pageIdentifier = "push-notifications/register";

        new NetworkManager(pageIdentifier, false, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {
                        Log.i("myCheck", "deletePushNotification OnResponse");

                        callback.onSuccess(data, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        // The caller's callback is not called here, so a failed unregister gives
                        // it no signal.
                        Log.i("myCheck", "deletePushNotification onFailure" + message.toString());

                    }
                });
    }
}
