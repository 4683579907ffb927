/*
 * Signs a user in with email and password and returns the result to the calling screen. The login
 * button is enabled only while the email passes validation and the password has at least two
 * characters; saved credentials, when there are any, feed an email drop-down that also fills the
 * password. A successful login stores the user info, sends an analytics event and fetches the
 * profile. It then deletes the push registration, downloads favorites and registers push again,
 * and only after that finishes with RESULT_OK plus the profile completeness score. A failed login
 * shows a dialog offering the password reset screen.
 */
package nl.brabetor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.analytics.Analytics;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserLoginForm;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.network.LoaderInterface;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.RetryManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LoginActivity extends NetworkAwareActivity {

    private EditText editTextPassword;
    private TextView buttonForgetPassword, passWord, mail, textViewTitle;
    private TextView buttonLogin;
    private AutoCompleteTextView editTextEmail;
    private View buttonBack;
    private View progress;
    private String mEmail;
    private ModelUserLoginForm modelUserLoginForm;
    private TranslationResponseModel translate;
    /**
     * Kept up to date by the text listeners; checkAndActivateLoginButton enables the login button
     * only when both are true.
     */
    private boolean flagEmailValid = false;
    private boolean flagPasswordValid = false;
    /**
     * Set when the profile fetch returns and read only when the result intent is built, after
     * favorites download and push registration.
     */
    private ModelGetProfile userProfile;

    private final String TAG = LoginActivity.class.getName();
    /**
     * Lets the push-registration callback hide the keyboard without relying on an implicit
     * outer-class reference.
     */
    private final Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        AppUtils.lockOrientation(this);

        progress = findViewById(R.id.main_progress);
        final ImageView showHidePasswordBtn = findViewById(R.id.show_hide_password);
        showHidePasswordBtn.setOnClickListener(new View.OnClickListener() {
            // Holds the masking method taken off the field, so the second tap can put the same one
            // back.
            TransformationMethod transformationMethod;

            @Override
            public void onClick(View view) {
                // The cursor position is saved and restored so switching between shown and masked
                // text keeps the cursor in place.
                int loc = editTextPassword.getSelectionStart();
                // The button's selected state records whether the password is currently shown as
                // plain text.
                if (!showHidePasswordBtn.isSelected()) {
                    transformationMethod = editTextPassword.getTransformationMethod();
                    editTextPassword.setTransformationMethod(null);
                    showHidePasswordBtn.setSelected(true);
                    showHidePasswordBtn.setImageResource(R.drawable.ic_show_password);
                } else {
                    editTextPassword.setTransformationMethod(transformationMethod);
                    showHidePasswordBtn.setSelected(false);
                    showHidePasswordBtn.setImageResource(R.drawable.ic_password_eye);
                }
                editTextPassword.setSelection(loc);
            }
        });
        passWord = findViewById(R.id.textViewTitlePass);
        mail = findViewById(R.id.textViewTitleMail);
        textViewTitle = findViewById(R.id.textViewTitle);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonForgetPassword = findViewById(R.id.buttonForgetPassword);
        buttonBack = findViewById(R.id.imageViewBack);


        translate = App.getInstance().getTranslationModel();

        buttonForgetPassword.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));
        textViewTitle.setText(getTextByKey(LoginEnum.INLOGGEN.getValue(), translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(), translate));
        passWord.setText(getTextByKey(LoginEnum.WACHTWOORD.getValue(), translate));
        buttonLogin.setText(getTextByKey(LoginEnum.LOGIN.getValue(), translate));

        buttonBack.setOnClickListener(v -> finishActivity());

        buttonForgetPassword.setOnClickListener(v -> onClickResetPassword());

        buttonLogin.setOnClickListener(v -> onClickLoginButton());
        // Starts disabled; only the text listeners set up below can enable it.
        buttonLogin.setEnabled(false);

        setupEditTextChangedListener();

        // The suggestion list arrives in a callback. With saved users, the email field gets a
        // drop-down; with none, the field is marked as important for system autofill instead.
        UserCredentials userCredentials = new UserCredentials(this, false);
        userCredentials.loadLoginSuggestions(list -> {
            if (!Utility.isEmpty(list)) {
                String[] items = new String[list.size()];
                int i = 0;
                for (AppUser appUser : list) {
                    items[i] = appUser.email;
                    i++;
                }
                ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, items);

                editTextEmail.setAdapter(adapter);
                // A threshold of 1 shows matching emails after the first typed character.
                editTextEmail.setThreshold(1);
                editTextEmail.setOnItemClickListener((parent, view, pos, id) -> {
                    String email = (String) adapter.getItem(pos);
                    // Passing false stops this setText from filtering again and reopening the
                    // drop-down.
                    editTextEmail.setText(email, false);
                    // Filling the password fires its text listener, so choosing a suggestion with
                    // a valid email can enable the login button at once.
                    editTextPassword.setText(findPassword(list, email));
                    ViewUtil.hideKeyBoard(this);
                });

                editTextEmail.setOnFocusChangeListener((v, hasFocus) -> {
                    // Showing the drop-down needs a live window, so focus events that arrive while
                    // the screen is closing are ignored.
                    if (hasFocus && !isDestroyed() && !isFinishing()) {
                        editTextEmail.showDropDown();
                    }
                });
            } else {
                // The autofill hint exists only from API 26 (O), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    editTextEmail.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
                }
            }
        });
    }

    /**
     * Returns the password of the first saved user whose email matches exactly, or "" when none
     * does, which clears the password field.
     */
    private String findPassword(List<AppUser> appUserList, String email) {
        for (AppUser user : appUserList) {
            if (user.email.equals(email)) {
                return user.password;
            }
        }
        return "";
    }

    private void onClickLoginButton() {
        // Validation runs again on the click because the button state could lag behind the text.
        // The email is trimmed for the request; the password is sent as typed.
        if (checkEmailValidation()) {
            modelUserLoginForm = new ModelUserLoginForm(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString());
            login(modelUserLoginForm);
        }
    }

    private void login(ModelUserLoginForm modelUserLoginForm) {
        showProgress();
        // RetryManager runs execute with a callback and routes its outcome to the onSuccess and
        // onFailure methods below.
        RetryManager.observe(new LoaderInterface.IMPL<ModelUserInfo>() {
            @Override
            public void execute(BaseCallback<ModelUserInfo> callback) {
                AuthRequestManager.getInstance().login(modelUserLoginForm, callback);
            }

            @Override
            public void onSuccess(ModelUserInfo response, int statusCode) {
                User.getInstance(App.getAppContext()).updateUserInfo(response);
                // Reads the profile id from the login response, so user_profile must be present
                // there.
                Analytics.sendAccountLogin(String.valueOf(response.getUser_profile().getId()));

                APIExtended.getProfile(new SimpleNetCallback<ModelGetProfile>() {
                    @Override
                    public void onSuccess(ModelGetProfile response, int statusCode) {
                        // Only a non-null profile continues to the download step; a null one
                        // leaves the progress view showing and the screen open.
                        if (response != null) {
                            userProfile = response;
                            downloadDataAndNext();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {
                // Every login failure, whatever the status code, shows the same invalid-input
                // dialog.
                openDialog();
            }
        }, LoginActivity.this);
    }

    private void downloadDataAndNext() {
        // Drop the current push registration; it is registered again once favorites are downloaded
        RequestManager.deletePushNotification(this, null);

        RetryManager.observe(new LoaderInterface.IMPL<Void>() {
            @Override
            public void execute(BaseCallback<Void> callback) {
                APIExtended.downloadFavorites(callback);
            }

            @Override
            public void onSuccess(Void response, int statusCode) {
                // The screen closes only after push registration reports back, and it returns
                // RESULT_OK with the profile completeness score and a logged_in flag.
                RequestManager.registerPushNotification(() -> {
                    ViewUtil.hideKeyBoard(activity);
                    Intent intent = new Intent();
                    intent.putExtra(Tag.USER_PROFILE_COMPLETENESS_SCORE, userProfile.getCompletenessScore());
                    intent.putExtra("logged_in", true);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        }, LoginActivity.this);
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 4) {
                    flagEmailValid = checkEmailValidation();
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }

            }

        });
        editTextPassword.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two or more characters are enough to count as a password; no other rule is
                // applied.
                if (s.length() > 1) {
                    flagPasswordValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagPasswordValid = false;
                    checkAndActivateLoginButton();
                }

            }

        });
    }

    /**
     * Stores the untrimmed text in mEmail but validates the trimmed value, so leading or trailing
     * spaces do not fail the check.
     */
    private Boolean checkEmailValidation() {
        mEmail = editTextEmail.getText().toString();
        return Utility.isEmailValid(mEmail.trim());
    }


    private void checkAndActivateLoginButton() {
        if (flagEmailValid && flagPasswordValid) {
            buttonLogin.setEnabled(true);
        } else {
            buttonLogin.setEnabled(false);
        }
    }

    /**
     * Runs on the UI thread so it can be called from network callbacks. It blocks the back and
     * forgot-password views but not the login button.
     */
    public void showProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
            buttonForgetPassword.setClickable(false);
        });
    }

    /**
     * Undoes showProgress on the UI thread; openDialog is the only caller shown here.
     */
    public void hideProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
            buttonForgetPassword.setClickable(true);

        });
    }

    /**
     * The back view returns RESULT_CANCELED with an empty intent, so the caller can tell a cancel
     * from a successful login.
     */
    private void finishActivity() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Maps a LoginEnum value to its translated text; when no translations are loaded, the key is
     * unknown or the text is null, the key itself is returned.
     */
    private String getTextByKey(String key, TranslationResponseModel translationResponseModel) {
        if (translationResponseModel != null) {
            String text = null;
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.INLOGGEN.getValue().equals(key)) {
                text = translationResponseModel.getMap().getSETTINGSLOGIN();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINEMAIL();
            } else if (LoginEnum.WACHTWOORD.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINPASSWORD();
            } else if (LoginEnum.LOGIN.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINLOGINBUTTON();
            } else if (LoginEnum.OK.getValue().equals(key)) {
                text = translationResponseModel.getMap().getACCEPT();
            } else if (LoginEnum.TOON.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINSHOWPASSWORD();
            } else if (LoginEnum.VERBERG.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGINHIDEPASSWORD();
            } else if (LoginEnum.JE_E_MAIL.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGININVALIDEMAILALERTMESSAGE();
            } else if (LoginEnum.ONGELDIGE_INVOER.getValue().equals(key)) {
                text = translationResponseModel.getMap().getLOGININVALIDEMAILALERTTITLE();
            }

            if (text != null)
                return text;
        }
        return key;
    }

    /**
     * The dialog is skipped while the screen is closing or destroyed, and in that case the
     * progress view is also left as is. The lambda passed opens the password reset screen.
     */
    private void openDialog() {
        if (!isDestroyed() && !isFinishing()) {
            AlertDialogHelper.createAndShowAlertDialog(this,
                    getTextByKey(LoginEnum.ONGELDIGE_INVOER.getValue(), translate),
                    getTextByKey(LoginEnum.JE_E_MAIL.getValue(), translate),
                    getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate),
                    getTextByKey(LoginEnum.OK.getValue(), translate),
                    view -> onClickResetPassword(), null, true);
            hideProgress();
        }
    }

    /**
     * Starts the reset screen on top of this one, without finishing the login screen, so the user
     * comes back here afterwards.
     */
    private void onClickResetPassword() {
        startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
    }
}
