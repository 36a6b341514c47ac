// Stand-in for the chart library's axis base (2.x API), which is not served here: keeps the draw flags
// the callers set; the stand-in charts draw no axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }
}
