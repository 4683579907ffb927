/*
 * Resolves the host callbacks when the fragment attaches and clears them on detach. An activity
 * host is looked up first, then a parent fragment host, which takes precedence. hostCallback is
 * set only for the full HostActivityListener interface, while hostCallbackSimple accepts either
 * interface. A main-looper handler created in onCreate backs runOnUiThread.
 */
package nl.brabetor.app.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.interfaces.HostActivityListener;
import nl.brabetor.app.interfaces.HostListenerBase;

public class HostAwareFragment extends Fragment {

    protected HostActivityListener hostCallback;
    protected HostListenerBase hostCallbackSimple;

    private Handler mainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    protected RecyclerView.RecycledViewPool cachePool() {
        // Returns null when no full host is attached, so callers must handle a missing shared
        // pool.
        return hostCallback != null ? hostCallback.getCachePool() : null;
    }

    /**
     * Must be called after onCreate, because the handler is created there; the runnable is always
     * posted, even when the caller is already on the main thread.
     */
    public final void runOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof HostActivityListener) {
            hostCallbackSimple = hostCallback = (HostActivityListener) context;
        } else if (context instanceof HostListenerBase) {
            hostCallbackSimple = (HostListenerBase) context;
        }

        // Example: if the activity is a full listener but the parent fragment is only a
        // HostListenerBase, hostCallback stays the activity while hostCallbackSimple points to the
        // parent.
        if (getParentFragment() instanceof HostActivityListener) {
            hostCallbackSimple = hostCallback = (HostActivityListener) getParentFragment();
        } else if (getParentFragment() instanceof HostListenerBase) {
            hostCallbackSimple = (HostListenerBase) getParentFragment();
        }

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so BaseFragment's dismiss listeners, which run after
        // super, already see no host.
        hostCallback = null;
        hostCallbackSimple = null;
        super.onDetach();
    }
}
