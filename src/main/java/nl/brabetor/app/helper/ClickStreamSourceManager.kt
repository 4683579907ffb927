/*
 * Keeps one process-wide, mutable record of where the user currently is, for clickstream tagging.
 * Creating a source replaces the whole record. The update methods change fields of the current
 * record in place, so a caller that kept a returned instance sees those later changes too.
 */
package nl.brabetor.app.helper

import nl.brabetor.app.constants.enums.ClickStreamPage

/**
 * Holds the clickstream source of the current page, such as the source page and section.
 */
object ClickStreamSourceManager {

    /**
     * Only this object can replace the instance, but its var fields stay writable through the
     * update methods.
     */
    @JvmStatic
    var currentClickStreamSource = ClickStreamSource()
        private set

    @JvmStatic
    @JvmOverloads
    fun createAndSetCurrentClickStreamSource(
        sourcePage: ClickStreamPage = ClickStreamPage.DEFAULT,
        sourceId: Int = -1,
        sourceSectionName: String = "",
        sourceSectionIndex: Int = -1
    ): ClickStreamSource {
        currentClickStreamSource =
            ClickStreamSource(
                sourcePage,
                sourceId,
                sourceSectionName,
                sourceSectionIndex
            )
        return currentClickStreamSource
    }

    /**
     * Changes section name and index but keeps page and sourceId; leaving out the index resets it
     * to -1 rather than keeping the old value.
     */
    @JvmStatic
    @JvmOverloads
    fun updateClickStreamSource(
        sourceSectionName: String,
        sourceSectionIndex: Int = -1
    ) {
        currentClickStreamSource.sourceSectionName = (sourceSectionName)
        currentClickStreamSource.sourceSectionIndex = (sourceSectionIndex)
    }

    @JvmStatic
    fun updateSourceId(sourceId: Int) {
        currentClickStreamSource.sourceId = sourceId
    }

    data class ClickStreamSource(
        val sourcePage: ClickStreamPage = ClickStreamPage.DEFAULT,
        var sourceId: Int = -1,
        var sourceSectionName: String = "",
        var sourceSectionIndex: Int = -1
    )
}
