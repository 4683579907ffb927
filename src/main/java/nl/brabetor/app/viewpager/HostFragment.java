/*
 * Wraps one content fragment in its own child container so each pager tab keeps a separate back
 * stack and UI state. A factory method stores the wrapped fragment and an optional listener.
 * onCreateView places that fragment in the root container, or adopts the child the manager
 * restored, then notifies the listener. Visibility hints are forwarded to the top child,
 * addFragment pushes more children over it, and the pop methods unwind the stack and can close a
 * search inside the wrapped fragment.
 */
package nl.brabetor.app.viewpager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ViewUtil;

/**
 * Deze klasse dient om een BaseTabFragment (child van HostFragment) wrapper te bieden.
 * Elke tab die gebruik maakt van een 'HostFragment' heeft zijn eigen back stack en UI state.
 */
public class HostFragment extends BackStackFragment {

    /**
     * The wrapped content fragment. newInstance sets it, and it is replaced by the first restored
     * child when the child manager already holds fragments.
     */
    private Fragment fragment;
    /**
     * Optional callback run after the view is inflated. It is not saved, so on a system-recreated
     * instance it stays null.
     */
    private OnViewCreatedListener onViewCreatedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        super.onCreateView(inflater, parent, state);

        View v = inflater.inflate(R.layout.host_fragment, parent, false);

        // Bestaande child hergebruiken, anders het gewrapte fragment toevoegen.
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children.isEmpty()) {
            if (fragment != null) {
                // commitNow adds the child synchronously, so getTopFragment and the listener
                // already see it before onCreateView returns.
                getChildFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).commitNow();
            }
        } else {
            // After recreation the manager restores its children and the field is empty, so the
            // first child is adopted as the wrapped fragment instead of adding a second one.
            fragment = children.get(0);
        }

        if (onViewCreatedListener != null)
            onViewCreatedListener.onFragmentViewCreated(this);

        return v;
    }

    /**
     * Only a BaseTabFragment on top receives the hint. Other fragment types and an empty stack are
     * skipped.
     */
    private void delegateUserVisibilityHint(boolean isVisibleToUser) {
        Fragment f = getTopFragment();
        if (f instanceof BaseTabFragment) {
            ((BaseTabFragment) f).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        delegateUserVisibilityHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Zichtbaarheid opnieuw doorgeven aan het bovenste fragment.
        boolean uservisible = getUserVisibleHint();
        delegateUserVisibilityHint(uservisible);

        super.onResume();
    }

    public void popAllFragments() {
        ViewUtil.popAllFragments(this);
    }

    /**
     * Pops all fragments and closes opened searches
     */
    public void popAllFragmentsAndOverlaySearches() {
        ViewUtil.popAllFragments(this);
        tryToCloseSearch();
    }

    @UiThread
    private void tryToCloseSearch() {
        Fragment f = fragment;
        if (f != null && f.getHost() != null) {
            // The search is looked up by tag in the wrapped fragment's own child manager, which is
            // only usable while that fragment is attached, hence the getHost guard.
            // commitAllowingStateLoss lets the removal go through even after state was saved.
            Fragment s = fragment.getChildFragmentManager().findFragmentByTag("SearchFragment");
            if (s != null) {
                fragment.getChildFragmentManager().beginTransaction().remove(s).commitAllowingStateLoss();
            }
        }

        // After the removal, the wrapped fragment gets one back press, posted on the main looper
        // and delayed by the system double-tap timeout.
        if (fragment instanceof BaseTabFragment) {
            // Delay is determined by system standards for detecting double gestures.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ((BaseTabFragment) fragment).onBackPressed();
            }, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        // Once the child manager has saved its state, a commit would throw, so the add is silently
        // dropped.
        if (getChildFragmentManager().isStateSaved())
            return;

        if (addToBackStack) {
            FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.slide_out_right);

            // Alleen verbergen als het vorige fragment niet al wordt verwijderd.
            Fragment currentFragment = getTopFragment();
            // The current top child is hidden so only the new page shows, and popping the back
            // stack undoes the hide. A child already being removed is not hidden.
            if (currentFragment != null && !currentFragment.isRemoving()) {
                transaction.hide(currentFragment);
            }

            // addToBackStack(null) makes each push undoable by exactly one pop in
            // BackStackFragment.onBackPressed.
            transaction.add(R.id.root_fragment, fragment).addToBackStack(null).commit();

        } else {
            // Without a back-stack entry the child is added with no animation on top of the
            // current one, and popping the back stack will not remove it.
            getChildFragmentManager().beginTransaction().add(R.id.root_fragment, fragment).commit();
        }
    }

    /**
     * Fields are set directly instead of through arguments, so they exist only on this instance
     * and not on one the system recreates.
     */
    public static HostFragment newInstance(Fragment fragment) {
        HostFragment f = new HostFragment();
        f.fragment = fragment;
        return f;
    }

    public static HostFragment newInstance(Fragment fragment, OnViewCreatedListener l) {
        HostFragment f = new HostFragment();
        f.fragment = fragment;
        f.onViewCreatedListener = l;
        return f;
    }

    public interface OnViewCreatedListener {
        void onFragmentViewCreated(Fragment fragment);
    }
}
