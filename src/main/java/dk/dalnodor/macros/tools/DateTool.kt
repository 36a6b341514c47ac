/*
 * Formats a Date as year-month-day text in the device's default time zone.
 */
package dk.dalnodor.macros.tools

import java.text.SimpleDateFormat
import java.util.Date

class DateTool {

    fun parseDate(date: Date) : String {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        return fmt.format(date)
    }
}
