// Stand-in for the chart library's PieData (2.x API), which is not served here: slice labels and one set.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xLabels, PieDataSet dataSet) {
        super(xLabels, Collections.singletonList(dataSet));
    }
}
