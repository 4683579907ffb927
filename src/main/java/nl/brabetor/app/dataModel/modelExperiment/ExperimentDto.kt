/*
 * Gson-parsed model of one experiment entry, each field filled from the JSON key in its
 * annotation, so variant_name becomes variantName.
 */
package nl.brabetor.app.dataModel.modelExperiment

import com.google.gson.annotations.SerializedName

data class ExperimentDto (
        @SerializedName("type") val type: String,
        @SerializedName("identifier") val identifier: String,
        @SerializedName("name") val name: String,
        @SerializedName("variant") val variant: String,
        @SerializedName("variant_name") val variantName: String
)
