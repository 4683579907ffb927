/*
 * Fetches city lists: a search by leading letters with paging, and the spotlight list of popular
 * locations. Each builds a GET with no body and the bearer token, sends it through NetworkManager
 * with the audience query added, and parses the reply into the cities Response model for the
 * callback. Failures reach the callback with a null reason and the status from NetworkManager.
 */
package nl.brabetor.app.network.manager.request;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.network.listener.NetworkCallBack;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.model.NetworkModel;
import nl.brabetor.app.service.BaseCallback;

public class CitiesRequestManager {

    public static CitiesRequestManager instance;

    /**
     * Private so that getInstance is the only way to get the shared instance.
     */
    private CitiesRequestManager() {
    }

    public static CitiesRequestManager getInstance() {
        if (instance == null) {
            instance = new CitiesRequestManager();
        }
        return instance;
    }

    /**
     * page is sent unchanged as the offset value, so the caller chooses the step size.
     */
    public void getCitySearchResults(AppCompatActivity activity, String filter, int page, final BaseCallback<Response> callback) {

        // With page 20 and filter "Am", the final path is
        // "cities?offset=20&filter.starts_with=Am&filter.spotlight=false&audience=nl".
        String pageIdentifier = "cities?offset=" + (page) + "&filter.starts_with=" + filter + "&filter.spotlight=false";

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");

        new NetworkManager(pageIdentifier, true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {
                        String responseString = NetworkManager.gson.toJson(data);
                        Response response = NetworkManager.gson.fromJson(responseString, Response.class);
                        callback.onSuccess(response, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }

    /**
     * Requests only spotlight cities; the final path is
     * "cities?filter.spotlight=true&audience=nl".
     */
    public void getPopularLocations(AppCompatActivity activity, final BaseCallback<Response> callback) {

        NetworkModel networkModel = new NetworkModel();
        networkModel.setHaveParam(false);
        networkModel.setHasAuthToken(true);
        networkModel.setMethodType("getNonBody");

        new NetworkManager("cities?filter.spotlight=true", true, networkModel)
                .initService(new NetworkCallBack() {
                    @Override
                    public void onResponse(int status, String message, Object data) {
                        String responseString = NetworkManager.gson.toJson(data);
                        Response response = NetworkManager.gson.fromJson(responseString, Response.class);
                        callback.onSuccess(response, status);
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        callback.onFailure(null, message, status);
                    }
                });
    }
}
