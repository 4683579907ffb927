/*
 * Carries one service registration id, mapped to the JSON key service_reg_id.
 */
package nl.brabetor.app.dataModel

import com.google.gson.annotations.SerializedName

data class ModelChangeNotificationSetting(@SerializedName("service_reg_id") val serviceRegId: String)
