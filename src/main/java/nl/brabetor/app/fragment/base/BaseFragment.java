/*
 * Base fragment that wraps network callbacks so results reach the UI only while the hosting
 * activity is alive, and toggles a shared loading view around each wrapped request. Subclasses
 * assign loadingView; BaseTabFragment does so in configureNavBar. Dismiss listeners added from
 * outside are called once on detach with whatever bundle was last passed to setResult, so
 * setResult has to run before the fragment detaches.
 */
package nl.brabetor.app.fragment.base;

import android.os.Bundle;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.interfaces.LoadInterface;
import nl.brabetor.app.interfaces.OnDismissListener;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

public abstract class BaseFragment extends HostAwareFragment {

    /**
     * Progress indicator shown and hidden by showLoading and hideLoading; while it is null, both
     * methods do nothing.
     */
    protected View loadingView;
    public SearchController searchController;
    /**
     * A HashSet, so an equal listener added twice is stored once and the call order on detach is
     * unspecified.
     */
    private Set<OnDismissListener> dismissListeners = new HashSet<>();
    /**
     * Handed to the dismiss listeners on detach; it stays null if setResult was never called.
     */
    private Bundle result;

    protected <T> BaseCallback<T> wrap(BaseCallback<T> callback) {
        return wrap(callback, true);
    }

    /**
     * The loading view is shown at wrap time, in the wrapper's constructor, not when the request
     * is sent.
     */
    protected <T> BaseCallback<T> wrap(BaseCallback<T> callback, boolean showProgress) {
        return new UICallbackWrapper<>(callback, showProgress);
    }

    public <T> void runOnBehalf(LoadInterface<T> li, BaseCallback<T> cb) {
        li.request(wrap(cb));
    }

    public class UICallbackWrapper<T> extends SimpleNetCallback<T> {
        private BaseCallback<T> delegate;

        /**
         * A null delegate is allowed; the wrapper then only hides the loading view when a response
         * arrives.
         */
        private UICallbackWrapper(BaseCallback<T> delegate, boolean shouldShowLoading) {
            this.delegate = delegate;
            if (shouldShowLoading) {
                showLoading();
            }
        }

        public boolean isViewDetached() {
            return getView() == null;
        }

        @Override
        public void onSuccess(T t, int request) {
            // If the activity is gone or finishing, the response is dropped entirely: the loading
            // view stays as it is and the delegate is never called.
            if (getActivity() != null && !getActivity().isFinishing()) {
                hideLoading();
                if (delegate != null) {
                    delegate.onSuccess(t, request);
                }
            }
        }

        @Override
        public void onFailure(Object t, String message, int request) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                hideLoading();
                if (delegate != null) {
                    delegate.onFailure(t, message, request);
                }
            }
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setResult(Bundle arguments) {
        this.result = arguments;
    }

    public void addDismissListener(OnDismissListener listener) {
        this.dismissListeners.add(listener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each listener is removed after it is notified, so a later attach and detach of the same
        // fragment does not notify it again.
        Iterator<OnDismissListener> iterator = dismissListeners.iterator();
        while (iterator.hasNext()) {
            OnDismissListener listener = iterator.next();
            listener.onDismiss(result);
            iterator.remove();
        }
    }
}
