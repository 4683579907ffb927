/*
 * Wraps a store filter response: its type, a total count and the StoreFilterItem list.
 */
package nl.brabetor.app.dataModel

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * The items list is nullable, so callers must handle it being absent.
 */
data class StoreFiltersResponseModel(
    @SerializedName("type") val type: String,
    @SerializedName("total") val total: Int,
    @SerializedName("items") val storeFilterItems: ArrayList<StoreFilterItem>?,
)
