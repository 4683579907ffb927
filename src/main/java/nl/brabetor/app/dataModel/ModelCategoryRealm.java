package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm table of store categories, emptied together with the stored store groups.
 */
public class ModelCategoryRealm extends RealmObject {
}
