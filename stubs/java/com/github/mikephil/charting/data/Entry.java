// Stand-in for the chart library's Entry (2.x API), which is not served here: a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;
    private final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
