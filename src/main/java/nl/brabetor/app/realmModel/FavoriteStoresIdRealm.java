package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm owner row of the favourite store ids; ids added to its list are stored as StoreIdRealm rows.
 */
public class FavoriteStoresIdRealm extends RealmObject {

    /**
     * Created up front, so an instance built in code hands out a usable list before it is copied
     * to Realm.
     */
    private RealmList<StoreIdRealm> savedPageIdList = new RealmList<>();

    public RealmList<StoreIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }
}
