// Stand-in for the chart library's BarData (2.x API), which is not served here: x labels and bar sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<String> xLabels, List<IBarDataSet> dataSets) {
        super(xLabels, dataSets);
    }
}
