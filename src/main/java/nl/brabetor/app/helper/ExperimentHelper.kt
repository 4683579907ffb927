/*
 * Syncs the stored experiments with a server response. Experiments new to the database are
 * inserted and announced with a clickstream start event, and stored experiments missing from the
 * response are removed. Matching is by id only, so a changed experiment with an existing id is
 * neither updated nor announced again. Removal reads the database afresh after insertion and
 * compares it against the full response.
 */
package nl.brabetor.app.helper

import nl.brabetor.app.dataModel.Experiment
import nl.brabetor.app.dataModel.modelExperiment.ExperimentResponse
import nl.brabetor.app.dataModel.modelExperiment.toExperiment
import nl.brabetor.app.network.manager.Api
import nl.brabetor.app.service.realmEngine.RealmHelper

object ExperimentHelper {

    @JvmStatic
    fun getExperimentsFromDatabase(): List<Experiment> {
        return RealmHelper.getExperiments()
    }

    @JvmStatic
    fun handleExperimentResponse(response: ExperimentResponse) {
        val experiments = response.experiments.toExperiment()
        insertNewExperimentsInDatabase(experiments)
        removeExpiredExperimentsFromDatabase(experiments)
    }

    private fun insertNewExperimentsInDatabase(experiments: List<Experiment>) {
        val experimentsFromDatabase = getExperimentsFromDatabase()

        for (experiment: Experiment in experiments) {
            // Example: stored ids {1,2} and response ids {2,3}: 3 is inserted and announced here,
            // then 1 is removed in the removal pass.
            if (experimentsFromDatabase.stream().noneMatch { it.id == experiment.id }) {
                RealmHelper.insertExperiment(experiment)
                startExperimentClickStreamEvent(experiment)
            }
        }
    }

    private fun removeExpiredExperimentsFromDatabase(experiments: List<Experiment>) {
        val experimentsFromDatabase = getExperimentsFromDatabase();

        for (experiment: Experiment in experimentsFromDatabase) {
            if (experiments.stream().noneMatch { it.id == experiment.id }) {
                RealmHelper.removeExperiment(experiment)
            }
        }

    }

    private fun startExperimentClickStreamEvent(experiment: Experiment) {
        Api.startExperimentClickStreamEvent(
            experiment.name,
            experiment.variant,
            experiment.variantName
        )
    }
}
