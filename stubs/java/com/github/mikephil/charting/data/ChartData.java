// Stand-in for the chart library's ChartData (2.x API), which is not served here: x labels, data sets and
// how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    private final List<String> xLabels;
    private final List<S> dataSets = new ArrayList<>();
    private ValueFormatter valueFormatter;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;

    public ChartData(List<String> xLabels, List<S> dataSets) {
        this.xLabels = xLabels;
        this.dataSets.addAll(dataSets);
    }

    public List<String> getXLabels() {
        return xLabels;
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public void addDataSet(S dataSet) {
        dataSets.add(dataSet);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public String formatValue(float value) {
        // With no formatter set, a value is written with String.valueOf, so 24f shows as "24.0".
        // The library instead falls back to its own default value formatter.
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }
}
