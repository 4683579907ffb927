package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;

/**
 * Shows a web page passed in the "url" extra; when a "store_id" extra is present it also shows the
 * store's name, domain and favorite toggle.
 */
public class WebViewActivity extends FavoriteAwareActivity {

    private WebView webView;
    private View favoriteButton;
    private int storeId;

    @Override
    public AssetManager getAssets() {
        // Only on API level 22, assets come from the Resources object instead of the default
        // lookup; every other level keeps the inherited behavior.
        if (Build.VERSION.SDK_INT == 22) {
            return this.getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_site);

        AppUtils.lockOrientation(this);

        // get the url from the intent
        String url = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }

        // if no url gotten close the activity
        if (TextUtils.isEmpty(url)) {
            // A missing or empty url closes the screen at once, which goes through finish() and
            // may open the main screen if this is the task root.
            finish();
            return;
        }

        // Replace http by https
        url = url.replaceFirst("http://", "https://");

        // Get the store id to manage favorites
        storeId = getIntent().getIntExtra("store_id", -1);

        // get the store's name from the intent
        String name = getIntent().getStringExtra("title");

        // set the listener for the back button
        findViewById(R.id.imageViewLeft).setOnClickListener(v -> finish());

        // get the favorite button
        favoriteButton = findViewById(R.id.imageViewRight);

        // find the views
        webView = findViewById(R.id.webview);

        // Find the open in browser view
        TextView openInBrowser = findViewById(R.id.openInBrowser);

        // Enable javascript
        webView.getSettings().setJavaScriptEnabled(true);

        // Parse the url
        final Uri uri = Uri.parse(url);

        // Set a WebViewClient for local browsing
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        // load the url
        webView.loadUrl(url);

        // Set the text and click listener to open in browser
        openInBrowser.setText(App.translations().getSTOREPAGEWEBSITEOPENINBROWSER());
        // The lambda needs an effectively final copy because url is reassigned above; this copy
        // holds the https version.
        String finalUrl = url;
        openInBrowser.setOnClickListener(v -> {
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                    ClickStreamPage.CLICK_OUT_STORE, storeId);
            AppUtils.openWebPage(finalUrl);
        });

        // -1 is the default when no store id was passed, so the store header and favorite toggle
        // stay hidden.
        if (storeId != -1) {
            // get the title view and url text view
            TextView textViewTitle = findViewById(R.id.textViewTitle);
            TextView textViewUrl = findViewById(R.id.urlText);

            // make both visible
            textViewTitle.setVisibility(View.VISIBLE);
            textViewUrl.setVisibility(View.VISIBLE);

            // set the title of the store
            textViewTitle.setText(name);

            // set the url of the website
            textViewUrl.setText(uri.getAuthority());

            // set a click listener to navigate to the store page
            textViewTitle.setOnClickListener(v -> {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_NAME
                        .getStringValue());
                startActivity(ActivityModes.getIntent("view_store", storeId));
            });

            // Set the initial state of the favorite button
            favoriteButton.setSelected(RealmRuntime.getFavoriteStoreIds().contains(storeId));

            // Set the click listener on the favorite button
            favoriteButton.setOnClickListener(v ->
                    changeFavoriteState(new TypeStore(storeId, name)));
        } else {
            // If the store id is not set there is no sense to show the favorite button
            favoriteButton.setVisibility(View.GONE);
        }

        // get the loading view
        loadingView = findViewById(R.id.progressBarLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the web view page is recorded again each time,
        // with -1 when no store is linked.
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                ClickStreamPage.WEB_VIEW, storeId);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // get the url
        String url = intent.getStringExtra("url");

        // if the url is not empty, load it in the webview
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Recreates the activity.
     */
    @Override
    protected void connectedToNetwork() {
        // recreate
        recreate();
    }

    /**
     * Called when the user clicks on one of the hardware keys.
     *
     * @param keyCode the keycode
     * @param event   the KeyEvent
     * @return true if consumed, else otherwise
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key steps through the WebView history first and closes the screen only when no
        // history is left; returning true stops super from also handling it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // check for the back key
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // if the webview can go back, go back
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

                // event consumed, return true
                return true;
            }
        }

        // not consumed, call super to handle other keys
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 favoriteItem) {
        // favoriteButton is null if onCreate returned early on an empty url.
        if (favoriteButton != null) {
            favoriteButton.setSelected(RealmRuntime.getFavoriteStoreIds().contains(storeId));
        }
    }

    /**
     * Closes the activity.<br>
     */
    @Override
    public void finish() {

        // The back click-stream section is recorded on every close, including the early close in
        // onCreate and the close from the header back button.
        super.finish();

        // update the click stream source manager
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK
                .getStringValue());

        // if this is the root of the task, go to the main activity
        if (isTaskRoot()) {
            // When this screen was opened on its own, such as from an external link, closing it
            // opens the main screen in a new task instead of leaving the app.
            startActivity(new Intent(App.getAppContext(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
