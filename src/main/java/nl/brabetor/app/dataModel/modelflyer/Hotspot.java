/*
 * One hotspot read from JSON: two x/y pairs, an id from the "_id" key and a link.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

public class Hotspot {
	@SerializedName("x1")
	public float x1;
	@SerializedName("y1")
	public float y1;
	@SerializedName("x2")
	public float x2;
	@SerializedName("y2")
	public float y2;

	@SerializedName("_id")
	public int id;

	@SerializedName("link")
	public String link;

	/**
	 * Boxed Boolean: it is null when the key is absent, and unboxing that null throws
	 * NullPointerException.
	 */
	@SerializedName("open_direct_link")
	public Boolean openDirectLink;

}
