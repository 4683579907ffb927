/*
 * Realm entity for an opened flyer, holding its int id and an optional type string.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class OpenedFlyerItem extends RealmObject {

    private int id;
    private String type;

    /**
     * This no-argument constructor is needed by Realm to instantiate the object.
     */
    public OpenedFlyerItem() {
    }

    /**
     * The type is left null here and must be set separately through setType.
     */
    public OpenedFlyerItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
