// Stand-in for the chart library's YAxis (2.x API), which is not served here: keeps its settings only
// (the stand-in bars always start at 0).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float axisMinValue;

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float axisMinValue) {
        this.axisMinValue = axisMinValue;
    }
}
