/*
 * Holds three independent boolean LiveData channels reached through getters. Nothing here sets
 * them, so whichever caller sets a channel's value drives that channel's observers.
 */
package nl.brabetor.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ChangeViewModel extends ViewModel {

    public MutableLiveData<Boolean> getFavoriteChangeViewModel() {
        return favoriteChangeViewModel;
    }

    public MutableLiveData<Boolean> getUserChangedViewModel() {
        return userChangedViewModel;
    }

    public MutableLiveData<Boolean> getListChangeViewModel() {
        return listChangeViewModel;
    }

    /**
     * Each channel starts with no value, so observers receive nothing until the first value is
     * set.
     */
    private MutableLiveData<Boolean> favoriteChangeViewModel = new MutableLiveData<>();
    private MutableLiveData<Boolean> userChangedViewModel = new MutableLiveData<>();
    private MutableLiveData<Boolean> listChangeViewModel = new MutableLiveData<>();

}
