/*
 * Fetches the privacy policy and the terms as HTML content, each with a bodiless,
 * bearer-authenticated GET through NetworkManager. The audience query is added, so the paths
 * become "content/privacy?type=html&audience=nl" and "content/conditions?type=html&audience=nl".
 * Each reply is parsed into its own response model. Failures reach the callback with a null reason
 * and the status from NetworkManager.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.GetConditionsResponseModel;
import nl.brabetor.app.dataModel.GetPolicyResponseModel;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class PrivacyRequestManager {

    public static PrivacyRequestManager instance;

    /**
     * Private so the shared instance comes only from getInstance.
     */
    private PrivacyRequestManager() {
    }

    public static PrivacyRequestManager getInstance() {
        if (instance == null) {
            instance = new PrivacyRequestManager();
        }
        return instance;
    }

    /**
     * The reply is parsed as GetPolicyResponseModel.
     */
    public void getPrivacy(AppCompatActivity activity, final BaseCallback<GetPolicyResponseModel> callback) {


        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");
        String pageIdentifier = "content/privacy?type=html";

        new NetworkManager(pageIdentifier, true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        String responseString = NetworkManager.gson.toJson(data);
                        GetPolicyResponseModel modelFaq = NetworkManager.gson.fromJson(responseString, GetPolicyResponseModel.class);

                        callback.onSuccess(modelFaq, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }

    /**
     * Same flow as getPrivacy, but for the conditions content, parsed as
     * GetConditionsResponseModel.
     */
    public void getConditions(AppCompatActivity activity, final BaseCallback<GetConditionsResponseModel> callback) {


        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");
        String pageIdentifier = "content/conditions?type=html";

        new NetworkManager(pageIdentifier, true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        String responseString = NetworkManager.gson.toJson(data);
                        GetConditionsResponseModel modelFaq = NetworkManager.gson.fromJson(responseString, GetConditionsResponseModel.class);

                        callback.onSuccess(modelFaq, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }
}
