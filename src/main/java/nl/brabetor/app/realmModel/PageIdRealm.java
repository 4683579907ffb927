package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row holding one saved page id; SavedPagesIdRealm lists them. The no-argument constructor is kept for Realm.
 */
public class PageIdRealm extends RealmObject {
    /**
     * Only the id is stored; the no-argument constructor leaves it at 0.
     */
    private int id;

    public int getId() {
        return id;
    }

    public PageIdRealm() {
    }

    public PageIdRealm(int id) {
        this.id = id;
    }
}
