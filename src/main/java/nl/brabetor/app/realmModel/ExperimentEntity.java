package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row for one active experiment, keyed by the experiment id; Experiment.toExperimentEntity
 * fills it and RealmHelper turns it back into an Experiment.
 */
public class ExperimentEntity extends RealmObject {

    /**
     * removeExperiment queries this field by the name "id", so renaming it means changing that
     * query string too.
     */
    private String id;
    private String name;
    /**
     * variant and variantName are separate columns; RealmHelper passes both back into the
     * Experiment.
     */
    private String variant;
    private String variantName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getVariantName() {
        return variantName;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }
}
