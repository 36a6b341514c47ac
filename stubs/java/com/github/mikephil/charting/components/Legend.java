// Stand-in for the chart library's Legend (2.x API), which is not served here: only the on/off switch;
// the stand-in charts draw no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
