/*
 * Gson model holding one boolean read from the JSON key isActive.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

public class NotificationSetting {

    @SerializedName("isActive")
    public boolean isActive;
}
