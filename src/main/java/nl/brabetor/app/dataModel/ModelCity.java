package nl.brabetor.app.dataModel;

import io.realm.RealmObject;

/**
 * Realm row for one city in ModelCities.
 */
public class ModelCity extends RealmObject {

    private int id;
    private String name;
    private String slug;

    /**
     * Realm creates rows through this public no-argument constructor.
     */
    public ModelCity() {
    }
}
