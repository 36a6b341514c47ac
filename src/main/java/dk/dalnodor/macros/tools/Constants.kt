/*
 * Holds the metric and imperial unit-system names as instance fields.
 */
package dk.dalnodor.macros.tools

class Constants {
    val METRIC = "metric"
    val IMPERIAL = "imperial"
}
