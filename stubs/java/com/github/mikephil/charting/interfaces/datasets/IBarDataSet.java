// Stand-in for the chart library's bar data set interface (2.x API), which is not served here: what the
// BarChart stand-in draws from.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getEntries();

    int getColor(int index);
}
