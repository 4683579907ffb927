package io.realm;

/**
 * Stand-in for Realm Java's io.realm.RealmMigration. The in-memory store is always created at the
 * configured schema version, so no older schema reaches it and the stand-in never calls migrate.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
