/*
 * A flyer-page button read from JSON: an x and y position and a link, exposed only through getters
 * once built.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

public class ClickOutButton {
	@SerializedName("x")
	private float x;
	@SerializedName("y")
	private float y;
	@SerializedName("link")
	private String link;

	public ClickOutButton(float x, float y, String link) {
		this.x = x;
		this.y = y;
		this.link = link;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getLink() {
		return link;
	}
}
