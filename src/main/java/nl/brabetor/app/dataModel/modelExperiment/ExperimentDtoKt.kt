/*
 * Maps parsed experiment DTOs to Experiment models, singly or as a whole list in the same order.
 */
@file:JvmName("ExperimentDtoKt")

package nl.brabetor.app.dataModel.modelExperiment

import nl.brabetor.app.dataModel.Experiment

fun ExperimentDto.toExperiment(): Experiment {
    // The type field is not carried over.
    return Experiment(identifier, name, variant, variantName)
}

fun List<ExperimentDto>.toExperiment(): List<Experiment> {
    return map { it.toExperiment() }
}
