package nl.brabetor.app.network.listener;

/**
 * Receives the outcome of one NetworkManager request: any 2xx (and a 401 sent without
 * checkAccessToken) arrives in onResponse with the parsed JSON body, everything else in onFailure.
 */
public interface NetworkCallBack {

    /**
     * data is the body as Gson parsed it into a generic Object (a LinkedTreeMap, an ArrayList or
     * null for an empty 204).
     */
    void onResponse(int code, String message, Object data);

    /**
     * message is the error body text, or the transport error's message with code 0.
     */
    void onFailure(String message, int code);
}
