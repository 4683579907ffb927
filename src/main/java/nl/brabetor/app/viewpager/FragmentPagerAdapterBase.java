/*
 * Base for state-saving fragment pager adapters that also makes each subclass supply an icon
 * resource for every page position.
 */
package nl.brabetor.app.viewpager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentPagerAdapterBase extends FragmentStatePagerAdapter {

    public FragmentPagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    public FragmentPagerAdapterBase(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public abstract int getPageIcon(int position);
}
