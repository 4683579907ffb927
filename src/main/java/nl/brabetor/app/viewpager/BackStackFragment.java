/*
 * Gives a fragment its own child back stack and resolves back presses against it. The top and
 * bottom children are the last and first entries in the child manager's fragment list. A back
 * press goes first to a visible BaseTabFragment on top, then pops one child back-stack entry, and
 * the return value reports whether the press was consumed.
 */
package nl.brabetor.app.viewpager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamSourceManager;

/**
 * Deze klasse kan een BackstackFragment direct implementeren, ipv custom zelf te bouwen.
 */
public abstract class BackStackFragment extends Fragment {

    @Nullable
    public Fragment getTopFragment() {
        // getHost is null while the fragment is not attached, and in that case the child manager
        // is not touched and null is returned.
        if (getHost() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        }

        return null;
    }

    public Fragment getBottomFragment() {
        if (getHost() != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            return fragments.isEmpty() ? null : fragments.get(0);
        }

        return null;
    }

    private boolean handleTopFragmentBackPress() {
        Fragment topFragment = getTopFragment();
        // A press reaches the top child only if it is a BaseTabFragment and currently visible, and
        // that child's own return value decides whether the press was consumed.
        return topFragment instanceof BaseTabFragment && topFragment.isVisible() &&
                ((BaseTabFragment)topFragment).onBackPressed();
    }

    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();

        if (handleTopFragmentBackPress())
            return true;

        // Pops only while this fragment carries the user-visible hint, so pages that are off
        // screen leave their stacks alone. The click-stream source is set to BACK before the pop
        // runs.
        if (getUserVisibleHint() && fm.getBackStackEntryCount() > 0) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            fm.popBackStackImmediate();
            return true;
        }

        return false;
    }
}
