/*
 * Base bottom sheet that keeps the host activity as a HostActivityListener while attached, finds
 * an optional progress view, and lets subclasses intercept the back button through
 * onBackPressed(Dialog). Callbacks passed through wrap become UICallbackWrapper objects, which
 * show the progress view when created and, on a response, hide it and forward to the original
 * callback only while the fragment has a live activity and a view. Listeners added with
 * addDismissListener get the Bundle given to setResult when the dialog is dismissed, and each is
 * called once.
 */
package nl.brabetor.app.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nl.brabetor.app.R;
import nl.brabetor.app.interfaces.HostActivityListener;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

public abstract class MyBottomDialogFragment extends BottomSheetDialogFragment {
    protected HostActivityListener hostCallback;
    protected View loadingView;
    /**
     * A set, so adding the same listener twice calls it once; call order is not defined.
     */
    private Set<nl.brabetor.app.interfaces.OnDismissListener> dismissListeners = new HashSet();
    /**
     * Null unless setResult was called; handed to every dismiss listener.
     */
    private Bundle result;

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HostActivityListener) {
            this.hostCallback = (HostActivityListener) context;
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(this.getContext(), this.getTheme()) {
            public void onBackPressed() {
                // Returning true from the hook consumes the back press; the default false lets the
                // dialog handle it as usual.
                if (!MyBottomDialogFragment.this.onBackPressed(this)) {
                    super.onBackPressed();
                }
            }
        };
        return dialog;
    }

    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks cannot reach the detached activity.
        this.hostCallback = null;
    }

    public void setResult(Bundle result) {
        this.result = result;
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadingView = view.findViewById(R.id.main_progress);
    }

    public void addDismissListener(nl.brabetor.app.interfaces.OnDismissListener listener) {
        this.dismissListeners.add(listener);
    }

    public void removeDismissListener(nl.brabetor.app.interfaces.OnDismissListener listener) {
        this.dismissListeners.remove(listener);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Iterator iterator = this.dismissListeners.iterator();

        while (iterator.hasNext()) {
            ((nl.brabetor.app.interfaces.OnDismissListener) iterator.next()).onDismiss(this.result);
            // Each listener is removed after its call, so it must register again to hear a later
            // dismiss.
            iterator.remove();
        }

    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> callback) {
        return this.wrap(callback, true);
    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> callback, boolean showLoading) {
        // The loading view appears at wrap time, in the wrapper's constructor, before any request
        // is sent.
        return this.new UICallbackWrapper(callback, showLoading);
    }

    protected void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    protected void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Subclasses return true to keep the dialog from handling back itself.
     */
    protected boolean onBackPressed(Dialog dialog) {
        return false;
    }

    public class UICallbackWrapper<T> extends SimpleNetCallback<T> {
        private BaseCallback<T> delegate;

        private UICallbackWrapper(BaseCallback<T> callback, boolean useLoading) {
            this.delegate = callback;
            if (useLoading) {
                MyBottomDialogFragment.this.showLoading();
            }

        }

        public void onSuccess(T object, int baseUrl) {
            // When the activity is gone or finishing, or the view is destroyed, the response is
            // dropped: the delegate is not called and the loading view is left as it was.
            if (MyBottomDialogFragment.this.getActivity() != null && !MyBottomDialogFragment.this.getActivity().isFinishing() && MyBottomDialogFragment.this.getView() != null) {
                MyBottomDialogFragment.this.hideLoading();
                if (this.delegate != null) {
                    this.delegate.onSuccess(object, baseUrl);
                }

            }
        }

        /**
         * Same lifecycle check as onSuccess; the failure values pass to the delegate unchanged.
         */
        public void onFailure(Object object, String throwable, int responseCode) {
            if (MyBottomDialogFragment.this.getActivity() != null && !MyBottomDialogFragment.this.getActivity().isFinishing() && MyBottomDialogFragment.this.getView() != null) {
                MyBottomDialogFragment.this.hideLoading();
                if (this.delegate != null) {
                    this.delegate.onFailure(object, throwable, responseCode);
                }

            }
        }
    }
}
