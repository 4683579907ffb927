/*
 * Picks a decimal separator by flavor: listed flavors get a regex-escaped period, every other
 * flavor a comma.
 */
package nl.brabetor.app.helper

object DecimalSeparatorHelper {

    private val periodDecimalFlavors: List<String> = listOf("US-", "MX-", "CA-", "GB-", "AE-")

    @JvmStatic
    fun getSeparator(flavor: String): String {
        return if (periodDecimalFlavors.contains(flavor)) {
            "\\."
        } else {
            ","
        }
    }
}
