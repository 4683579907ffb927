/*
 * Stand-in for the Google Sign-In client (com.google.android.gms.auth.api.signin.GoogleSignInClient, from
 * play-services-auth; the options and account classes are the real ones from play-services-base): the sign-in service
 * can't be reached here. getSignInIntent names the sign-in screen, with the web client id the options ask an id token
 * for; whoever answers it (a run) returns the account in the result Intent (see GoogleSignIn.EXTRA_ID_TOKEN). signOut
 * forgets the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetAccount();
        return Tasks.forResult(null);
    }
}
