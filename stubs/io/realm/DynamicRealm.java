package io.realm;

/**
 * Stand-in for Realm Java's io.realm.DynamicRealm, the untyped Realm handed to
 * RealmMigration.migrate. Nothing of it is called.
 */
public class DynamicRealm {
}
