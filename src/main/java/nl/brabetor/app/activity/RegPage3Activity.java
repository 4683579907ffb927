/*
 * Third registration step: it takes a password and sends the completed registration form to the
 * server. On success it saves encrypted credentials, refreshes user and push-notification state,
 * downloads favorites, and returns RESULT_OK with "registered" set to true. A failure body that
 * mentions "already registered" opens a dialog offering a password reset or a login. A login
 * started from that dialog uses request code 1000 and is checked in onActivityResult. An invalid
 * password shows an error panel that hides the next-button row, and any edit hides the panel
 * again. Showing and hiding the progress view also toggles whether the back button can be clicked,
 * always on the UI thread.
 */
package nl.brabetor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Locale;

import nl.brabetor.app.R;
import nl.brabetor.app.analytics.BrabetorAnalytics;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.RegisterDialogEnum;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.encryption.AppUser;
import nl.brabetor.app.encryption.UserCredentials;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.LoaderInterface;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.RetryManager;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage3Activity extends NetworkAwareActivity {
    EditText editTextPassword;
    private View buttonBack, errorView;
    private TextView title, massage, password;
    TextView buttonNext;
    private boolean flagPasswordValid = false;

    ModelUserRegistrationForm mUserRegistrationForm;
    private String mPassword;
    private ImageView passwordRightButton;
    View progress;
    private TranslationResponseModel translate;
    private final String TAG = RegPage3Activity.class.getName();
    private UserCredentials userCredentials;
    /**
     * Keeps a reference to the activity for the anonymous retry callback, where "this" would mean
     * the callback object.
     */
    private final Activity activity = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_page3_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) == null) {
            onBackPressed();
        }
        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);

        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        password = findViewById(R.id.textViewTitlePass);
        buttonNext = findViewById(R.id.buttonNext);
        editTextPassword = findViewById(R.id.editTextPassword);
        errorView = findViewById(R.id.password_err_view_id);

        errorView.findViewById(R.id.error_close).setOnClickListener(view -> setErrorViewVisibility(false));

        title.setText(getTextByKey(RegistrationEnum.CREEER_EEN.getValue(), translate));
        massage.setText(getTextByKey(RegistrationEnum.JE_WACHTWOORD.getValue(), translate));
        password.setText(getTextByKey(RegistrationEnum.WACHTWOORD.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translate));

        passwordRightButton = findViewById(R.id.password_right_btn);
        passwordRightButton.setOnClickListener(new View.OnClickListener() {
            // Holds the field's transformation method while the password is shown in plain text,
            // so the second click restores the same masking.
            TransformationMethod transformationMethod;

            @Override
            public void onClick(View v) {
                // The cursor position is saved here and restored after the transformation method
                // changes, so toggling visibility keeps the caret where it was.
                int cursorPosition = editTextPassword.getSelectionStart();
                if (!passwordRightButton.isSelected()) {
                    transformationMethod = editTextPassword.getTransformationMethod();
                    editTextPassword.setTransformationMethod(null);
                    passwordRightButton.setSelected(true);
                    passwordRightButton.setImageResource(R.drawable.ic_show_password);
                } else {
                    editTextPassword.setTransformationMethod(transformationMethod);
                    passwordRightButton.setSelected(false);
                    passwordRightButton.setImageResource(R.drawable.ic_password_eye);
                }
                editTextPassword.setSelection(cursorPosition);
            }
        });

        progress = findViewById(R.id.main_progress);
        buttonBack = findViewById(R.id.imageViewBack);
        buttonBack.setOnClickListener(view -> onBackPressed());

        setupEditTextChangedListener();

        // Created once and used in onSuccess to encrypt and save the new account's email and
        // password.
        userCredentials = new UserCredentials(RegPage3Activity.this, false);


        buttonNext.setOnClickListener(view -> onClickLoginButton());

    }

    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        recreate();
    }

    /**
     * Action to perform click on login button
     */
    private void onClickLoginButton() {
        if (checkPasswordValidation()) {
            // The form receives the password as typed, without the trim applied during validation.
            mPassword = editTextPassword.getText().toString();

            mUserRegistrationForm.setPassword(mPassword);
            registration();
        } else {
            // The error panel gets the translated bad-password title and message. Showing it hides
            // the button row, and the next edit hides it again.
            setErrorViewVisibility(true);
            ((TextView) errorView.findViewById(R.id.reg_wrong_pass_title)).setText(App.translations().BAD_PASSWORD_ERROR);
            ((TextView) errorView.findViewById(R.id.reg_wrong_pass_msg)).setText(App.translations().BAD_PASSWORD_MSG);
        }

    }


    public void showProgress() {
        // Wrapped in runOnUiThread because this is also called from network callbacks. Back is
        // made unclickable while a request runs.
        runOnUiThread(() -> {
            progress.setVisibility(View.VISIBLE);
            buttonBack.setClickable(false);
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            progress.setVisibility(View.GONE);
            buttonBack.setClickable(true);
        });
    }

    private void registration() {

        showProgress();
        // The request sends the whole form. The outcome is decided by one of the three callbacks
        // below.
        RequestManager.register(this, new BaseCallback<ModelUserInfo>() {
            @Override
            public void onFailure(Object code, String body, int errorType) {
                // Only a body saying "already registered" opens the existing-account dialog
                // instead of a toast.
                if (!TextUtils.isEmpty(body) && body.toLowerCase(Locale.US).contains("already registered")) {
                    runOnUiThread(() -> openDialog());
                } else {
                    try {
                        // Other failure bodies are parsed as a JSON error object. Its message is
                        // toasted only when present. A body that fails to parse is swallowed, so
                        // nothing is shown beyond hiding the progress view.
                        nl.brabetor.app.dataModel.neww.Error ourError =
                                NetworkManager.gson.fromJson(body, nl.brabetor.app.dataModel.neww.Error.class);
                        if (ourError != null && ourError.getMessage() != null) {
                            Toast.makeText(RegPage3Activity.this, ourError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
                // Runs after both failure branches, so the progress view never stays visible after
                // a failed registration.
                hideProgress();
            }

            @Override
            public void onSuccess(ModelUserInfo modelUserInfo, int code) {

                // Credentials are built from the form, which is the same email and password just
                // sent to the server.
                AppUser appUser = new AppUser(mUserRegistrationForm.getEmail(), mUserRegistrationForm.getPassword());

                // onUserRegisterSuccess runs only when saving the credentials calls back, so the
                // progress view stays up until then.
                userCredentials.encryptAndSaveUser(appUser,
                        () -> onUserRegisterSuccess(modelUserInfo));

            }

            @Override
            public void onInvalidResponse() {
                hideProgress();
            }
        }, mUserRegistrationForm);

    }


    /**
     * Runs in order: the old push-notification registration is deleted, the stored user info is
     * updated from the server response, and then push notifications are registered again for the
     * new user.
     */
    private void onUserRegisterSuccess(ModelUserInfo modelUserInfo) {
        showProgress();
        RequestManager.deletePushNotification(this, null);
        User.getInstance(App.getAppContext()).updateUserInfo(modelUserInfo);
        RequestManager.registerPushNotification(null);

        // RetryManager runs execute with a retry callback for the favorites download. Only its
        // success closes this screen. On failure the progress view is hidden and the user stays on
        // this page.
        RetryManager.observe(new LoaderInterface.IMPL<Void>() {
            @Override
            public void execute(BaseCallback<Void> retryCallback) {
                APIExtended.downloadFavorites(retryCallback);
            }

            @Override
            public void onSuccess(Void response, int code) {
                ViewUtil.hideKeyBoard(activity);
                Intent intent = new Intent();
                // RegPage2Activity reads this flag in its onActivityResult and passes it on to its
                // own caller.
                intent.putExtra("registered", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String body, int code) {
                hideProgress();
            }
        }, this);

        // The analytics event is sent right after the download starts, without waiting for it to
        // finish. The user id comes from the registration response's profile.
        BrabetorAnalytics.getInstance().handleAnalyticsEvent("create_account",
                Collections.singletonMap("userId", String.valueOf(modelUserInfo.getUser_profile().getId())));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the login launched from the already-registered dialog. Any score
        // other than 100, including 0 when the extra is missing, starts the ActivityModes intent.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            int score = data.getExtras().getInt(Tag.USER_PROFILE_COMPLETENESS_SCORE);
            if (score != 100) {
                startActivity(ActivityModes.getIntent("logged_in", 4));
            }
        }
    }

    /**
     * Setup listener on password text changing
     */
    private void setupEditTextChangedListener() {
        editTextPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setErrorViewVisibility(false);
                // Text shorter than 8 characters counts as invalid without calling the validator.
                // The length here includes spaces that the validator trims away.
                if (s.length() >= 8) {
                    flagPasswordValid = checkPasswordValidation();
                } else
                    flagPasswordValid = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void setErrorViewVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        // Acts only when the visibility actually changes, so repeated calls do not reset the icon
        // or the clickability.
        if (errorView.getVisibility() != visibility) {
            errorView.setVisibility(visibility);
            // While the panel is shown, the eye button becomes a non-clickable exclamation icon
            // and the next-button row is hidden. Hiding the panel restores both.
            if (isVisible) {
                ((ViewGroup) buttonNext.getParent()).setVisibility(View.GONE);
                passwordRightButton.setImageResource(R.drawable.ic_exclamation_rect);
                passwordRightButton.setClickable(false);
            } else {
                ((ViewGroup) buttonNext.getParent()).setVisibility(View.VISIBLE);
                passwordRightButton.setImageResource(R.drawable.ic_show_password);
                passwordRightButton.setClickable(true);
            }
        }
    }

    /**
     * Checking password validation for correctly password
     *
     * @return if password correctly or not
     */
    private Boolean checkPasswordValidation() {
        mPassword = editTextPassword.getText().toString();
        mPassword = mPassword.trim();
        return Utility.isValidPassword(mPassword);
    }

    /**
     * Compares the given address with the email of the registration form
     *
     * @param email entered email address
     * @return true if the address equals the form's email
     */
    private boolean checkEmailAddressIsExist(String email) {
        return (mUserRegistrationForm.getEmail().equals(email));
    }

    /**
     * dialog for show error if email already exist
     */
    private void openDialog() {
        // The dialog is opened from an asynchronous failure callback, so it is skipped once the
        // activity is finishing or destroyed.
        if (!isDestroyed() && !isFinishing()) {
            AlertDialogHelper.createAndShowAlertDialog(this,
                    getTextByKey(RegisterDialogEnum.DIT_E_MAIL.getValue(), translate),
                    getTextByKey(RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue(), translate),
                    getTextByKey(RegisterDialogEnum.VERGETEN.getValue(), translate),
                    getTextByKey(RegisterDialogEnum.LOGIN.getValue(), translate),
                    v -> {
                        // The reset option opens the reset screen and closes this step. The login
                        // option below starts the login screen for result 1000 and keeps this
                        // screen open.
                        startActivity(new Intent(getApplicationContext(), ResetPasswordActivity.class));
                        finish();
                    },
                    v -> startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 1000),
                    true);
        }
    }

    /**
     * Works like the lookup in RegPage2Activity, but covers ten keys from two enums. The key
     * itself is returned when the translation model, the key match or the translated value is
     * missing.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String res = null;
            if (RegistrationEnum.CREEER_EEN.getValue().equals(key)) {
                res = translate.getMap().getLOGINCREATEPASSWORD();
            } else if (RegistrationEnum.JE_WACHTWOORD.getValue().equals(key)) {
                res = translate.getMap().getLOGINPASSWORDINFOMESSAGE();
            } else if (RegistrationEnum.WACHTWOORD.getValue().equals(key)) {
                res = translate.getMap().getLOGINPASSWORD();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(key)) {
                res = translate.getMap().getNEXT();
            } else if (RegistrationEnum.TOON.getValue().equals(key)) {
                res = translate.getMap().getLOGINSHOWPASSWORD();
            } else if (RegistrationEnum.VERBERG.getValue().equals(key)) {
                res = translate.getMap().getLOGINHIDEPASSWORD();
            } else if (RegisterDialogEnum.DIT_E_MAIL.getValue().equals(key)) {
                res = translate.getMap().getLOGINEMAILUSED();
            } else if (RegisterDialogEnum.DIT_E_MAIL_ADRES.getValue().equals(key)) {
                res = translate.getMap().getLOGINEMAILUSEDTEXT();
            } else if (RegisterDialogEnum.LOGIN.getValue().equals(key)) {
                res = translate.getMap().getLOGINLOGINBUTTON();
            } else if (RegisterDialogEnum.VERGETEN.getValue().equals(key)) {
                res = translate.getMap().getLOGINFORGET();
            }
            if (res != null)
                return res;
        }
        return key;
    }
}
