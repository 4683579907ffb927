/*
 * Keeps the user's session in shared preferences: the access and refresh tokens, a guest flag, a
 * profile-completeness percentage and whether the profile is complete. A single lazily created
 * instance uses the same preference file name as SettingsLocation, so deletePrefs also clears the
 * location settings. updateUserInfo stores the tokens and guest flag from a login response, and
 * isAccessTokenExpired decodes the stored token as a JWT to read its expiry.
 */
package nl.brabetor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;

import java.util.Date;

import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;

public class User {
    private static User mInstance;

    //All user settings keys constants
    private String USER_TOKEN = "USER_TOKEN";
    private String USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";
    private String USER_IS_GUEST = "USER_IS_GUEST";
    private String USER_INFO_PERCENT = "USER_INFO_PERCENT";
    private String USER_IS_FILLED = "USER_IS_FILLED";

    private final SharedPreferences mSharedPreferences;

    /**
     * The application context of the first caller's context opens the preference file, and later
     * contexts are ignored.
     */
    public static User getInstance(Context context) {
        if (mInstance == null)
            mInstance = new User(context);
        return mInstance;
    }

    public static User getInstance() {
        return getInstance(App.getAppContext());
    }

    private User(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("xyz.binomial.brabetor",
                Context.MODE_PRIVATE);
    }

    //Get methods
    public String getToken() {
        // An empty string means no token, and hasToken and isFirstLaunched both rely on that.
        return mSharedPreferences.getString(USER_TOKEN, "");
    }

    public boolean hasToken(){
        return getToken().length() > 0;
    }

    public int getUserInfoPercent() {
        return mSharedPreferences.getInt(USER_INFO_PERCENT, 0);
    }

    public String getRefreshToken() {
        return mSharedPreferences.getString(USER_REFRESH_TOKEN, "");
    }

    public boolean isFirstLaunched() {
        return getToken().isEmpty();
    }

    public boolean isGuestUser()
    {
        // Defaults to true, so a user counts as a guest until a stored value says otherwise.
        return mSharedPreferences.getBoolean(USER_IS_GUEST, true);
    }

    //Save methods
    public void saveToken(String token)
    {
        mSharedPreferences.edit().putString(USER_TOKEN,token).apply();
    }

    public void saveRefreshToken(String token)
    {
        mSharedPreferences.edit().putString(USER_REFRESH_TOKEN,token).apply();
    }

    public void setIsGuestUser(Boolean isGuestUser)
    {
        mSharedPreferences.edit().putBoolean(USER_IS_GUEST, isGuestUser).apply();
    }

    public boolean isFilled(){
        return mSharedPreferences.getBoolean(USER_IS_FILLED, false);
    }

    public void setIsFilledUserInfo(boolean isFilled){
        mSharedPreferences.edit().putBoolean(USER_IS_FILLED, isFilled).apply();
    }

    public void updateFilledUserInfo(ModelGetProfile modelGetProfile){
        // Only a score of exactly 100 marks the profile as filled; 99 stores false.
        if(modelGetProfile.getCompletenessScore()==100){
            setIsFilledUserInfo(true);
        }else{
            setIsFilledUserInfo(false);
        }
    }

    public void setUserInfoPercent(int percent) {
        mSharedPreferences.edit().putInt(USER_INFO_PERCENT,percent).apply();
    }

    /**
     * Each value is saved with its own apply call, and the method returns this so calls can be
     * chained.
     */
    public User updateUserInfo(ModelUserInfo info){
        saveRefreshToken(info.getRefresh_token());
        saveToken(info.getToken());
        setIsGuestUser(info.getUser_profile().isIs_guest());
        return this;
    }

    public void deletePrefs() {
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * No stored token counts as expired. Otherwise the JWT expiry is compared with the current
     * time, and since the check is !after, a token expiring at this exact moment also counts as
     * expired.
     */
    public Boolean isAccessTokenExpired() {

        String accessToken = getToken();
        if (accessToken.length() > 0) {
            JWT jwtObj = new JWT(accessToken);
            return !jwtObj.getExpiresAt().after(new Date());
        }
        return true;
    }

    public void onDestroy() {
    }

}
