// Stand-in for the chart library's BarChart (2.x API), which is not served here: one rectangle per entry
// at its x index, scaled to the largest value, with its value label above (or inside) the bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars are scaled from 0 up to the largest value, and the axis objects only hold settings, which
 * are never drawn or applied. The library's BarChart draws its axes, grid lines and legend, and
 * takes the y range from its YAxis.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        int slots = data.getXLabels().size();
        float max = 0f;
        for (IBarDataSet dataSet : data.getDataSets()) {
            for (BarEntry entry : dataSet.getEntries()) {
                slots = Math.max(slots, entry.getXIndex() + 1);
                max = Math.max(max, entry.getValue());
            }
        }
        boolean drawValues = valueTextPaint(data);
        float valueSpace = drawValues && drawValueAboveBar ? valueSpace() : 0f;
        for (IBarDataSet dataSet : data.getDataSets()) {
            for (int i = 0; i < dataSet.getEntries().size(); i++) {
                BarEntry entry = dataSet.getEntries().get(i);
                RectF bar = barRect(entry.getXIndex(), slots, max > 0 ? entry.getValue() / max : 0f, valueSpace);
                paint.setColor(dataSet.getColor(i));
                canvas.drawRect(bar, paint);
                if (drawValues) {
                    valueTextPaint(data);
                    drawValue(canvas, bar, data.formatValue(entry.getValue()));
                }
            }
        }
    }

    /** Room kept beside the longest bar for its label. */
    protected float valueSpace() {
        return paint.getTextSize() + 4 * density;
    }

    protected RectF barRect(int slot, int slots, float fraction, float valueSpace) {
        float slotWidth = getWidth() / (float) slots;
        float top = valueSpace + (getHeight() - valueSpace) * (1f - fraction);
        return new RectF(slot * slotWidth + slotWidth * 0.15f, top, (slot + 1) * slotWidth - slotWidth * 0.15f, getHeight());
    }

    protected void drawValue(Canvas canvas, RectF bar, String text) {
        paint.setTextAlign(Paint.Align.CENTER);
        float y = drawValueAboveBar ? bar.top - 4 * density : bar.top + paint.getTextSize() + 2 * density;
        canvas.drawText(text, bar.centerX(), y, paint);
    }
}
