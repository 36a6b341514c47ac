// Stand-in for the chart library's BarEntry (2.x API), which is not served here: a bar's value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float value, int xIndex) {
        super(value, xIndex);
    }
}
