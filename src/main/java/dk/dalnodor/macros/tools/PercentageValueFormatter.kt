package dk.dalnodor.macros.tools

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart values as whole percents, e.g. 24.6 shows as "25%".
 */
class PercentageValueFormatter : ValueFormatter {
    override fun getFormattedValue(value: Float): String = "${Math.round(value)}%"
}
