package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm Java's io.realm.RealmList, a model's list field. Elements added to a list of a
 * stored object are stored as well when the transaction commits.
 */
public class RealmList<E> extends ArrayList<E> {
}
