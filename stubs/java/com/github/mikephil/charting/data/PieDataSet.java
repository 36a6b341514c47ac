// Stand-in for the chart library's PieDataSet (2.x API), which is not served here: one slice per entry.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
