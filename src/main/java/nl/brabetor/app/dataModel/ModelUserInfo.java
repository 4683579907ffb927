package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Token response of the auth endpoints (anonymous, refresh, login, third-party login, register):
 * the JWT access token, the refresh token and the user they belong to.
 */
public class ModelUserInfo {

    @SerializedName("token")
    private String token;

    @SerializedName("refresh_token")
    private String refresh_token;

    /**
     * Null if the response has no user_profile; the getter returns it unchecked.
     */
    @SerializedName("user_profile")
    private UserProfile user_profile;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UserProfile getUser_profile() {
        return user_profile;
    }

    public static class UserProfile {
        @SerializedName("id")
        private int id;

        /**
         * Deserialises as false when is_guest is missing, so such a response reads as a registered
         * user.
         */
        @SerializedName("is_guest")
        private boolean is_guest;

        public int getId() {
            return id;
        }

        public boolean isIs_guest() {
            return is_guest;
        }
    }
}
