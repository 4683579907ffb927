package nl.brabetor.app.dataModel.neww;

/**
 * Special item that means there is no data in the favourites.
 */
public class TypeFakeEmptyFav extends ItemTypeV2 {
}
