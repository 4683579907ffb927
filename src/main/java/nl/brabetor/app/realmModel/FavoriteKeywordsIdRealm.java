/*
 * Realm entity that stores a single int id, presumably one favorite keyword per row.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class FavoriteKeywordsIdRealm extends RealmObject {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public FavoriteKeywordsIdRealm() {
    }

    public FavoriteKeywordsIdRealm(int id) {
        this.id = id;
    }
}
