/*
 * Holds a keyword item that Gson reads from JSON, adding a brand flag and a logo string to the
 * fields inherited from ItemTypeV2. It moves between Android components as a Parcelable.
 * ItemTypeV2 writes and reads its own fields first, then the logo follows, so the read and write
 * order must stay in step.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TypeKeyword extends ItemTypeV2 implements Parcelable {


    @SerializedName("is_brand")
    public boolean isBrand;


    @SerializedName("logo")
    public String logo;


    public static final Creator<TypeKeyword> CREATOR = new Creator<TypeKeyword>() {
        @Override
        public TypeKeyword createFromParcel(Parcel in) {
            return new TypeKeyword(in);
        }

        @Override
        public TypeKeyword[] newArray(int size) {
            return new TypeKeyword[size];
        }
    };

    public TypeKeyword() {
    }

    public TypeKeyword(int id) {
        // Delegates with an empty name, so name is "" rather than null.
        this(id, "");
    }

    public TypeKeyword(int id, String name) {
        this.id = id;
        this.name = name;

    }

    public TypeKeyword(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.logo = image;
    }

    /**
     * Reads the superclass fields first and then logo, the same order writeToParcel uses.
     */
    protected TypeKeyword(Parcel in) {
        super(in);
        logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(logo);
    }
}
