package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row for one store of the store list, grouped by the first character of its name.
 */
public class ModelStoreRealm extends RealmObject {

    /**
     * The name also decides which header group the store falls under.
     */
    private String name;

    public String getName() {
        return name;
    }
}
