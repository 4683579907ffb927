/*
 * A lighter store item with an id, a name, a logo object and a logo URL, built directly, from a
 * full TypeStore, or from a parcel. The superclass fields are parceled first, then logoTn, then
 * logoUrl, in the same order in both directions.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelImageMediaDto;

public class TypeStoreSimple extends ItemTypeV2 implements Parcelable {



    @SerializedName("logo_tn")
    public ModelImageMediaDto logoTn;

    @SerializedName("logo_url")
    public String logoUrl;


    /**
     * Sets id, name and logo; logoUrl stays null.
     */
    public TypeStoreSimple(int storeId, String storeName, ModelImageMediaDto logo) {
        this.id = storeId;
        this.name = storeName;
        this.logoTn = logo;
    }

    public TypeStoreSimple(int storeId, String storeName) {
        this.id = storeId;
        this.name = storeName;
    }

    /**
     * Copies id, name and logoTn from the full store. logoUrl stays null, and the logo object is
     * shared with the store rather than copied.
     */
    public TypeStoreSimple(TypeStore store) {
        this.id = store.id;
        this.name = store.name;
        this.logoTn = store.logoTn;

    }

    /**
     * Needs the image class's loader to rebuild logoTn, and must read in the order writeToParcel
     * writes.
     */
    protected TypeStoreSimple(Parcel in) {
        super(in);
        logoTn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        logoUrl = in.readString();
    }


    public static final Creator<TypeStoreSimple> CREATOR = new Creator<TypeStoreSimple>() {
        @Override
        public TypeStoreSimple createFromParcel(Parcel in) {
            return new TypeStoreSimple(in);
        }

        @Override
        public TypeStoreSimple[] newArray(int size) {
            return new TypeStoreSimple[size];
        }
    };

    /**
     * Appends logoTn and then logoUrl after the superclass fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(logoTn, flags);
        dest.writeString(logoUrl);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
