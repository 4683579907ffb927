/*
 * Signals a location change by setting true on a LiveData, and setValue requires the caller to be
 * on the main thread.
 */
package nl.brabetor.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LocationChangeViewModel extends ViewModel {

    private MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public void handleLocationChange() {
        liveData.setValue(true);
    }

    public MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
