/*
 * Describes one store offered as a filter, with its links and logo; Gson matches each field to the
 * JSON key named in its annotation.
 */
package nl.brabetor.app.dataModel

import com.google.gson.annotations.SerializedName

/**
 * storeImage is read from the key logo_tn as a nested StoreImage, so the Kotlin name and the JSON
 * key differ.
 */
data class StoreFilterItem(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: Int, // Store ID
    @SerializedName("name") val name: String, // Name of the store
    @SerializedName("slug") val slug: String, // Slug for the store
    @SerializedName("country") val country: String,
    @SerializedName("link") val link: String,
    @SerializedName("linkOffers") val linkOffers: String,
    @SerializedName("logo_tn") val storeImage: StoreImage,
)
