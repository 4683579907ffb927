/*
 * Declares the Retrofit endpoints the app calls: disclaimer and conditions content, translations
 * filtered by app handle, locale and hash, and adding or removing a push-notification
 * registration. Each method returns an unexecuted Call that the caller must execute or enqueue.
 */
package nl.brabetor.app.webservice;

import nl.brabetor.app.dataModel.GetConditionsResponseModel;
import nl.brabetor.app.dataModel.GetPolicyResponseModel;
import nl.brabetor.app.push.model.PushNotificationModel;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("content/disclaimer")
    Call<GetPolicyResponseModel> policy();

    @GET("content/conditions")
    Call<GetConditionsResponseModel> conditions();

    @GET("content/translations")
    Call<TranslationResponseModel> translation(@Query("app_handle") String app_handle, @Query("locale") String locale, @Query("hash") String hash);

    @POST("push-notifications/register")
    Call<Object> registerPush(@Body PushNotificationModel model);

    @HTTP(method = "DELETE", path = "push-notifications/register", hasBody = true)
    Call<Object> deletePush(@Body PushNotificationModel model);
}
