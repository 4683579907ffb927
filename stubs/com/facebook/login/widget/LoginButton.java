/*
 * Stand-in for the Facebook SDK's login button (com.facebook.login.widget.LoginButton): a plain Button that, when
 * clicked, starts the Facebook login screen (LoginManager.ACTION_LOGIN) for a result from its Activity; the result,
 * passed through the CallbackManager, reaches the registered callback.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    public static final int REQUEST_CODE_LOGIN = 64206;

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The real button supplies its own login label; this stub only sets Facebook when the
        // layout gives no text.
        if (getText().length() == 0) {
            setText("Facebook");
        }
        setOnClickListener(v -> findActivity().startActivityForResult(
                LoginManager.getInstance().createLoginIntent(permissions), REQUEST_CODE_LOGIN));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE_LOGIN,
                (resultCode, data) -> LoginManager.getInstance().onLoginResult(resultCode, data, callback));
    }

    private Activity findActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
