/*
 * Contract for a feed that gives its typed elements and a total count.
 */
package nl.brabetor.app.dataModel.neww;

import java.util.List;

public interface FeedInterface <T extends ItemTypeV2>{
	public List<T> getElements();

	public int getTotal();
}
