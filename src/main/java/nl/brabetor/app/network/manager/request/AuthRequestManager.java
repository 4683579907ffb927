/*
 * Requests user tokens through NetworkManager and parses each reply body into ModelUserInfo for a
 * BaseCallback. Anonymous tokens are fetched without an auth header and with token checks off, so
 * NetworkManager.resetUser can call it while the stored token is unusable. Login and third-party
 * login send the current bearer token and keep the normal expiry and 401 refresh handling.
 */
package nl.brabetor.app.network.manager.request;

import java.util.HashMap;
import java.util.Map;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class AuthRequestManager {

    /**
     * Created lazily by getInstance on first call.
     */
    public static AuthRequestManager instance;

    public static AuthRequestManager getInstance() {
        if (instance == null) {
            instance = new AuthRequestManager();
        }
        return instance;
    }

    /**
     * Posts an empty JSON object to "auth/token/anonymous?audience=nl". With checks off, a 401
     * reply reaches onSuccess with its status rather than onFailure. Any failure is reported with
     * status 401, whatever status or 0 NetworkManager passed.
     */
    public static void getAnonymousTokens(final BaseCallback<ModelUserInfo> callback) {


        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(false);
        networkModel.setMethodType("post");

        new NetworkManager("auth/token/anonymous", true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        // The generic body is turned back into JSON and parsed as ModelUserInfo.
                        String responseString = NetworkManager.gson.toJson(data);
                        ModelUserInfo userInfo = NetworkManager.gson.fromJson(responseString, ModelUserInfo.class);
                        callback.onSuccess(userInfo, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, 401);

                    }
                }, false);
    }

    /**
     * Posts the login form to "auth/login?audience=nl" with the current bearer token, so an
     * expired token is refreshed before the login is sent.
     */
    public void login(ModelUserLoginForm loginForm, final BaseCallback<ModelUserInfo> callback) {

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(loginForm);
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("post");

        new NetworkManager("auth/login", true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        String responseString = NetworkManager.gson.toJson(data);
                        ModelUserInfo userInfo = NetworkManager.gson.fromJson(responseString, ModelUserInfo.class);

                        callback.onSuccess(userInfo, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);

                    }
                });
    }

    /**
     * identifierName is used as the request path, with the audience query added. The body always
     * has "access_token" and has "app_id" only when appId is not null.
     */
    public void loginViaThirdParty(String token, final BaseCallback<ModelUserInfo> callback, String identifierName, String appId) {


        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("access_token", token);

        if (appId != null){
            bodyMap.put("app_id", appId);
        }

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(bodyMap);
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("post");

        new NetworkManager(identifierName, true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        String responseString = NetworkManager.gson.toJson(data);
                        ModelUserInfo userInfo = NetworkManager.gson.fromJson(responseString, ModelUserInfo.class);

                        callback.onSuccess(userInfo, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }
}
