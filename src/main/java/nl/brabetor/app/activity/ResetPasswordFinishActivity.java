/*
 * Shows the translated confirmation that the reset mail was sent and offers a way back. The back
 * tab and the login button both go through onClickNextButton, which only finishes this screen, and
 * the back image finishes it directly; reconnecting to the network recreates it.
 */
package nl.brabetor.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;

/**
 * Confirmation screen shown after the password reset e-mail was sent.
 */
public class ResetPasswordFinishActivity extends NetworkAwareActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resset_password_finish);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        TextView title = findViewById(R.id.textViewTitle);
        TextView massage = findViewById(R.id.textViewTitleMassage);

        title.setText(App.translations().EMAIL_SENT);
        massage.setText(App.translations().PASSWORD_FORGOTTEN_EMAIL_SENT);

            findViewById(R.id.backTab).setOnClickListener(v -> onClickNextButton());
            findViewById(R.id.imageViewBack).setOnClickListener(v -> finish());

            TextView buttonNext = findViewById(R.id.buttonLogin);
            buttonNext.setText(App.translations().LOGIN);
            buttonNext.setOnClickListener(v -> onClickNextButton());
    }


    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        recreate();
    }

    /**
     * Finishing returns to whatever lies below in the back stack, since ResetPasswordActivity
     * finished itself before starting this screen.
     */
    private void onClickNextButton() {
        finish();
    }
}
