/*
 * Publishes request names as one-shot SingleEvent values, so an observer that attaches again does
 * not act on a request that was already consumed.
 */
package nl.brabetor.app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NetworkRequestViewModel extends ViewModel {

    private MutableLiveData<SingleEvent<String>> requestNameLiveData = new MutableLiveData<>();

    public NetworkRequestViewModel() {
        // Seeds an event holding an empty name so the LiveData holds a value from the start
        // instead of none.
        requestNameLiveData.setValue(new SingleEvent<>(""));
    }

    public void handleContinueRequest(String req) {
        requestNameLiveData.setValue(new SingleEvent<>(req));
    }

    public LiveData<SingleEvent<String>> getContinueRequestLiveData() {
        return requestNameLiveData;
    }
}
