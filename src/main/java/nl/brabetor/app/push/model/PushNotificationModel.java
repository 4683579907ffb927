/*
 * Carries four strings set once in the constructor; Gson's SerializedName annotations give each
 * field its JSON key, so an instance serializes with the keys platform, device_id, service and
 * service_reg_id.
 */
package nl.brabetor.app.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the push registration and unregistration requests.
 */
public class PushNotificationModel {
    @SerializedName("platform")
    private String platform;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("service")
    private String service;

    @SerializedName("service_reg_id")
    private String serviceRegId;

    public PushNotificationModel(String platform, String deviceId, String service, String serviceRegId) {
        this.platform = platform;
        this.deviceId = deviceId;
        this.service = service;
        this.serviceRegId = serviceRegId;
    }
}
