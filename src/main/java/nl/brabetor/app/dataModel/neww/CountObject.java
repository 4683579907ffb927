/*
 * Wraps a single count read from the JSON "total" key.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

public class CountObject {
	@SerializedName("total")
	public int total;
}
