/*
 * Pager adapter for five fixed main tabs, where each page is a HostFragment wrapping the tab's own
 * fragment. The tab list is filled in the constructor. getItem builds a new content fragment
 * through the manager's FragmentFactory and wraps it, with this adapter as the view-created
 * listener. setPrimaryItem records the current page for getPrimaryFragment, and getItemPosition
 * causes every page to be rebuilt on a data set change.
 */
package nl.brabetor.app.viewpager;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.fragment.FavoriteTabFragment;
import nl.brabetor.app.fragment.HomeFragment;
import nl.brabetor.app.fragment.MoreFragment;
import nl.brabetor.app.fragment.NewItemsTabFragment;
import nl.brabetor.app.fragment.ShoppingListFragment;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.Translation;

// Dit is een versie van de fragment pager adapter die elk fragment wrapt in een host-fragment.
//
public class NestedFragmentPagerAdapter extends FragmentPagerAdapterBase implements HostFragment.OnViewCreatedListener {

    public static class Tab {

        private final String titleKey;
        private final int iconRes;
        /**
         * Class whose name the FragmentFactory instantiates. The default factory needs a public
         * no-argument constructor on it.
         */
        private final Class fragment;
        private Bundle arguments;

        public Tab(String titleKey, int iconRes, Class fragment) {
            this(titleKey, iconRes, fragment, null);
        }

        /**
         * Package-private constructor. Arguments given here take priority over the fragment's own
         * createArguments in instance().
         */
        Tab(String titleKey, int iconRes, Class fragment, Bundle arguments) {
            this.titleKey = titleKey;
            this.iconRes = iconRes;
            this.fragment = fragment;
            this.arguments = arguments;
        }

        String getPageTitle() {
            // A missing translation yields an empty title, never null.
            String title = Translation.getMainTabTitle(titleKey);
            return title != null ? title : "";
        }

        int getIconRes() {
            return iconRes;
        }

        public Fragment instance(FragmentManager fm, HostFragment.OnViewCreatedListener l) {
            FragmentFactory factory = fm.getFragmentFactory();
            Fragment f = factory.instantiate(App.getAppContext().getClassLoader(), fragment.getName());

            // Explicit Tab arguments come first. Otherwise a BaseTabFragment builds its own
            // through createArguments, and any other fragment class gets no arguments.
            if (arguments != null) {
                f.setArguments(arguments);
            } else {
                if (f instanceof BaseTabFragment) {
                    BaseTabFragment baseTabFragment = (BaseTabFragment) f;
                    f.setArguments(baseTabFragment.createArguments());
                }
            }

            return HostFragment.newInstance(f, l);
        }
    }

    /**
     * Last page the pager marked as primary. It stays null until setPrimaryItem first runs.
     */
    private HostFragment primaryFragment;
    private List<Tab> tabs = new ArrayList<>();
    private FragmentManager fm;

    public NestedFragmentPagerAdapter(FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the current page and holds the others
        // at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fm = fm;

        fillInDefaultTabs();
    }

    /**
     * This order is the page order: position 0 is home and position 4 is more. Titles come from
     * these keys through Translation.
     */
    private void fillInDefaultTabs() {
        tabs.add(new Tab("home", R.drawable.ic_home, HomeFragment.class));
        tabs.add(new Tab("new", R.drawable.ic_new, NewItemsTabFragment.class));
        tabs.add(new Tab("favorite", R.drawable.ic_heart_stroke_gray, FavoriteTabFragment.class));
        tabs.add(new Tab("my_list", R.drawable.ic_list_add, ShoppingListFragment.class));
        tabs.add(new Tab("more", R.drawable.ic_more_menu, MoreFragment.class));
    }

    private Tab getTab(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to getCount() minus 1.
        return tabs.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTab(position).getPageTitle();
    }

    @Override
    public int getPageIcon(int position) {
        return getTab(position).getIconRes();
    }

    /**
     * Left empty: the adapter passes itself as listener to every HostFragment but does nothing
     * when their views are created.
     */
    @Override
    public void onFragmentViewCreated(Fragment fragment) {

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast assumes every page object is a HostFragment, which getItem provides by always
        // wrapping.
        primaryFragment = (HostFragment)object;
    }

    @Override
    public Fragment getItem(int i) {
        // Uses the manager from the constructor for its FragmentFactory. Each call builds a fresh
        // content fragment and a fresh wrapper.
        return getTab(i).instance(fm, this);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public HostFragment getPrimaryFragment() {
        return primaryFragment;
    }

    /**
     * POSITION_NONE makes the pager destroy every page on notifyDataSetChanged and request it
     * again through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // Always recreate pages on a data set change
        return POSITION_NONE;
    }
}
