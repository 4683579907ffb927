/*
 * Gson builds a store from the API JSON, and the Parcelable methods let it travel in a Bundle.
 * writeToParcel writes the id, the name and both logos in turn, and the protected constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store an offer belongs to. Categories are not parcelled, so they come back null after a
 * round trip through a Parcel.
 */
public class ModelStore implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private ModelImageMediaDto logo;

    /**
     * A second logo image, taken from the logo_tn key and parcelled right after logo.
     */
    @SerializedName("logo_tn")
    private ModelImageMediaDto logo_tn;

    @SerializedName("categories")
    private List<ModelCategory> categories;

    /**
     * The read order id, name, logo, logo_tn must match writeToParcel.
     */
    protected ModelStore(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // The class loader of ModelImageMediaDto is used to find the CREATOR of the stored class.
        // A null logo written by writeParcelable reads back as null.
        logo = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        logo_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ModelImageMediaDto getLogo() {
        return logo;
    }

    public ModelImageMediaDto getLogo_tn() {
        return logo_tn;
    }

    public List<ModelCategory> getCategories() {
        return categories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // writeParcelable also records each logo's class name, which readParcelable uses to pick
        // the matching CREATOR.
        dest.writeParcelable(logo, flags);
        dest.writeParcelable(logo_tn, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelStore> CREATOR = new Creator<ModelStore>() {
        @Override
        public ModelStore createFromParcel(Parcel in) {
            return new ModelStore(in);
        }

        @Override
        public ModelStore[] newArray(int size) {
            return new ModelStore[size];
        }
    };
}
