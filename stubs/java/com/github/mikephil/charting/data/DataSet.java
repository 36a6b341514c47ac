// Stand-in for the chart library's DataSet (2.x API), which is not served here: entries and colours (one
// per entry, repeating); the label is not drawn.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    protected int[] colors = {Color.GRAY};

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
    }

    public List<E> getEntries() {
        return entries;
    }

    /** Takes colour resource ids and resolves them through the context. */
    public void setColors(int[] colorResIds, Context context) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
