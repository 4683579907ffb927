/*
 * First registration step, which collects a first and a last name. Next stays disabled until both
 * fields hold at least one character. Next sends the trimmed names in a ModelUserRegistrationForm
 * to RegPage2Activity with request code 100. When that step returns RESULT_OK, this activity
 * passes its "registered" flag back to its own caller and finishes. Labels come from the
 * translation map, with the enum key text as a fallback, and a reconnect rebuilds the screen.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.RegistrationEnum;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class RegPage1Activity extends NetworkAwareActivity {
    EditText editTextFirstName;
    EditText editTextLastName;
    TextView buttonNext;
    ModelUserRegistrationForm mUserRegistrationForm;

    private String mFirstName;
    private String mLastName;
    /**
     * Each flag is true while its field is non-empty; Next is enabled only while both are true.
     */
    private boolean flagFirstNameValid = false;
    private boolean flagLastNameValid = false;

    private TextView title;
    private TextView name;
    private TextView surName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_page1_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        TranslationResponseModel translation = App.getInstance().getTranslationModel();

        title = findViewById(R.id.textViewTitle);
        name = findViewById(R.id.textViewTitleName);
        surName = findViewById(R.id.textViewTitleSurname);

        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        buttonNext = findViewById(R.id.buttonNext);

        title.setText(getTextByKey(RegistrationEnum.HOE_HEET.getValue(), translation));
        name.setText(getTextByKey(RegistrationEnum.VOORNAAM.getValue(), translation));
        surName.setText(getTextByKey(RegistrationEnum.ACHTERNAAM.getValue(), translation));
        buttonNext.setText(getTextByKey(RegistrationEnum.VOLGENDE.getValue(), translation));

        findViewById(R.id.imageViewBack).setOnClickListener(view -> onBackPressed());
        buttonNext.setEnabled(false);

        setupEditTextChangedListener();
    }

    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        // The screen is rebuilt after the retry signal, so labels are read again from the current
        // translation model.
        recreate();
    }

    private void onClickLoginButton() {
        mFirstName = editTextFirstName.getText().toString();
        mLastName = editTextLastName.getText().toString();

        mUserRegistrationForm = new ModelUserRegistrationForm();
        // Trimming turns " Anna " into "Anna". A field of only spaces still enables Next and is
        // sent as an empty string.
        mUserRegistrationForm.setFirst_name(mFirstName != null ? mFirstName.trim() : "");
        mUserRegistrationForm.setLast_name(mLastName != null ? mLastName.trim() : "");

        Intent intent = new Intent(this, RegPage2Activity.class);
        intent.putExtra(Tag.USER_REGISTRATION_FORM, mUserRegistrationForm);
        // Request code 100 is the value onActivityResult checks to finish this step.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so ParentActivity's invalidation check still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            if (data != null && data.getExtras() != null) {
                // A missing "registered" extra reads as false; with no data at all, the result
                // carries no extra.
                intent.putExtra("registered", data.getExtras().getBoolean("registered"));
            }
            // The result is set before finish, so the caller receives RESULT_OK with the
            // registration outcome.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setupEditTextChangedListener() {
        editTextFirstName.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, spaces included, and each change rechecks whether Next can
                // be enabled.
                if (s.length() > 0) {
                    flagFirstNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    flagFirstNameValid = false;
                    checkAndActivateLoginButton();
                    //remove icon
                    editTextFirstName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        });

        editTextLastName.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    flagLastNameValid = true;
                    checkAndActivateLoginButton();
                } else {
                    editTextLastName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    flagLastNameValid = false;
                    checkAndActivateLoginButton();
                }
            }
        });

    }

    /**
     * Maps each registration key to its translated string. The key text itself is returned when
     * the translation model, its map or the matching entry is missing, or the key is unknown. For
     * example, with no translation loaded, the title shows HOE_HEET's own value.
     */
    private String getTextByKey(String key, TranslationResponseModel translation) {
        String textValue = null;
        if (translation != null) {
            if (translation.getMap() != null) {
                if (RegistrationEnum.HOE_HEET.getValue().equals(key)) {
                    textValue = translation.getMap().getLOGINASKNAME();
                } else if (RegistrationEnum.VOORNAAM.getValue().equals(key)) {
                    textValue = translation.getMap().getUSERPAGENAME();
                } else if (RegistrationEnum.ACHTERNAAM.getValue().equals(key)) {
                    textValue = translation.getMap().getUSERPAGESURNAME();
                } else if (RegistrationEnum.VOLGENDE.getValue().equals(key)) {
                    textValue = translation.getMap().getNEXT();
                }
            }
        }

        return textValue != null ? textValue : key;
    }

    private void checkAndActivateLoginButton() {
        if (flagLastNameValid && flagFirstNameValid) {
            buttonNext.setEnabled(true);
            // Next starts disabled with no listener; the listener is installed when both fields
            // first become valid, and each later call replaces it, so one click starts one
            // request.
            buttonNext.setOnClickListener(view -> onClickLoginButton());
        } else {
            buttonNext.setEnabled(false);
        }
    }
}
