package nl.brabetor.app.service.realmEngine;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.Experiment;
import nl.brabetor.app.realmModel.ExperimentEntity;

/**
 * Stores the active experiments on the calling thread, one ExperimentEntity row per experiment id.
 */
public class RealmHelper {

    /**
     * Returns the stored experiments as plain objects, so they stay usable after close().
     */
    public static List<Experiment> getExperiments() {
        // Each method opens its own default instance and closes it before returning, so no
        // instance is held between calls.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ExperimentEntity> rows = realm.where(ExperimentEntity.class).findAll();
        List<Experiment> experiments = new ArrayList<>();
        for (ExperimentEntity row : rows) {
            // Values are copied out before close, because managed rows can't be read once their
            // instance is closed.
            experiments.add(new Experiment(row.getId(), row.getName(), row.getVariant(), row.getVariantName()));
        }
        realm.close();
        return experiments;
    }

    public static void insertExperiment(Experiment experiment) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // ExperimentEntity declares no primary key, so each call adds a row; inserting the same
        // experiment twice leaves two rows, which removeExperiment deletes together.
        realm.copyToRealm(experiment.toExperimentEntity());
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every row with the experiment's id.
     */
    public static void removeExperiment(Experiment experiment) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ExperimentEntity.class).equalTo("id", experiment.getId()).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }
}
