/*
 * Fluent helper that fills one Bundle with String and int values; each with call returns the
 * builder for chaining.
 */
package nl.brabetor.app.helper;

import android.os.Bundle;

public class BundleBuilder {

    private android.os.Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder with(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder with(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /**
     * Returns the live Bundle held by the builder.
     */
    public Bundle get() {
        return bundle;
    }

}
