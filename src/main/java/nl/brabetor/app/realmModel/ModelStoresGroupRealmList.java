package nl.brabetor.app.realmModel;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm owner row of the store list's header groups.
 */
public class ModelStoresGroupRealmList extends RealmObject {

    /**
     * Unlike the other owner lists, this one stays null until setItems is called.
     */
    private RealmList<ModelStoresGroupRealm> items;

    public void setItems(RealmList<ModelStoresGroupRealm> items) {
        this.items = items;
    }
}
