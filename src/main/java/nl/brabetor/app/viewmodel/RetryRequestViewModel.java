package nl.brabetor.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Per-activity signal that the network is back; RetryManager observes it to re-run requests that
 * could not be sent while offline.
 */
public class RetryRequestViewModel extends ViewModel {

    /**
     * Exposed as MutableLiveData, not LiveData, so a caller can post the signal as well as observe
     * it.
     */
    private final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLiveData() {
        return liveData;
    }
}
