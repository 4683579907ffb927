/*
 * Base for tab screens that adds nav-bar wiring, up/back navigation and a lazy refresh cycle.
 * onViewCreated sets shouldRequestData, and the first time the fragment is actually visible
 * (resumed with the user visible hint, or un-hidden) invalidate runs and clears it. Subclasses
 * override invalidate to load data, as FeedItemFragment does. The static BLOCK_INVALIDATE flag is
 * shared by every instance and suppresses only the refresh triggered by setUserVisibleHint.
 */
package nl.brabetor.app.fragment.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.interfaces.FragmentNavigationListener;

public abstract class BaseTabFragment extends FavoriteAwareFragment {

    /**
     * Boolean argument key; when true, pressing up finishes the activity instead of popping any
     * back stack.
     */
    public final static String EXTRA_FINISH_ACTIVITY = "extra.finish.act";

    /**
     * Returns false when there is no search controller, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        return searchController != null && searchController.onBackPressed();
    }

    protected void configureNavBar(View parent) {
        // Sets the loading view that the wrapped callbacks in BaseFragment show and hide.
        loadingView = parent.findViewById(R.id.main_progress);
        View upBackView = parent.findViewById(R.id.nav_back);
        if (upBackView != null) {
            upBackView.setOnClickListener(v -> onNavigationUp());
        }
    }

    /**
     * Order of attempts: finish the activity if EXTRA_FINISH_ACTIVITY is set; otherwise let a
     * listening parent fragment consume the event, then pop the parent's child back stack. If that
     * stack is empty, let a listening activity consume it, then pop the activity's back stack or
     * finish.
     */
    protected void onNavigationUp() {
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
        if (getActivity() != null && getArguments() != null && getArguments().getBoolean(EXTRA_FINISH_ACTIVITY, false)) {
            getActivity().finish();
        } else if (getParentFragment() != null && !getParentFragment().getChildFragmentManager().isStateSaved()) {
            boolean back = false;
            if(getParentFragment() instanceof FragmentNavigationListener){
                back = (((FragmentNavigationListener) getParentFragment()).onBackButtonClicked());

                if(back)
                    return;
            }

            if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getActivity() != null) {
                if(getActivity() instanceof FragmentNavigationListener){
                    back = ((FragmentNavigationListener) getActivity()).onBackButtonClicked();
                    if (back)
                        return;
                }
                // Example: with an empty activity back stack, or after onSaveInstanceState, the
                // activity is finished instead of popped.
                if (!getActivity().getSupportFragmentManager().isStateSaved() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        } else if (getActivity() != null) {
            if(getActivity() instanceof FragmentNavigationListener){
                boolean back = (((FragmentNavigationListener) getActivity()).onBackButtonClicked());
                if (back)
                    return;
            }
            if (!getActivity().getSupportFragmentManager().isStateSaved() && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            configureNavBar(getView());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is compared before super updates it, so only a change from false to true
        // refreshes, and only while resumed; shouldRequestData is not consulted here.
        if (isVisibleToUser && isVisibleToUser != getUserVisibleHint() && isResumed() && !BLOCK_INVALIDATE) {
            invalidate();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * True from view creation until the first invalidate, which marks the view's data as not yet
     * requested.
     */
    private boolean shouldRequestData;

    @Override
    public void onResume() {
        Log.d("tag_fragment", "Resume " + getClass().getSimpleName());
        super.onResume();
        // Covers a fragment that is already visible when resumed and was never refreshed since its
        // view was created.
        if (shouldRequestData && !isHidden() && getUserVisibleHint()) {
            invalidate();
        }
    }

    public void invalidate() {
        // Clearing the flag first means later resumes or un-hides do not reload again until a new
        // view is created.
        shouldRequestData = false;
        Log.d("tag_fragment", "Invalidate " + getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shouldRequestData = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchController != null) {
            searchController.onDestroyView();
        }
    }

    @Override
    public void onHiddenChanged(boolean changed) {
        super.onHiddenChanged(changed);
        // The parameter is the new hidden state, so false means the fragment has just been shown.
        if (!changed) {
            // became visible
            if (shouldRequestData) {
                invalidate();
            }
        }
    }

    public boolean isShowing() {
        // All five conditions must hold; for example, a resumed fragment in a pager page whose
        // user visible hint is false reports false.
        return getActivity() != null && !getActivity().isFinishing() && isVisible() && isResumed() && getUserVisibleHint();
    }

    /**
     * Default returns null; subclasses may supply their own argument bundle.
     */
    public Bundle createArguments() {
        return null;
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 result) {

    }

    /**
     * Static, so setting it affects every tab fragment in the process at once.
     */
    public static boolean BLOCK_INVALIDATE;

    /**
     * If the root view is mid-animation, the runnable is posted later; otherwise, or without a
     * view, it runs immediately on the calling thread.
     */
    protected final void continueWhenAnimationEnds(Runnable runnable) {
        if (getView() != null) {
            Animation anim = getView().getAnimation();
            if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
                // The delay is the time elapsed since the animation started, capped below.
                // Example: started 150 ms ago gives 150 + 33 = 183 ms; started 600 ms ago gives
                // 400 + 33 = 433 ms.
                long delay = AnimationUtils.currentAnimationTimeMillis() - anim.getStartTime();
                // wait at most 400 ms plus one frame
                delay = Math.min(delay, 400L);
                delay += FRAME_LENGTH;
                getView().postDelayed(runnable, delay);
                return;
            }
        }
        runnable.run();
    }

    // one frame at 30 fps
    private static final long FRAME_LENGTH = 1000 / 30;
}
