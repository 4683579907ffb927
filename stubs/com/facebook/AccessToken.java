/*
 * Stand-in for the Facebook SDK's access token (com.facebook.AccessToken): the token a Facebook Login handed back.
 */
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
