/*
 * Reply that carries the next flyer id and the allFlyersSeen flag.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

public class ResponseModelNextFlyer {

	@SerializedName("_type")
	public String type;

	@SerializedName("allFlyersSeen")
	public boolean allFlyersSeen;

	@SerializedName("nextFlyerId")
	public int nextFlyerId;

}
