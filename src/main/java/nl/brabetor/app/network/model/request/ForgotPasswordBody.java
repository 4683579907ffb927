/*
 * Request body that carries only a username, set once in the constructor.
 */
package nl.brabetor.app.network.model.request;

public class ForgotPasswordBody {


    private String username;

    public ForgotPasswordBody(String username) {
        this.username = username;
    }
}
