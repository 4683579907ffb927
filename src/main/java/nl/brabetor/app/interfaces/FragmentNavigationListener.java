package nl.brabetor.app.interfaces;

/**
 * Lets a host handle the back button first.
 */
public interface FragmentNavigationListener {
    /**
     * @return true when the back press was handled here
     */
    boolean onBackButtonClicked();
}
