/*
 * A category item that adds its flyers and an icon alias.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypeCategory extends ItemTypeV2 {
	@SerializedName("flyers")
	public List<ItemTypeV2> flyers;

	@SerializedName("icon_alias")
	public String iconAlias;

	/**
	 * Reads only the base fields, so flyers and iconAlias stay null on a rebuilt copy.
	 */
	protected TypeCategory(Parcel in) {
		super(in);
	}
}
