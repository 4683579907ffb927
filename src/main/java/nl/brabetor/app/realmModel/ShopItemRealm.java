/*
 * Realm entity for a shopping-list entry with an id, an amount and a completed flag. It declares
 * no constructor, so Realm uses the implicit one, and the fields start at 0, false and 0.
 */
package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

public class ShopItemRealm extends RealmObject {

    private int amount;
    private boolean completed;
    private int id;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * The getter is named getCompleted rather than isCompleted.
     */
    public boolean getCompleted() {
        return completed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }
}
