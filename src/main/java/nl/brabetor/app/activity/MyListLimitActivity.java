package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;

import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.fragment.MyListLimitFragment;

/**
 * Shown when a guest's shopping list is full; hosts MyListLimitFragment and closes once the user
 * has logged in or registered through the welcome screen it opens.
 */
public class MyListLimitActivity extends NetworkAwareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager already holds the fragment.
        if (savedInstanceState == null) {
            // replace, not add, so android.R.id.content holds this one fragment only.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyListLimitFragment())
                    .commit();
        }
    }

    /**
     * Closes only on an OK result from the welcome screen; cancelling it keeps this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment starts the welcome screen through this activity with WELCOME_CODE.
        if (requestCode == RequestCodes.WELCOME_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
