/*
 * Collects an e-mail address and asks the server to send a password reset mail. onCreate binds the
 * views, fills their texts through getTextByKey and keeps the send button disabled until the text
 * watcher sees more than four characters. A tap on send checks the address with
 * Utility.isEmailValid, calls RequestManager.forgotPassword through the loading wrapper from
 * UIAwareActivity, and moves on to ResetPasswordFinishActivity on success. Regaining the network
 * recreates the whole screen.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LoginEnum;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Screen for requesting a password reset e-mail.
 */
public class ResetPasswordActivity extends UIAwareActivity {

    // UI components
    EditText editTextEmail;
    TextView buttonNext;
    View buttonBack;

    // state variables
    boolean isExtra = true;
    private String mEmail;
    private boolean flagEmailValid = false;

    //---titles------
    private TextView title;
    private TextView massage;
    private TextView mail;

    private TranslationResponseModel translate;

    // lifecycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        translate = App.getInstance().getTranslationModel();

        // Assigned before any request is made so the inherited showLoading and hideLoading have a
        // view to toggle; left null, they do nothing.
        loadingView = findViewById(R.id.main_progress);

        editTextEmail = findViewById(R.id.editTextEmail);
        title = findViewById(R.id.textViewTitle);
        massage = findViewById(R.id.textViewTitleMassage);
        mail = findViewById(R.id.textViewTitleEmail);
        buttonNext = findViewById(R.id.buttonLogin);
        buttonBack = findViewById(R.id.backTab);

        // Each label falls back to its enum key when no translation is loaded, as getTextByKey
        // shows.
        title.setText(getTextByKey(LoginEnum.WACHTWOORD_VERGETEN.getValue(), translate));
        massage.setText(getTextByKey(LoginEnum.VOER_JE.getValue(), translate));
        mail.setText(getTextByKey(LoginEnum.E_MAIL_ADDRESS.getValue(), translate));
        buttonNext.setText(getTextByKey(LoginEnum.VERSTUUR.getValue(), translate));

            // When the launching intent lacks the "aaa" extra, or sets it to true, the screen
            // closes with the slide-down transition; only an explicit false goes through
            // onBackPressed.
            buttonBack.setOnClickListener(v -> {
                if (getIntent().getBooleanExtra("aaa", true))
                    finishActivity();
                else
                    onBackPressed();
            });
            buttonNext.setOnClickListener(v -> onClickNextButton());

            // Starts disabled because the watcher only enables it once the field holds more than
            // four characters.
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);


            setupEditTextChangedListener();
    }

    // network aware method
    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        // Recreating runs onCreate again, which reloads the translation model, so texts that were
        // missing while offline can appear once connected.
        recreate();
    }

    // private methods
    private void onClickNextButton() {
        // The length gate in the watcher is loose, so the real format check happens here; an
        // invalid address returns silently, with no request and no message.
        if(!checkEmailValidation())
            return;

        // Trimmed so surrounding spaces are not sent; checkEmailValidation had stored the
        // untrimmed text in mEmail.
        mEmail = editTextEmail.getText().toString().trim();

        RequestManager.forgotPassword(this, mEmail, wrap(new SimpleNetCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean b, int code) {
                Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordFinishActivity.class);
                startActivity(intent);
                finish();
            }

            // Failures arrive here after the wrapper has hidden the loading view; codes other than
            // 200 and 404 leave the user on this screen with no message.
            @Override
            public void onFailure(Object failCause, String responseMessage, int code) {
                // A 200 reported as failure still counts as success; 404 means the user is unknown
                if (code == 200) {
                    Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordFinishActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code == 404) {
                    AlertDialogHelper.createAndShowAlertDialog(ResetPasswordActivity.this,
                            App.translations().INVALID_ENTRY,
                            App.translations().LOGIN_USER_NOT_FOUND_MESSAGE,
                            null,
                            App.translations().ACCEPT,
                            null,
                            null,
                            true);
                }
            }
        }));
    }

    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any error text, icon and background tint left on the field.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();
                if (s.length() > 4){
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                }else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private Boolean checkEmailValidation(){
       return Utility.isEmailValid((mEmail = editTextEmail.getText().toString()).trim());
    }

    private void finishActivity(){
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
        finish();
    }

    /**
     * Get text for screen by key - used for translation service
     */
    private String getTextByKey(String value, TranslationResponseModel translate) {
        // Stays null for keys outside the four known cases, so those keys also fall back to the
        // key itself.
        String text = null;
        if (translate != null) {
            if (LoginEnum.WACHTWOORD_VERGETEN.getValue().equals(value)) {
                text = translate.getMap().getLOGINFORGETPASSWORD();
            } else if (LoginEnum.E_MAIL_ADDRESS.getValue().equals(value)) {
                text = translate.getMap().getLOGINEMAIL();
            } else if (LoginEnum.VERSTUUR.getValue().equals(value)) {
                text = translate.getMap().getSEND();
            } else if (LoginEnum.VOER_JE.getValue().equals(value)) {
                text = translate.getMap().getLOGINENTEREMAIL();
            }

            if (text != null) {
                return text;
            }
        }

        // Reached when the translation model is null or the matching entry is missing; the raw key
        // is then shown as the text.
        return value;
    }

    private void checkAndActivateLoginButton() {
        if (flagEmailValid) {
            buttonNext.setEnabled(true);
            buttonNext.setClickable(true);
        } else {
            buttonNext.setEnabled(false);
            buttonNext.setClickable(false);
        }
    }
}
