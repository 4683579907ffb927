/*
 * Tab bar that adds double-tap detection on the selected tab and gives each tab a custom item
 * layout. addTabListener wires a Listener into the standard selection callbacks and also into a
 * local list. Touch events are fed to a GestureDetector during interception, and a double tap
 * calls onTabDoubleClicked on every listed Listener with the currently selected tab.
 */
package nl.brabetor.app.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import nl.brabetor.app.R;

public class MainTabLayout extends TabLayout {

    public static abstract class Listener extends TabLayoutAbstractListener {
        protected abstract void onTabDoubleClicked(Tab tab);
    }

    /**
     * Listeners that receive double-tap callbacks, kept without duplicates.
     */
    private final ArrayList<Listener> selectedTabListeners = new ArrayList<>();
    private GestureDetector mGestureDetector;

    public MainTabLayout(Context context) {
        this(context, null);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The selected position is -1 when no tab is selected. In that case no listener is
                // called and the default handler, which returns false, decides.
                int pos = getSelectedTabPosition();
                if (pos >= 0) {
                    for (Listener l : selectedTabListeners) {
                        l.onTabDoubleClicked(getTabAt(pos));
                    }
                    return true;
                }

                return super.onDoubleTap(e);
            }
        });

    }

    /**
     * Each call registers a new selection wrapper. Adding the same Listener twice therefore
     * doubles its selection callbacks, while the double-tap list keeps it only once.
     */
    public void addTabListener(Listener l) {

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                l.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                l.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(Tab tab) {
                l.onTabReselected(tab);
            }
        });

        if (!selectedTabListeners.contains(l))
            selectedTabListeners.add(l);
    }

    //
    // Hier onderscheppen we het double-tap event op de geselecteerde tab.
    //
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns the detector's result, so a handled double tap makes interception return true
        // and takes that gesture away from the tab views. Events the detector does not report as
        // handled continue to the tabs.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected Tab createTabFromPool() {

        // Every tab taken from the pool gets a newly inflated main_bottom_tab_item view. Inflating
        // with a null parent means the root's layout params are not applied.
        Tab tab = super.createTabFromPool();

        // Set custom view
        tab.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.main_bottom_tab_item, null));

        return tab;
    }
}
