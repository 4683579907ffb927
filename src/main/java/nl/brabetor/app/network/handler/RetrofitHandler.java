package nl.brabetor.app.network.handler;

import nl.brabetor.app.BuildConfig;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.service.NetworkService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the NetworkService on the main API base (BuildConfig.URL); every NetworkService call
 * passes a URL relative to that base.
 */
public class RetrofitHandler {

    /**
     * The given client carries the header interceptor, so every request of the service goes out
     * with the app headers. Bodies are written and read with NetworkManager.gson; a body typed
     * Object is read as a LinkedTreeMap or ArrayList.
     */
    public NetworkService getNetworkService(OkHttpClient client) {
        // BuildConfig.URL must end in a slash; Retrofit rejects a base URL that does not. Each
        // call builds a new Retrofit and service.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(NetworkManager.gson))
                .build()
                .create(NetworkService.class);
    }
}
