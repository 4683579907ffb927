/*
 * Adds a loading indicator around network callbacks for activities. wrap builds a
 * UICallbackWrapper, whose constructor shows loadingView at once. When the response arrives, the
 * wrapper hides the view and forwards to the original callback, unless the activity is finishing
 * or destroyed. Subclasses must assign loadingView for the indicator to appear.
 */
package nl.brabetor.app.activity;

import android.view.View;

import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;

/**
 * An abstract class that encapsulates common ui logic for the app flow
 */
abstract public class UIAwareActivity extends NetworkAwareActivity {

    protected View loadingView;

    protected <T> BaseCallback<T> wrap(BaseCallback<T> origin) {
        return wrap(origin, true);
    }

    protected <T> BaseCallback<T> wrap(BaseCallback<T> origin, boolean showLoading) {
        return new UICallbackWrapper<T>(origin, showLoading);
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

    public class UICallbackWrapper<T> extends SimpleNetCallback<T> {
        private BaseCallback<T> delegate;

        private UICallbackWrapper(BaseCallback<T> delegate, boolean showLoading) {
            this.delegate = delegate;

            if (showLoading) {
                showLoading();
            }
        }

        @Override
        public void onSuccess(T result, int code) {
            // A response that arrives while the screen is closing is dropped entirely: no view
            // change and no delegate call.
            if (isDestroyed() || isFinishing()) {
                return;
            }

            hideLoading();
            // A null delegate is allowed; the wrapper then only hides the loading view.
            if (delegate != null) {
                delegate.onSuccess(result, code);
            }
        }

        @Override
        public void onFailure(Object failCause, String responseMessage, int code) {
            if (isDestroyed() || isFinishing()) {
                return;
            }

            hideLoading();
            if (delegate != null) {
                delegate.onFailure(failCause, responseMessage, code);
            }
        }
    }
}
