/*
 * Names the click-stream event groups by their string values.
 */
package nl.brabetor.app.constants.enums

enum class ClickStreamEventGroup(val value: String) {
    LOCATION_POPUP("location-popup"),
    SPLASH_SCREEN("splash-screen"),
    NOTIFICATION_RATIONAL_POPUP("notification_rational_popup");
}
