package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row holding one favourite store id; FavoriteStoresIdRealm lists them. The no-argument constructor is kept for Realm.
 */
public class StoreIdRealm extends RealmObject {
    /**
     * Only the id is stored; the no-argument constructor leaves it at 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public StoreIdRealm() {
    }

    public StoreIdRealm(int id) {
        this.id = id;
    }
}
