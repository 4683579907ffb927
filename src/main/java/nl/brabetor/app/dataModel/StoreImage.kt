/*
 * Holds a store logo's type and url, read from the _type and url keys.
 */
package nl.brabetor.app.dataModel

import com.google.gson.annotations.SerializedName

data class StoreImage(
    @SerializedName("_type") val type: String,
    @SerializedName("url") val url: String
)
