package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.application.App;
import nl.brabetor.app.viewpager.FragmentPagerAdapterBase;

/**
 * View, screen and keyboard helpers.
 */
public class ViewUtil {

    // Units

    /**
     * Density-independent pixels to pixels, rounded: 16 dp on a 3x screen gives 48.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Pixels to density-independent pixels, rounded: 48 px on a 3x screen gives 16.
     */
    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    // Screen

    /**
     * A screen whose smallest side is at least 600 dp counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Phones are kept in portrait; tablets may rotate.
     */
    public static boolean isPortraitOnly(Activity activity) {
        return !isTablet(activity);
    }

    // Views

    public static void removeSelfFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * True when target is root itself or lies somewhere inside it. A null root is never a match.
     */
    public static boolean isViewInHierarchy(View root, View target) {
        if (root == null || target == null) {
            return false;
        }
        View view = target;
        while (view != null) {
            if (view == root) {
                return true;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    /**
     * The view's bounds in the coordinates of the activity's window content, the same space a
     * view drawn over the whole activity uses.
     */
    public static Rect getViewBoundsInActivity(Activity activity, View view) {
        int[] viewLocation = new int[2];
        int[] rootLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        activity.getWindow().getDecorView().getLocationInWindow(rootLocation);
        int left = viewLocation[0] - rootLocation[0];
        int top = viewLocation[1] - rootLocation[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * Runs the job now, or after the current pass when the RecyclerView is computing a layout,
     * where changing the adapter would throw.
     */
    public static void postJobInRecyclerView(Runnable job, RecyclerView recyclerView) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(job);
        } else {
            job.run();
        }
    }

    public static void hideKeyBoard(Activity activity) {
        hideKeyBoard(activity, false);
    }

    /**
     * Hides the soft keyboard of the focused view; with clearFocus the view also loses focus, so
     * the keyboard does not come back on its own.
     */
    public static void hideKeyBoard(Activity activity, boolean clearFocus) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        View tokenView = focused != null ? focused : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
        }
        if (clearFocus && focused != null) {
            focused.clearFocus();
        }
    }

    // Intents

    /**
     * The boolean extra, false when the intent is null or lacks it.
     */
    public static boolean getBoolean(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    // Fragments

    /**
     * Pops the fragment's child back stack down to its first, root child. Ignored once state is
     * saved, because popping then would throw.
     */
    public static void popAllFragments(Fragment fragment) {
        FragmentManager fm = fragment.getChildFragmentManager();
        if (fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return;
        }
        fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // Tabs and titles

    /**
     * Binds the tab bar to the pager: one tab per page, with the adapter's title and icon. The
     * tab layout rebuilds its tabs when the adapter changes, so the icons are set again after
     * each change.
     */
    public static void configureTabs(TabLayout tabLayout, ViewPager viewPager, FragmentPagerAdapterBase adapter) {
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        applyTabIcons(tabLayout, adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                tabLayout.post(() -> applyTabIcons(tabLayout, adapter));
            }
        });
    }

    private static void applyTabIcons(TabLayout tabLayout, FragmentPagerAdapterBase adapter) {
        for (int i = 0; i < tabLayout.getTabCount() && i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(adapter.getPageIcon(i));
            }
        }
    }

    /**
     * Shows a badge on the tab's icon: a number, or a dot when the text is blank.
     */
    public static void setBadge(int index, TabLayout tabLayout, String text) {
        BadgeDrawable badge = getTabBadge(index, tabLayout);
        if (badge == null) {
            return;
        }
        String count = text == null ? "" : text.trim();
        if (count.isEmpty()) {
            badge.clearNumber();
        } else {
            badge.setNumber(Integer.parseInt(count));
        }
        badge.setVisible(true);
    }

    public static void hideBadge(int index, TabLayout tabLayout) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null && tab.getTag() instanceof BadgeDrawable) {
            ((BadgeDrawable) tab.getTag()).setVisible(false);
        }
    }

    /**
     * The tabs use a custom view, which the tab layout does not give badges, so the badge is
     * attached to the custom view's icon here and kept as the tab's tag.
     */
    private static BadgeDrawable getTabBadge(int index, TabLayout tabLayout) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            return null;
        }
        if (tab.getTag() instanceof BadgeDrawable) {
            return (BadgeDrawable) tab.getTag();
        }
        View anchor = tab.getCustomView() != null ? tab.getCustomView().findViewById(android.R.id.icon) : null;
        if (anchor == null) {
            anchor = tab.getCustomView() != null ? tab.getCustomView() : tab.view;
        }
        BadgeDrawable badge = BadgeDrawable.create(tabLayout.getContext());
        // The badge sits over the icon's top corner, outside the icon's bounds; moved down a little
        // so that a number stays inside the tab bar.
        badge.setVerticalOffset(dpToPx(6));
        if (anchor.getParent() instanceof ViewGroup) {
            ((ViewGroup) anchor.getParent()).setClipChildren(false);
            ((ViewGroup) anchor.getParent()).setClipToPadding(false);
        }
        View finalAnchor = anchor;
        anchor.post(() -> BadgeUtils.attachBadgeDrawable(badge, finalAnchor, null));
        tab.setTag(badge);
        return badge;
    }

    /**
     * The flyers tab title with its count, for example "Folders (3)".
     */
    public static void setFliersTitle(TextView view, int count) {
        view.setText(countTitle(App.translations().FLYERS, count));
    }

    /**
     * The offers tab title with its count, for example "Aanbiedingen (12)".
     */
    public static void setOffersTitle(TextView view, int count) {
        view.setText(countTitle(App.translations().OFFERS, count));
    }

    private static String countTitle(String title, int count) {
        return title + " (" + count + ")";
    }
}
