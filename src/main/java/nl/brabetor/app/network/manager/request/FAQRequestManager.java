/*
 * Fetches the Dutch-locale FAQ content with a bodiless, bearer-authenticated GET through
 * NetworkManager and parses the reply into ModelFaq. The audience query is not added, so the path
 * stays "content/faq?locale=nl_NL". Failures go to the callback with a null reason.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelFaq.ModelFaq;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class FAQRequestManager {

    /**
     * Created lazily by getInstance.
     */
    public static FAQRequestManager instance;

    public static FAQRequestManager getInstance() {
        if (instance == null) {
            instance = new FAQRequestManager();
        }
        return instance;
    }

    public void getFAQContent(AppCompatActivity activity, final BaseCallback<ModelFaq> callback) {

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");
        String pageIdentifier = "content/faq?locale=nl_NL";

        new NetworkManager(pageIdentifier, false, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        String responseString = NetworkManager.gson.toJson(data);
                        ModelFaq modelFaq = NetworkManager.gson.fromJson(responseString, ModelFaq.class);

                        callback.onSuccess(modelFaq, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }
}
