/*
 * Groups one page's click-out buttons with the page width and height sent beside them in the same
 * JSON object.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClickOutButtons {
	@SerializedName("buttons")
	public List<ClickOutButton> buttons;
	@SerializedName("page_height")
	public int pageHeight;
	@SerializedName("page_width")
	public int pageWidth;
}
