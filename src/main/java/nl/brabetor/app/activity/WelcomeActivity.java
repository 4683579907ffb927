/*
 * Shows the sign-in choice screen and returns RESULT_OK to its caller with extras copied from the
 * intent that started it. The user can log in by email (request 1000), register (1001), use Google
 * (1010) or Facebook, or skip as a guest when the VISIBLE_CHECK extra is false. A third-party
 * token goes through continueViaThirdParty, then downloadDataAndNext, which refreshes push
 * registration and favorites before goToNextViaThirdParty sets the result and finishes. The
 * overridden finish may first add stores to favorites and open a forwarded activity, depending on
 * the loggedIn and registered flags that the result paths set.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.analytics.Analytics;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.LoaderInterface;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.RetryManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.listener.PushNotificationCallBack;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class WelcomeActivity extends UIAwareActivity {
    /**
     * Both flags are set to true together, only after the favorites download succeeds;
     * goToNextViaThirdParty does nothing until both are true.
     */
    boolean isStoresDownloaded;
    boolean isPagesDownloaded;
    private View buttonGuestFavorite;
    /**
     * Login Facebook
     */
    private CallbackManager callbackManager;
    /**
     * Facebook SDK button that owns the login flow; the visible custom Facebook button forwards
     * its clicks here.
     */
    private LoginButton facebookLoginButton;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated.
        AppUtils.lockOrientation(WelcomeActivity.this);
        loggedIn = false;
        setContentView(R.layout.welcome_layout_new);
        setupActivity();
        // Must run after setupActivity, because it uses buttonGuestFavorite, startIntent and
        // check, which setupActivity assigns.
        setButtonVisibility(check);
        // Both flags start false, so finish() opens the forwarded component unless a login or
        // registration path sets one of them.
        registered = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A page view is recorded on every resume that ClickStreamHelper allows, not only on the
        // first creation.
        if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.LOGIN_POPUP)) {
            trackPageView();
        }
    }


    /**
     * Binds views, reads the start intent and translations, and wires all four sign-in paths to
     * their handlers.
     */
    private void setupActivity() {
        pushRequestController = new PushRequestController();

        title = findViewById(R.id.title);
        textViewDescriptions = findViewById(R.id.textViewDescription);
        description = findViewById(R.id.description);
        loadingView = findViewById(R.id.main_progress);

        startIntent = getIntent();
        translate = App.getInstance().getTranslationModel();
        // Absent extra defaults to false, which leaves the guest (skip) button visible.
        check = startIntent.getBooleanExtra(Tag.VISIBLE_CHECK, false);

        // generate keyhash
        try {
            // Computes a SHA digest of each signing certificate of the package and logs it in
            // Base64; any failure is logged and ignored, so setup continues.
            PackageInfo info = getPackageManager().getPackageInfo("nl.brabetor.app", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Throwable e) {
            Log.e(TAG, "onCreate: " + e.getMessage());
        }

        //  Facebook
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton = findViewById(R.id.loginFacebook);
        facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
        // The callback is invoked only when callbackManager receives the activity result forwarded
        // in onActivityResult.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token and app id go to the backend; the Google path passes
                // null for the app id.
                continueViaThirdParty(loginResult.getAccessToken().getToken(), FACEBOOK_AUTH_URL, getString(R.string.facebook_app_id));
                // Clears the SDK's Facebook session right after handing off the token; the app's
                // own session comes from the backend response.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        //Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        // The client requests an ID token for the web client id plus the email, and
        // onActivityResult sends that ID token to the backend.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Google sign in button
        ((FrameLayout) findViewById(R.id.loginGoogle)).setOnClickListener(v -> signInViaGoogle());

        TextView buttonRegisterGoogle = findViewById(R.id.buttonRegisterGoogle);
        // A null transformation turns off the button's default all-caps rendering, so translated
        // text shows exactly as given.
        buttonRegisterGoogle.setTransformationMethod(null);
        buttonRegisterGoogle.setText(translate.getMap().CONTINUE_WITH_GOOGLE);

        // Sign in
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonLogin.setTransformationMethod(null);
        buttonLogin.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        buttonLogin.setOnClickListener(v -> goToLogin());

        // Continue with Facebook
        buttonRegisterFacebook = findViewById(R.id.buttonRegisterFacebook);
        buttonRegisterFacebook.setTransformationMethod(null);
        // The click listener sits on the parent layout and triggers the hidden LoginButton via
        // callOnClick.
        buttonRegisterFacebook.setText(getTextByKey(LoginEnum.MET_FACEBOOK.getValue(), translate));
        ((ViewGroup) buttonRegisterFacebook.getParent()).setOnClickListener(v -> facebookLoginButton.callOnClick());

        // Guest favorite
        buttonGuestFavorite = findViewById(R.id.btnGuestFavorite);
        TextView btnGuestFavoriteText = findViewById(R.id.btnGuestFavoriteText);
        btnGuestFavoriteText.setText(getTextByKey(LoginEnum.OVERSLAAN.getValue(), translate));

        // Register button text
        TextView buttonRegisterText = findViewById(R.id.buttonRegisterText);
        buttonRegisterText.setText(getTextByKey(LoginEnum.ACCOUNT_AANMAKEN.getValue(), translate));

        textViewDescriptions.setText(getTextByKey(LoginEnum.DOOR_TE.getValue(), translate));
        title.setText(getTextByKey(LoginEnum.WELKOM_BIJ.getValue(), translate));
        description.setText(getTextByKey(LoginEnum.WIL_JE.getValue(), translate));
        // Register
        findViewById(R.id.buttonRegister).setOnClickListener(v -> goToRegister());

        if (isStoresDownloaded && isPagesDownloaded && isFinishing()) {
            System.out.println("isStoresDownloaded && isPagesDownloaded && this.isFinishing()");
        }
    }


    /**
     * When check is true the guest button is hidden; otherwise clicking it finishes with a result
     * that carries the caller's context.
     */
    private void setButtonVisibility(boolean check) {
        if (check) {
            buttonGuestFavorite.setVisibility(View.GONE);
        } else {
            buttonGuestFavorite.setVisibility(View.VISIBLE);

            buttonGuestFavorite.setOnClickListener(v -> {
                // A zero default means "absent", so only non-zero ids and positions are copied;
                // keywordId is always copied, defaulting to -1.
                int sid = startIntent.getIntExtra("storeId", 0);
                int pagePos = startIntent.getIntExtra("pagePosition", 0);
                int pid = startIntent.getIntExtra("pageId", 0);
                String storeName = startIntent.getStringExtra("storeName");
                TypeStoreSimple storeInfo = startIntent.getParcelableExtra("store_info");
                Intent intent = new Intent();
                if (storeInfo != null) {
                    intent.putExtra("store_info", storeInfo);
                }
                intent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
                if (sid != 0) {
                    intent.putExtra("storeId", sid);
                }
                if (pagePos != 0) {
                    intent.putExtra("pagePosition", pagePos);
                }
                if (pid != 0) {
                    intent.putExtra("pageId", pid);
                }
                if (storeName != null && !storeName.isEmpty()) {
                    intent.putExtra("storeName", storeName);
                }

                // The click stream source is set before finish so the next screen records the
                // guest button as its origin.
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.GUEST_BTN.getStringValue());

                setResult(RESULT_OK, intent);
                finish();
            });
        }
    }

    /**
     * Signs in to the backend with a provider token; authUrl selects the provider endpoint and the
     * failure dialog.
     */
    private void continueViaThirdParty(String accessToken, String authUrl, String facebookAppId) {
        // Takes the second path segment as the provider name, e.g. "auth/google" splits into
        // ["auth","google"], giving "google" for analytics.
        String thirdPartyName = authUrl.split("/")[1];
        // Posted to the UI thread so the spinner shows even when this is called from an SDK
        // callback.
        runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));

        RetryManager.observe(new LoaderInterface.IMPL<ModelUserInfo>() {
            @Override
            public void execute(BaseCallback<ModelUserInfo> inner) {
                AuthRequestManager.getInstance().loginViaThirdParty(accessToken, inner, authUrl, facebookAppId);
            }

            @Override
            public void onSuccess(ModelUserInfo response, int sourceCode) {
                // The returned user info is stored before the profile fetch and the favorites
                // download start.
                User.getInstance(App.getAppContext()).updateUserInfo(response);
                // Runs asynchronously in parallel with downloadDataAndNext, and its result lands
                // in userProfile.
                getProfile();
                downloadDataAndNext(authUrl);

                Analytics.sendThirdPartyLogin(response.getUser_profile().getId(), thirdPartyName);
            }

            @Override
            public void onFailure(String errorResponce, int stateCode) {
                // On failure the spinner is hidden and the dialog is chosen by comparing authUrl
                // with the two provider constants.
                loadingView.setVisibility(View.GONE);
                if (authUrl.equals(FACEBOOK_AUTH_URL)) {
                    showFailedFacebookLoginAlertDialog();
                }

                if (authUrl.equals(GOOGLE_AUTH_URL)) {
                    showFailedGoogleLoginAlertDialog();
                }
            }
        }, this);
    }

    private void showFailedFacebookLoginAlertDialog() {
        AlertDialogHelper.createAndShowAlertDialog(
                this,
                translate.getMap().LOGIN_FAILED_TITLE,
                translate.getMap().FACEBOOK_LOGIN_ERROR_MESSAGE,
                null,
                translate.getMap().getACCEPT(),
                null,
                null,
                true
        );
    }

    private void showFailedGoogleLoginAlertDialog() {
        AlertDialogHelper.createAndShowAlertDialog(
                this,
                translate.getMap().LOGIN_FAILED_TITLE,
                translate.getMap().GOOGLE_LOGIN_ERROR_MESSAGE,
                null,
                translate.getMap().getACCEPT(),
                null,
                null,
                true
        );
    }

    private void signInViaGoogle() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 1010 routes the result to the Google branch of onActivityResult.
        startActivityForResult(signInIntent, 1010);
    }

    /**
     * Deletes the stored push registration, downloads favorites, and only on success re-registers
     * push and moves on.
     */
    private void downloadDataAndNext(String authUrl) {
        deletePushNotification();

        RetryManager.observe(new LoaderInterface.IMPL<Void>() {
            @Override
            public void execute(BaseCallback<Void> inner) {
                APIExtended.downloadFavorites(inner);
            }

            @Override
            public void onSuccess(Void response, int sourceCode) {
                // registerFirebase uses the controller that deletePushNotification created just
                // before.
                registerFirebase();
                isPagesDownloaded = true;
                isStoresDownloaded = true;
                goToNextViaThirdParty(authUrl);
            }
        }, this);
    }

    /**
     * The stored push token fills both token fields of the model; the delete response is ignored.
     */
    private void deletePushNotification() {
        String token;
        token = SharedPreferencesHelper.getString(this, SharedPreferenceKeys.PUSH_ID_KEY);
        // Replaces the controller created in setupActivity.
        pushRequestController = new PushRequestController();
        PushNotificationModel pm = new PushNotificationModel("android", token, "firebase", token);
        pushRequestController.delete(this, pm, new PushNotificationCallBack() {
            @Override
            public void onResponse(Object response, String error) {
            }
        });
    }

    /**
     * Builds the caller's result after a third-party login; unlike the guest path, storeId and
     * storeName are not forwarded.
     */
    private void goToNextViaThirdParty(String authUrl) {
        if (isStoresDownloaded && isPagesDownloaded) {
            runOnUiThread(() -> loadingView.setVisibility(View.GONE));
            int pagePos = startIntent.getIntExtra("pagePosition", 0);
            int pid = startIntent.getIntExtra("pageId", 0);
            TypeStoreSimple storeInfo = startIntent.getParcelableExtra("store_info");
            Intent intent = new Intent();
            if (storeInfo != null) {
                intent.putExtra("store_info", storeInfo);
            }
            intent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
            if (pagePos != 0) {
                intent.putExtra("pagePosition", pagePos);
            }
            if (pid != 0) {
                intent.putExtra("pageId", pid);
            }

            // The source is picked from authUrl; any other value records an empty source.
            String sourceValue;
            if (authUrl.equals(GOOGLE_AUTH_URL)) {
                sourceValue = ClickStreamSourceSection.GOOGLE_LOGIN.getStringValue();
            } else if (authUrl.equals(FACEBOOK_AUTH_URL)) {
                sourceValue = ClickStreamSourceSection.FACEBOOK_LOGIN.getStringValue();
            } else {
                sourceValue = "";
            }
            ClickStreamSourceManager.updateClickStreamSource(sourceValue);

            // The result is set before finish() so the caller receives it.
            setResult(RESULT_OK, intent);
            finish();
            // the profile is loaded asynchronously and may not have arrived yet
            if (userProfile != null && userProfile.getCompletenessScore() != 100) {
                // loggedIn is read by the favorites callback in the overridden finish when that
                // callback runs, not when finish() is called.
                loggedIn = true;
                // Opens ActivityModes mode 4 with "logged_in" when the loaded profile's
                // completeness score is below or above 100.
                startActivity(ActivityModes.getIntent("logged_in", 4).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }

    }

    /**
     * Re-registers the push token after favorites are downloaded; the response is ignored.
     */
    private void registerFirebase() {
        String token;
        token = SharedPreferencesHelper.getString(this, SharedPreferenceKeys.PUSH_ID_KEY);
        PushNotificationModel pm = new PushNotificationModel("android", token, "firebase", token);
        pushRequestController.register(pm, new PushNotificationCallBack() {
            @Override
            public void onResponse(Object o, String s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back records BACK as the source and then finishes with the slide-down exit animation.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, 1000);
    }

    private void goToRegister() {
        Intent i = new Intent(this, RegPage1Activity.class);
        startActivityForResult(i, 1001);
    }

    /**
     * Dispatches results from email login (1000), registration (1001) and Google sign-in (1010).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the Facebook LoginButton callback receives its own
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // After email login the result forwards store, page and keyword extras, and a null
        // storeName becomes "".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String storeName = startIntent.getStringExtra("storeName");
            int sid = startIntent.getIntExtra("storeId", 0);
            int pagePos = startIntent.getIntExtra("pagePosition", 0);
            int pid = startIntent.getIntExtra("pageId", 0);
            TypeStoreSimple storeInfo = startIntent.getParcelableExtra("store_info");
            Intent intent = new Intent();
            if (storeInfo != null) {
                intent.putExtra("store_info", storeInfo);
            }
            intent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
            if (sid != 0) {
                intent.putExtra("storeId", sid);
            }
            if (pagePos != 0) {
                intent.putExtra("pagePosition", pagePos);
            }
            if (pid != 0) {
                intent.putExtra("pageId", pid);
            }

            if (storeName == null) {
                storeName = "";
            }

            intent.putExtra("storeName", storeName);

            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.LOGIN.getStringValue());

            setResult(RESULT_OK, intent);
            finish();
            if (data != null && data.getExtras() != null) {
                // A missing score reads as 0 from the Bundle, so it counts as not 100 and the
                // ActivityModes screen opens.
                int p = data.getExtras().getInt(Tag.USER_PROFILE_COMPLETENESS_SCORE);
                if (p != 100) {
                    // A missing "logged_in" extra gives false, so the favorites callback in
                    // finish() may still open the forwarded component.
                    loggedIn = data.getExtras().getBoolean("logged_in");
                    startActivity(ActivityModes.getIntent("logged_in", 4).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        }

        // After registration the result carries keywordId, store_info, storeId and storeName, and
        // the "registered" mode screen is opened after finishing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("keywordId", startIntent.getIntExtra("keywordId", -1));
            String storeName = startIntent.getStringExtra("storeName");
            int sid = startIntent.getIntExtra("storeId", 0);

            int pagePos = startIntent.getIntExtra("pagePosition", 0);
            int pid = startIntent.getIntExtra("pageId", 0);

            TypeStoreSimple storeInfo = startIntent.getParcelableExtra("store_info");
            if (storeInfo != null) {
                intent.putExtra("store_info", storeInfo);
            }
            if (sid != 0) {
                intent.putExtra("storeId", sid);
            }
            if (storeName == null) {
                storeName = "";
            }
            intent.putExtra("storeName", storeName);


            if (data != null && data.getExtras() != null) {
                // A missing "registered" extra leaves the flag false.
                registered = data.getExtras().getBoolean("registered");
            }
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.REGISTER.getStringValue());
            setResult(RESULT_OK, intent);
            finish();
            startActivity(ActivityModes.getIntent("registered", 4).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));

        }

        // Handled for any result code; getResult throws ApiException when sign-in did not succeed,
        // which shows the Google failure dialog.
        if (requestCode == 1010) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                continueViaThirdParty(idToken, GOOGLE_AUTH_URL, null);
            } catch (ApiException e) {
                showFailedGoogleLoginAlertDialog();
            }
        }

    }

    /**
     * Maps a LoginEnum value to its translated string; returns the key itself when the model is
     * null, the key is unmatched or the translation is null.
     */
    private String getTextByKey(String value, TranslationResponseModel translationModel) {

        String text = null;
        if (translationModel != null) {

            if (LoginEnum.INLOGGEN.getValue().equals(value)) {
                text = translationModel.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.WELKOM_BIJ.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTWELCOME();
            } else if (LoginEnum.ALTIJD_ALS.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTINFO1();
            } else if (LoginEnum.EXCLUSIVE_DEALS.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTINFO2();
            } else if (LoginEnum.BEWAAR_FOLDERS.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTINFO3();
            } else if (LoginEnum.MET_FACEBOOK.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTFACEBOOKBUTTON();
            } else if (LoginEnum.ACCOUNT_AANMAKEN.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTCREATEACCOUNTBUTTON();
            } else if (LoginEnum.DOOR_TE.getValue().equals(value)) {
                text = translationModel.getMap().getLOGINSTARTDISCLAIMER();
            } else if (LoginEnum.OVERSLAAN.getValue().equals(value)) {
                text = translationModel.getMap().getLOGIN_SKIP_BUTTON2();
            } else if (LoginEnum.WIL_JE.getValue().equals(value)) {
                text = translationModel.getMap().getLOGIN_DESCRIPTION();
            }
        }

        // Example: if getSETTINGSLOGIN() returns null, the login button shows
        // LoginEnum.INLOGGEN.getValue() as its label.
        return text != null ? text : value;
    }

    /**
     * With the "_direct" extra and a non-empty "_ids" list, closing waits for the stores to be
     * added to favorites; otherwise the activity closes at once.
     */
    @Override
    public void finish() {
        if (getIntent() != null && getIntent().getBooleanExtra("_direct", false)) {
            final String forwardComponent = getIntent().getStringExtra("forward_component");
            final ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("_ids");

            // An empty id list skips the network call and finishes immediately.
            if (Utility.isEmpty(ids)) {
                super.finish();
                return;
            }
            // Success and failure take the same path, so the forwarded component can open even
            // when adding favorites fails.
            RequestManager.addStoresToFavorites(this, ids, wrap(new SimpleNetCallback<List<Integer>>() {
                @Override
                public void onSuccess(List<Integer> response, int dataSourceCode) {
                    if (!loggedIn && !registered) {
                        tryOpenNextActivity(forwardComponent);
                    }
                    // Calls the superclass finish directly, because calling finish() here would
                    // re-enter this override and send the request again.
                    WelcomeActivity.super.finish();
                }

                @Override
                public void onFailure(Object error, String message, int statusCode) {
                    if (!loggedIn && !registered) {
                        tryOpenNextActivity(forwardComponent);
                    }
                    WelcomeActivity.super.finish();
                }
            }));
        } else {
            super.finish();
        }
    }

    /**
     * Resolves the component by class name at run time; an empty name or an unknown class leaves
     * navigation unchanged.
     */
    private void tryOpenNextActivity(String forwardComponent) {
        if (!TextUtils.isEmpty(forwardComponent)) {
            try {
                startActivity(new Intent(this, Class.forName(forwardComponent)));
            } catch (ClassNotFoundException ignore) {
            }
        }
    }

    private void finishActivity() {
        finish();
        // Applied right after finish so the closing screen slides down.
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
    }

    /**
     * Both progress helpers post to the UI thread, so they can be called from network callbacks.
     */
    public void showProgress() {
        runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));
    }

    public void hideProgress() {
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }

    /**
     * Fetches the profile into userProfile; a null response keeps the previous value.
     */
    public void getProfile() {
        APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
            @Override
            public void onSuccess(ModelGetProfile response, int dataSourceCode) {
                if (response != null) {
                    userProfile = response;
                }

            }
        });
    }


    /**
     * The order matters: the page view is logged with the previous source, and then LOGIN_POPUP
     * becomes the source for later screens.
     */
    public void trackPageView() {
        ClickStreamHelper.registerPageView(ClickStreamPage.LOGIN_POPUP,
                ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.LOGIN_POPUP);
    }

    /**
     * Widgets
     */
    private TextView textViewDescriptions;
    private TextView description;
    private TextView title;
    private TextView buttonLogin;
    private TextView buttonRegisterFacebook;
    private final String TAG = WelcomeActivity.class.getName();
    /**
     * Set in setupActivity and read by every result-building path to copy the caller's extras.
     */
    Intent startIntent;

    /**
     * Data
     */
    private TranslationResponseModel translate;
    /**
     * Copy of the VISIBLE_CHECK extra; true hides the guest button.
     */
    private boolean check;
    /**
     * True once a login path opens the profile-completion screen, which stops finish() from
     * opening the forwarded component.
     */
    private boolean loggedIn;
    /**
     * Filled asynchronously by getProfile, and remains null until the request succeeds.
     */
    private ModelGetProfile userProfile;
    private boolean registered;
    private PushRequestController pushRequestController;

    /**
     * constant
     */
    private final String GOOGLE_AUTH_URL = "auth/google";
    /**
     * Compared with equals to choose the failure dialog and the click stream source; the segment
     * after "/" is the analytics provider name.
     */
    private final String FACEBOOK_AUTH_URL = "auth/facebook";

}
