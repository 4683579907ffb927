package io.realm;

import android.content.Context;

/**
 * Stand-in for Realm Java's io.realm.Realm (realm-android-library, whose native library runs on
 * Android only). Every Realm of one configuration works on that configuration's in-memory store,
 * so writes are seen at once by every instance and thread; commitTransaction stores what the
 * written objects have been linked to.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration store;

    private Realm(RealmConfiguration store) {
        this.store = store;
    }

    public static void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Writes go straight to the shared store, so there is nothing to open. */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        store.addLinked();
    }

    /** Instances share the store and hold nothing of their own. */
    public void close() {
    }

    /** Commits of other instances are already visible. */
    public void refresh() {
    }

    public void delete(Class<?> clazz) {
        store.removeAll(clazz);
    }

    /**
     * Unlike Realm, which throws IllegalStateException outside a write transaction, this stub
     * creates and stores the object at any time.
     */
    public <E> E createObject(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            store.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Stores the object itself (with the objects it links to) rather than a copy. */
    public <E> E copyToRealm(E object) {
        store.add(object);
        return object;
    }
}
