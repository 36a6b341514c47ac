package dk.dalnodor.macros.tools

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart values as whole numbers, e.g. 1850.4 shows as "1850".
 */
class IntValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float): String = Math.round(value).toString()
}
