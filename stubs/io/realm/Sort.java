package io.realm;

/**
 * Stand-in for Realm Java's io.realm.Sort: the direction of RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
