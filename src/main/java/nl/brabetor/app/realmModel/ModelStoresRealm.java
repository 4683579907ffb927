package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm form of the store list, its stores sorted by name.
 */
public class ModelStoresRealm extends RealmObject {

    /**
     * Realm keeps list order as added, so stores must be added already sorted by name.
     */
    private RealmList<ModelStoreRealm> items = new RealmList<>();

    public RealmList<ModelStoreRealm> getItems() {
        return items;
    }
}
