// Stand-in for the chart library's HorizontalBarChart (2.x API), which is not served here: the BarChart
// stand-in with bars growing from the left, x index 0 at the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * No axes are drawn, unlike the library's HorizontalBarChart. Value labels get a fixed room as
 * wide as the text "0000%".
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueSpace() {
        return paint.measureText("0000%") + 4 * density;
    }

    @Override
    protected RectF barRect(int slot, int slots, float fraction, float valueSpace) {
        float slotHeight = getHeight() / (float) slots;
        float bottom = getHeight() - slot * slotHeight;
        return new RectF(0f, bottom - slotHeight * 0.85f, (getWidth() - valueSpace) * fraction, bottom - slotHeight * 0.15f);
    }

    @Override
    protected void drawValue(Canvas canvas, RectF bar, String text) {
        float y = bar.centerY() + paint.getTextSize() / 3f;
        if (drawValueAboveBar) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(text, bar.right + 4 * density, y, paint);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, bar.right - 4 * density, y, paint);
        }
    }
}
