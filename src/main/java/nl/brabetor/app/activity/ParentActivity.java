/*
 * Base activity that treats an intent carrying a "brabetor_fcm_data" bundle as a notification
 * open, at creation and on onNewIntent. For such an intent it switches the click-stream source to
 * push notification and may refresh translations. When the bundle has both an id and a type, it
 * also reports the click to the server and records it. It then removes the bundle so the intent is
 * not counted twice. It also passes a data-invalidated flag back up the activity chain:
 * onActivityResult sets it and finish returns it to the caller.
 */
package nl.brabetor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.FileUtils;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.webservice.translationService.TranslationsBackup;
import nl.brabetor.app.webservice.translationService.controller.GetTranslationRequestController;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ParentActivity extends AppCompatActivity {

    private boolean underlyingDataInvalidated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotificationClick(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationClick(intent, true);
    }

    public static void handleNotificationClick(Intent intent, boolean checkForUpdate) {
        if (intent != null && intent.getExtras() != null) {
            // Only intents carrying the "brabetor_fcm_data" bundle count as notification clicks.
            Bundle bundle = intent.getExtras().getBundle("brabetor_fcm_data");
            if (bundle != null) {
                // The source is switched for every notification open, even one missing an id or
                // type.
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.PUSH_NOTIFICATION.getStringValue());

                if (checkForUpdate) {
                    maybeUpdateTranslations();
                }

                Log.d("Parent_activity", "handleNotificationClick");
                String notificationId = bundle.getString("notification_id");
                String notificationType = bundle.getString("notification_type");
                // Both values are needed; the type and the id become the last two path segments of
                // the click URL.
                if (!TextUtils.isEmpty(notificationId) && !TextUtils.isEmpty(notificationType)) {
                    String url = "https://api.leaflets.example/api/push-notifications/click/" + notificationType + "/" + notificationId;

                    // OkHttp rejects a PUT without a body, so an empty JSON-typed body is sent.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
                    Request request = new Request.Builder().url(url).method("PUT", body).build();

                    APIExtended.requestNew(request, NetworkManager.gson, null, null, true);

                    ClickStreamHelper.registerNotificationOpen(notificationType, notificationId);
                }

                // Removing the bundle from the intent object means a later call with the same
                // intent, such as onCreate after recreate reading getIntent, no longer reports the
                // click.
                intent.removeExtra("brabetor_fcm_data");
            }
        }
    }

    private static void maybeUpdateTranslations() {
        // Translations are fetched only when this check passes; on error the current translations
        // stay in place.
        if (GetTranslationRequestController.checkIfAppUpdate(App.context())) {
            GetTranslationRequestController.initRequestNew((hasError, model) -> {
                if (!hasError) {
                    // The new model is stored as JSON, set in memory and saved as a backup, so
                    // later screens and later launches read the same copy.
                    BrabetorAsyncRealm.updateTranslations(FileUtils.getSimpleGSON().toJson(model));

                    App.getInstance().setTranslationModel(model);
                    TranslationsBackup.saveTranslationBackup(model.getMap());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // DATA_UPDATE_CODE or a child result carrying "_invalidate" marks data stale; both
            // require RESULT_OK.
            if (requestCode == App.DATA_UPDATE_CODE
                    || ViewUtil.getBoolean(data, "_invalidate"))
            underlyingDataInvalidated = true;
        }
    }

    public boolean didAppDataInvalidated() {
        // Set only in onActivityResult and never reset here, so it stays true for the rest of this
        // activity's life.
        return underlyingDataInvalidated;
    }

    @Override
    public void finish() {
        // Passes invalidation up the chain: if C finishes invalidated, B receives RESULT_OK with
        // "_invalidate" and sets its flag, and B's finish in turn tells A. When the flag is true,
        // any result set earlier is replaced.
        if (underlyingDataInvalidated) {
            setResult(RESULT_OK,
                    new Intent("").putExtra("_invalidate", underlyingDataInvalidated));
        }

        super.finish();
    }

}
