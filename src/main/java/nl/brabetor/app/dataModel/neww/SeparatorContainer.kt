/*
 * Adds no fields or behaviour to ItemTypeV2, so only its type marks the entry.
 */
package nl.brabetor.app.dataModel.neww

class SeparatorContainer : ItemTypeV2()
