/*
 * Holds one flyer page's hotspots, decoded from the "hotspots" key, together with the page width
 * and height sent beside them.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotspotsData {
	@SerializedName("page_width")
	public int pageWidth;
	@SerializedName("page_height")
	public int pageHeight;

	@SerializedName("hotspots")
	public List<Hotspot> hotspotList;

}
