/*
 * Wraps a value meant to be consumed once. The first getVal call or matching equals call marks it
 * handled, and after that getVal returns null and equals returns false.
 */
package nl.brabetor.app.viewmodel;

public class SingleEvent<T> {

    private T content;
    private boolean hasBeenHandled;

    public SingleEvent(T content) {
        this.content = content;
    }

    public boolean hasBeenHandled() {
        return hasBeenHandled;
    }

    public T getVal() {
        if (hasBeenHandled) {
            return null;
        }

        hasBeenHandled = true;

        return content;
    }

    /**
     * Overloads rather than overrides Object.equals, and content must be non-null here.
     */
    public boolean equals(String value) {
        if (content.equals(value) && !hasBeenHandled) {
            hasBeenHandled = true;
            return true;
        }

        return false;
    }
}
