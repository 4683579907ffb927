package nl.brabetor.app.push.listener;

/**
 * Outcome of a push registration call: the response body, or null with an error text.
 */
public interface PushNotificationCallBack {

    /**
     * error is null on a 2xx; otherwise it holds the status code or the transport error's message.
     */
    void onResponse(Object response, String error);
}
