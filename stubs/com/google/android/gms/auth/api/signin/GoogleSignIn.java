/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn, from play-services-auth): the
 * sign-in service can't be reached here, so the account is read from the Intent that comes back from the sign-in
 * screen: its id token as the string extra EXTRA_ID_TOKEN. No Intent or no token is a cancelled sign-in. The last
 * signed-in account is kept until GoogleSignInClient.signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    public static final String EXTRA_ID_TOKEN = "idToken";

    /** The status code of a sign-in the user left without choosing an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        // The real GoogleSignInAccount (play-services-base) takes an id token only through its factory zaa(id,
        // idToken, email, displayName, givenName, familyName, photoUrl, expirationTimeSecs, obfuscatedIdentifier,
        // grantedScopes); the token stands in for the non-empty account identifier.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(null, idToken, null, null, null, null, null, 0L,
                idToken, new HashSet<>());
        synchronized (GoogleSignIn.class) {
            lastSignedInAccount = account;
        }
        return Tasks.forResult(account);
    }

    /**
     * Held only in memory, so each process starts signed out; the real method reads the account
     * saved by an earlier sign-in.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    static synchronized void forgetAccount() {
        lastSignedInAccount = null;
    }
}
