/*
 * A history entry holding only a name; id stays 0, and type and slug stay null.
 */
package nl.brabetor.app.dataModel.neww;

public class SearchHistoryItem extends ItemTypeV2 {
	public SearchHistoryItem(String name) {
		this.name = name;
	}
}
