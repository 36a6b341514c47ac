// Stand-in for the chart library's value formatter (2.x API), which is not served here: turns a value
// into the text drawn beside it.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
