package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm table of store images, emptied together with the stored store groups.
 */
public class ModelImageMediaRealm extends RealmObject {
}
