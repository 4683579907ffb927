/*
 * Fetches the initial letters of a store's locations with a bearer-authenticated GET through
 * NetworkManager, without the audience query. The untyped reply is passed on only when Gson has
 * parsed it as a JSON array, which shows up as a List. Any other shape, and any failure, reach the
 * callback's onFailure with an empty string as the reason.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class StoreRequestManager {

    /**
     * Created lazily by getInstance.
     */
    public static StoreRequestManager instance;

    private StoreRequestManager() {
    }

    public static StoreRequestManager getInstance() {
        if (instance == null) {
            instance = new StoreRequestManager();
        }
        return instance;
    }

    /**
     * With page 5, the path is "stores/5/locations/initial-letters". The body set below is not
     * sent, because "getNonBody" sends no body.
     */
    public void getLocationsAlphabet(AppCompatActivity activity, int page, final BaseCallback<List> callback) {

        String pageIdentifier = "stores/" + page + "/locations/initial-letters";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setBody(new Object());
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");

        new NetworkManager(pageIdentifier, false, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {

                        // An array body is parsed into a List when the target type is Object, so
                        // any other JSON shape or a null body fails this check.
                        if (data instanceof List){
                            callback.onSuccess((List) data, status);
                        } else {
                            callback.onFailure("", "wrong response type", status);
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure("", message, status);
                    }
                });
    }
}
