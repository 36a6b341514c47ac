// Stand-in for the chart library's XAxis (2.x API), which is not served here: keeps its settings only.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM_INSIDE
    }

    private XAxisPosition position;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
