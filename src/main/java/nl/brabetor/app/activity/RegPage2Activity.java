/*
 * Second registration step: it collects the email address and the mailing-list choice. Both are
 * written into the parcelable registration form received from the previous step, and the form is
 * passed on to the password step. A text watcher revalidates the trimmed email on every edit and
 * enables the next button only while the email is valid; the click handler validates again before
 * forwarding. When the next step returns RESULT_OK, its "registered" flag is relayed to this
 * screen's caller and this screen finishes, so the result travels back along the chain of
 * registration screens.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage2Activity extends NetworkAwareActivity {
    EditText editTextEmail;
    SwitchCompat mSwitch;
    TextView buttonNext;

    private TextView title, mail;
    private boolean flagEmailValid = false;

    ModelUserRegistrationForm mUserRegistrationForm;
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_page2_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        TranslationResponseModel translate = App.getInstance().getTranslationModel();

        if (getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM) == null) {
            onBackPressed();
        }
        mUserRegistrationForm = getIntent().getParcelableExtra(Tag.USER_REGISTRATION_FORM);

        mail = findViewById(R.id.textViewTitleMail);
        title = findViewById(R.id.textViewTitle);
        editTextEmail = findViewById(R.id.editTextEmail);
        mSwitch = findViewById(R.id.switch1);
        buttonNext = findViewById(R.id.buttonNext);
        title.setText(getTextByKey(RegistrationEnum.EN_JE_E_MAIL.getValue(), translate));
        mail.setText(getTextByKey(RegistrationEnum.E_MAIL_ADDRESS.getValue(), translate));
        mSwitch.setText(getTextByKey(RegistrationEnum.IK_ONTVANG.getValue(), translate));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translate));


        findViewById(R.id.imageViewBack).setOnClickListener(view -> onBackPressed());
        buttonNext.setOnClickListener(view -> onClickLoginButton());


        // The button starts disabled and is enabled only by the text watcher once the email passes
        // validation, so an empty field cannot move forward.
        buttonNext.setEnabled(false);
        setupEditTextChangedListener();


    }


    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        // recreate() rebuilds the activity, so onCreate runs again and the labels are re-read from
        // the translation model now that the network is back.
        recreate();
    }

    /**
     * Action to perform click on login button
     */
    private void onClickLoginButton() {
        if (checkEmailValidation()) {
            boolean isSubscribe = mSwitch.isChecked();
            // The trimmed text is stored here, matching the value that validation checks.
            mEmail = editTextEmail.getText().toString().trim();

            mUserRegistrationForm.setSubscribe_mailinglist(isSubscribe);
            mUserRegistrationForm.setEmail(mEmail);

            Intent intent = new Intent(RegPage2Activity.this, RegPage3Activity.class);
            intent.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
            // Request code 100 links this launch to the check in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the password step is handled. An empty result intent is
        // still returned with RESULT_OK when the child sent no extras; otherwise its "registered"
        // boolean is copied.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if (data != null && data.getExtras() != null) {
                intent.putExtra("registered", data.getExtras().getBoolean("registered"));
            }
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Setup listener on email text changing
     */
    private void setupEditTextChangedListener() {
        editTextEmail.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error text, the right-hand drawable and the background tint are cleared
                // before revalidating, so styling from an earlier error does not stay while the
                // user types.
                editTextEmail.setError(null);
                editTextEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                editTextEmail.getBackground().clearColorFilter();

                // Both branches call checkAndActivateLoginButton, so the button's enabled state
                // follows the flag after every keystroke.
                if (checkEmailValidation()) {
                    flagEmailValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagEmailValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });

    }


    /**
     * Maps each of the four page keys to its translated string. The key itself is returned when
     * the translation model is null, the key is not one of the four, or the translated value is
     * null. For example, if getNEXT() returns null, the VOLGENDE enum value is shown on the
     * button.
     */
    private String getTextByKey(String key, TranslationResponseModel translate) {
        if (translate != null) {
            String res = null;
            if (RegistrationEnum.EN_JE_E_MAIL.getValue().equals(key)) {
                res = translate.getMap().getLOGINASKEMAIL();
            } else if (RegistrationEnum.E_MAIL_ADDRESS.getValue().equals(key)) {
                res = translate.getMap().getLOGINEMAIL();
            } else if (RegistrationEnum.IK_ONTVANG.getValue().equals(key)) {
                res = translate.getMap().getLOGINSUBSCRIBEMESSAGE();
            } else if (RegistrationEnum.VOLGENDE.getValue().equals(key)) {
                res = translate.getMap().getNEXT();
            }
            if (res != null)
                return res;
        }
        return key;
    }

    /**
     * Checking email validation for correctly email
     *
     * @return if email correctly or not
     */
    private Boolean checkEmailValidation() {
        // Besides returning the result, this overwrites mEmail with the trimmed text each time it
        // runs.
        mEmail = editTextEmail.getText().toString();
        mEmail = mEmail.trim();
        return Utility.isEmailValid(mEmail);
    }

    /**
     * Activate login button if email is correct.
     * by default login button disabled
     */
    private void checkAndActivateLoginButton() {
        // Sets enabled to exactly the value of flagEmailValid.
        if (flagEmailValid)
            buttonNext.setEnabled(true);
        else
            buttonNext.setEnabled(false);
    }
}
