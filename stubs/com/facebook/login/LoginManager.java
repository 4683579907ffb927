/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login.LoginManager): Facebook can't be reached here, so
 * the login screen is only named by an Intent; whoever answers it (a run) returns the access token as the string
 * extra EXTRA_ACCESS_TOKEN of the result. The token of the last login is kept until logOut.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final LoginManager instance = new LoginManager();

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Only forgets the token kept here; the real logOut also clears the current AccessToken and
     * Profile.
     */
    public void logOut() {
        currentAccessToken = null;
    }

    public Intent createLoginIntent(List<String> permissions) {
        return new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }

    /** Reads the login screen's result: OK with a token is a login, a cancelled screen a cancel, anything else an error. */
    public void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException("Facebook Login returned no access token"));
            return;
        }
        currentAccessToken = new AccessToken(token);
        callback.onSuccess(new LoginResult(currentAccessToken));
    }
}
