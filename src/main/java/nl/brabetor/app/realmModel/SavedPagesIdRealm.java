package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm owner row of the saved page ids; ids added to its list are stored as PageIdRealm rows.
 */
public class SavedPagesIdRealm extends RealmObject {

    /**
     * Created up front, so page ids can be added before the owner is copied to Realm.
     */
    private RealmList<PageIdRealm> savedPageIdList = new RealmList<>();

    public RealmList<PageIdRealm> getSavedPageIdList() {
        return savedPageIdList;
    }
}
