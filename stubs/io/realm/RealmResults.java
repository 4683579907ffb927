package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm Java's io.realm.RealmResults: the objects a query found, as a snapshot taken
 * when the query ran, so deleting while iterating is safe.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final RealmConfiguration store;

    RealmResults(RealmConfiguration store, List<E> rows) {
        super(rows);
        this.store = store;
    }

    /**
     * Removes every found object from the store and empties these results.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E row : this) {
            store.remove(row);
        }
        clear();
        return deleted;
    }
}
