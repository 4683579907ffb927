/*
 * Holds an experiment's id, name, variant and variant name, and toExperimentEntity copies all four
 * into a freshly created ExperimentEntity.
 */
package nl.brabetor.app.dataModel

import nl.brabetor.app.realmModel.ExperimentEntity

data class Experiment(val id: String,
                      val name : String,
                      val variant: String,
                      val variantName: String) {
    fun toExperimentEntity() : ExperimentEntity
    {
        // Inside apply, plain this is the new entity, so the this@Experiment qualifier is needed
        // to read the source values.
        return ExperimentEntity().apply {
            this.id = this@Experiment.id
            this.name = this@Experiment.name
            this.variant = this@Experiment.variant
            this.variantName = this@Experiment.variantName

        }
    }
}
