// Stand-in for the chart library's LineData (2.x API), which is not served here: x labels and line sets.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<String> xLabels, LineDataSet dataSet) {
        super(xLabels, Collections.singletonList(dataSet));
    }
}
