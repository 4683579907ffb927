/*
 * One flyer impression, given by id, position index and source section name.
 */
package nl.brabetor.app.dataModel.neww

data class FlyerImpressionData(val id: Int, val index: Int, val sourceSection: String)
