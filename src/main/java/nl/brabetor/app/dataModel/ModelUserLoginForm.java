package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Body of auth/login. The e-mail goes under "username", as in ForgotPasswordBody.
 */
public class ModelUserLoginForm {

    @SerializedName("username")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Values are not checked; Gson by default leaves null fields out of the body.
     */
    public ModelUserLoginForm(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
