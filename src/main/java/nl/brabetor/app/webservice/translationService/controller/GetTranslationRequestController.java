/*
 * Fetches the translations in two ways and reports the result to a GetTranslationCallback.
 * initRequestNew builds an OkHttp request itself and parses Map with a custom Gson adapter;
 * initRequest goes through the Retrofit ApiService. Both send the stored hash and both call
 * checkIfAppUpdate first, which may clear that hash. The boolean passed to onResult is true for a
 * 304 or any failure, and false when a non-304 response brought data.
 */
package nl.brabetor.app.webservice.translationService.controller;

import android.content.Context;

import com.google.gson.GsonBuilder;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.APIExtended;
import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;
import nl.brabetor.app.webservice.translationService.listener.GetTranslationCallback;
import nl.brabetor.app.webservice.translationService.model.Map;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import okhttp3.HttpUrl;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTranslationRequestController {
    /**
     * Compares 477 with the value saved under LAST_UPDATED_VERSION. On a mismatch it stores 477,
     * removes the saved hash and returns true, so the request sends an empty hash. Later calls
     * return false until the constant changes.
     */
    public static boolean checkIfAppUpdate(Context context) {
        int version = 477;
        if (version != SharedPreferencesHelper.getInt(SharedPreferenceKeys.LAST_UPDATED_VERSION)) {
            SharedPreferencesHelper.putInt(SharedPreferenceKeys.LAST_UPDATED_VERSION, version);
            SharedPreferencesHelper.removeData(context, SharedPreferenceKeys.HASH);
            return true;
        }
        return false;
    }

    public static void initRequestNew(final GetTranslationCallback callback) {
        String hash = checkIfAppUpdate(App.context()) ? "" : SharedPreferencesHelper.getString(App.context(), SharedPreferenceKeys.HASH);

        HttpUrl.Builder builder = HttpUrl.parse("https://api.flyers-app.example/api/").newBuilder()
                .addPathSegments("content/translations")
                .addQueryParameter("app_handle", "mobile-app")
                .addQueryParameter("locale", "nl_NL")
                .addQueryParameter("hash", hash);

        Request request = new Request.Builder()
                .url(builder.build())
                .build();

        APIExtended.requestNew(request, new GsonBuilder()
                .registerTypeAdapter(Map.class, new TranslationInstanceCreator())
                .create(), TranslationResponseModel.class, new SimpleNetCallback<TranslationResponseModel>() {
            @Override
            public void onSuccess(TranslationResponseModel data, int statusCode) {
                // The hash is stored on every success, including a 304, before the callback runs.
                SharedPreferencesHelper.putString(App.context(), SharedPreferenceKeys.HASH, data.getHash());
                if (statusCode != 304) {
                    callback.onResult(false, data);
                } else {
                    callback.onResult(true, data);
                }
            }

            @Override
            public void onFailure(Object error, String message, int statusCode) {
                // Failures pass null data, so callers must handle a null model when the flag is
                // true.
                callback.onResult(true, null);
            }
        }, true);
    }

    public static void initRequest(final GetTranslationCallback callback) {
        String hash = checkIfAppUpdate(App.context()) ? "" : SharedPreferencesHelper.getString(App.context(), SharedPreferenceKeys.HASH);
        // Retrofit leaves out a @Query parameter whose value is null, so the empty string keeps
        // the hash parameter in the URL.
        if (hash == null) hash = "";
        Call<TranslationResponseModel> call = App.getInstance().getNetworkService().translation("mobile-app", "nl_NL", hash);
        call.enqueue(new Callback<TranslationResponseModel>() {
            @Override
            public void onResponse(Call<TranslationResponseModel> call, Response<TranslationResponseModel> response) {
                // Only a non-empty hash replaces the stored one, so a response with an empty hash
                // keeps the previous value.
                if (response.body() != null && !response.body().getHash().isEmpty()) {
                    SharedPreferencesHelper.putString(App.context(), SharedPreferenceKeys.HASH, response.body().getHash());
                }
                // A non-304 response without a body, such as an error status, is reported the same
                // way as a failure.
                if (response.code() != 304) {
                    if (response.body() != null) {
                        callback.onResult(false, response.body());
                    } else {
                        callback.onResult(true, null);
                    }
                } else {
                    // Retrofit only parses a body for 2xx codes, so the data passed on a 304 is
                    // null.
                    callback.onResult(true, response.body());
                }
            }

            @Override
            public void onFailure(Call<TranslationResponseModel> callTranslation, Throwable t) {
                // Network and parsing errors also end here and are reported the same as an empty
                // response.
                callback.onResult(true, null);
            }
        });
    }
}
