package nl.brabetor.app.viewpager;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout.OnTabSelectedListener whose callbacks do nothing by default, so subclasses override
 * only the events they handle.
 */
public abstract class TabLayoutAbstractListener implements TabLayout.OnTabSelectedListener {

    /**
     * The callbacks are empty rather than abstract, so an anonymous subclass needs only the one
     * override it uses.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
