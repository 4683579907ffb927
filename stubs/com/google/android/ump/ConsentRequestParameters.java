/*
 * Stand-in for the User Messaging Platform's ConsentRequestParameters (com.google.android.ump): the parameters of a
 * consent information update, built without options as the app does.
 */
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
