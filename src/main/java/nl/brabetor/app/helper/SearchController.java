package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.fragment.SearchFragment;
import nl.brabetor.app.interfaces.TextChangeListener;

/**
 * Drives the search bar of a screen: the input box, the search, clear and back buttons, and the
 * SearchFragment that is laid over the screen's content (in R.id.search_container, tag
 * "SearchFragment") while a search is open.
 */
public class SearchController {

    public interface FragmentManagerProvider {
        FragmentManager get();
    }

    private static final String SEARCH_FRAGMENT_TAG = "SearchFragment";
    // Typing is debounced: only the last change within this time reaches the search fragment.
    private static final long SEARCH_DELAY = 300L;

    public final EditText inputBox;
    public final View searchButton;
    private final View clearButton;
    private final View backButton;

    private final FragmentManagerProvider fragmentManagerProvider;
    private ClickStreamPage pageSearchingOn;
    // Bars that only show the input box while searching hide it again on close.
    private final boolean inputBoxHiddenWhenClosed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String query = s.toString();
            if (clearButton != null) {
                clearButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
            }
            onQuery(query);

            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> deliverQuery(query), SEARCH_DELAY);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public SearchController(View parent, FragmentManagerProvider fragmentManagerProvider, ClickStreamPage page) {
        this.fragmentManagerProvider = fragmentManagerProvider;
        this.pageSearchingOn = page;

        inputBox = parent.findViewById(R.id.app_bar_search);
        searchButton = parent.findViewById(R.id.search_button);
        clearButton = parent.findViewById(R.id.clear_search);
        backButton = parent.findViewById(R.id.search_back);

        inputBoxHiddenWhenClosed = inputBox.getVisibility() != View.VISIBLE;

        inputBox.addTextChangedListener(queryWatcher);
        if (clearButton != null) {
            clearButton.setVisibility(inputBox.getText().length() > 0 ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener(v -> inputBox.setText(""));
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(v -> openSearch());
        }
        if (backButton != null) {
            backButton.setOnClickListener(v -> closeAndClearSearch());
        }

        // A search fragment kept by the fragment manager (e.g. after the view was rebuilt) is still
        // open, so the bar is put back into its searching state and the fragment is reconnected.
        SearchFragment opened = findSearchFragment();
        if (opened != null) {
            connect(opened);
            showSearchingBar(true);
        }
    }

    public void setPageSearchingOn(ClickStreamPage page) {
        this.pageSearchingOn = page;
    }

    /**
     * Called on every change of the input text, before the debounce; the default does nothing.
     */
    public void onQuery(String query) {
    }

    /**
     * The fragment laid over the content while searching; overridden to search something else.
     */
    protected SearchFragment getSearchFragment() {
        return new SearchFragment();
    }

    public boolean isOpened() {
        return findSearchFragment() != null;
    }

    public void openSearch() {
        openSearch(true);
    }

    public void openSearch(boolean requestFocus) {
        FragmentManager fm = fragmentManagerProvider.get();
        if (findSearchFragment() == null && !fm.isStateSaved()) {
            SearchFragment fragment = getSearchFragment();
            // The current text is stored before the view exists; the fragment replays it once its
            // view is created.
            fragment.setQuery(inputBox.getText().toString());
            connect(fragment);
            fm.beginTransaction()
                    .add(R.id.search_container, fragment, SEARCH_FRAGMENT_TAG)
                    .commitNow();
        }

        showSearchingBar(true);

        if (requestFocus) {
            inputBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) inputBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void closeSearch() {
        handler.removeCallbacksAndMessages(null);
        FragmentManager fm = fragmentManagerProvider.get();
        Fragment fragment = fm.findFragmentByTag(SEARCH_FRAGMENT_TAG);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

        showSearchingBar(false);
        inputBox.clearFocus();
        hideKeyboard();
    }

    public void closeAndClearSearch() {
        inputBox.setText("");
        if (isOpened()) {
            closeSearch();
        }
    }

    /**
     * Back closes an open search first; returns false when there was nothing to close.
     */
    public boolean onBackPressed() {
        if (isOpened()) {
            closeAndClearSearch();
            return true;
        }
        return false;
    }

    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        inputBox.removeTextChangedListener(queryWatcher);
    }

    private void deliverQuery(String query) {
        SearchFragment fragment = findSearchFragment();
        if (fragment == null) {
            return;
        }
        fragment.setQuery(query);

        // Only queries that really hit the search endpoint (two or more characters) are reported.
        String trimmed = query.trim();
        if (trimmed.length() > 1) {
            ClickStreamHelper.registerSearchImpression(ClickStreamName.SUGGEST, pageSearchingOn, trimmed);
        }
    }

    private void connect(SearchFragment fragment) {
        // A tapped suggestion comes back as text; writing it into the box runs the normal query
        // path.
        fragment.setTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputBox.setText(s);
                inputBox.setSelection(inputBox.getText().length());
            }
        });
    }

    private SearchFragment findSearchFragment() {
        Fragment fragment = fragmentManagerProvider.get().findFragmentByTag(SEARCH_FRAGMENT_TAG);
        return fragment instanceof SearchFragment ? (SearchFragment) fragment : null;
    }

    private void showSearchingBar(boolean searching) {
        if (inputBoxHiddenWhenClosed) {
            inputBox.setVisibility(searching ? View.VISIBLE : View.GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(searching ? View.VISIBLE : View.GONE);
        }
        if (searchButton != null) {
            searchButton.setVisibility(searching ? View.GONE : View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        Context context = inputBox.getContext();
        if (context instanceof Activity) {
            ViewUtil.hideKeyBoard((Activity) context);
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
            }
        }
    }
}
