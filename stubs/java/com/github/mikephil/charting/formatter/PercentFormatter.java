// Stand-in for the chart library's PercentFormatter (2.x API), which is not served here: one decimal
// and a percent sign, e.g. "24.0 %".
package com.github.mikephil.charting.formatter;

public class PercentFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format("%.1f %%", value);
    }
}
