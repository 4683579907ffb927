package io.realm;

/**
 * Stand-in for Realm Java's io.realm.RealmObject (realm-android-library), the base class of the
 * stored models. An object is stored once a Realm has created, copied or reached it; deleting it
 * takes it out of its store and out of every stored list.
 */
public abstract class RealmObject {

    /** The store holding this object, null while the object is not stored. */
    transient RealmConfiguration store;

    public final void deleteFromRealm() {
        // An unstored object is ignored here, while Realm throws for it.
        if (store != null) {
            store.remove(this);
        }
    }
}
