/*
 * Base item for feeds and search results, holding an id, name, slug and a "_type" tag, decoded by
 * Gson and passable as a Parcelable. Subclasses extend the parcel by calling this class's Parcel
 * constructor and writeToParcel first.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemTypeV2 implements Parcelable {

	@SerializedName("id")
	public int id;

	@SerializedName("name")
	public String name;

	@SerializedName("slug")
	public String slug;

	@SerializedName("_type")
	public String type;

	protected ItemTypeV2() {
		//required for fixed constructor without data
	}

	public ItemTypeV2(String name) {
		this.name = name;
	}

	/**
	 * Reads type, id, slug and name, the exact order writeToParcel writes them.
	 */
	protected ItemTypeV2(Parcel in) {
		this.type = in.readString();
		this.id = in.readInt();
		this.slug = in.readString();
		this.name = in.readString();
	}

	public int getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(this.id);
		dest.writeString(this.slug);
		dest.writeString(this.name);
	}

	/**
	 * Always builds a plain ItemTypeV2, so a subclass needs its own CREATOR to come back as
	 * itself, as TypeFlier has.
	 */
	public static final Creator<ItemTypeV2> CREATOR = new Creator<ItemTypeV2>() {
		@Override
		public ItemTypeV2 createFromParcel(Parcel in) {
			return new ItemTypeV2(in);
		}

		@Override
		public ItemTypeV2[] newArray(int size) {
			return new ItemTypeV2[size];
		}
	};
}
