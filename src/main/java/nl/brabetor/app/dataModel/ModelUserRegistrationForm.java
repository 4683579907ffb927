/*
 * Gson turns the five fields into the register JSON under their snake_case keys. Between screens,
 * writeToParcel and the Parcel constructor carry the same five values in one fixed order, with the
 * mailing list choice packed into a byte.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Body of users/register. Filled step by step over the three registration screens, which pass
 * it on as a Parcelable extra.
 */
public class ModelUserRegistrationForm implements Parcelable {

    @SerializedName("first_name")
    private String first_name;

    @SerializedName("last_name")
    private String last_name;

    @SerializedName("email")
    private String email;

    /**
     * Stays false until setSubscribe_mailinglist is called.
     */
    @SerializedName("subscribe_mailinglist")
    private boolean subscribe_mailinglist;

    @SerializedName("password")
    private String password;

    /**
     * Starts an empty form: the strings are null and subscribe_mailinglist is false until the
     * setters fill them.
     */
    public ModelUserRegistrationForm() {
    }

    /**
     * Reads in the order writeToParcel writes: first name, last name, e-mail, the mailing list
     * byte, then the password. Reordering either side shifts every later value.
     */
    protected ModelUserRegistrationForm(Parcel in) {
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        // Any non-zero byte reads back as true; writeToParcel writes only 1 or 0.
        subscribe_mailinglist = in.readByte() != 0;
        password = in.readString();
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubscribe_mailinglist(boolean subscribe_mailinglist) {
        this.subscribe_mailinglist = subscribe_mailinglist;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(email);
        // True is stored as byte 1 and false as 0, and the constructor's non-zero test reads the
        // byte back.
        dest.writeByte((byte) (subscribe_mailinglist ? 1 : 0));
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelUserRegistrationForm> CREATOR = new Creator<ModelUserRegistrationForm>() {
        @Override
        public ModelUserRegistrationForm createFromParcel(Parcel in) {
            return new ModelUserRegistrationForm(in);
        }

        @Override
        public ModelUserRegistrationForm[] newArray(int size) {
            return new ModelUserRegistrationForm[size];
        }
    };
}
