/*
 * Parsed experiment list response, where the JSON key items fills experiments beside a type tag
 * and total.
 */
package nl.brabetor.app.dataModel.modelExperiment

import com.google.gson.annotations.SerializedName

data class ExperimentResponse (
        @SerializedName("type") val type: String,
        @SerializedName("total") val total: Int,
        @SerializedName("items") val experiments: List<ExperimentDto>
)
