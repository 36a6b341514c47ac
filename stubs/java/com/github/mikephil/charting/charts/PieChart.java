// Stand-in for the chart library's PieChart (2.x API), which is not served here: slices as arcs, the hole
// as a white circle, value labels (and slice text) written on the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Touch does not rotate the pie and no legend is drawn, unlike the library's PieChart, where
 * rotation by touch is on by default.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawSliceText = true;
    private boolean drawHoleEnabled = true;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    /** In percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public int getTransparentCircleAlpha() {
        return transparentCircleAlpha;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet dataSet = data.getDataSets().get(0);
        List<Entry> entries = dataSet.getEntries();
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getValue();
        }
        if (!(total > 0)) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        float hole = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
        if (hole > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(transparentCircleAlpha);
            // The translucent ring is fixed at the hole plus 5% of the radius, whereas the library
            // keeps its own transparent circle radius, 55% by default.
            canvas.drawCircle(centerX, centerY, hole + radius * 0.05f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, hole, paint);
        }

        boolean drawValues = valueTextPaint(data);
        if (!drawValues && !drawSliceText) {
            return;
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = (radius + hole) / 2f;
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + labelRadius * (float) Math.cos(middle);
            float y = centerY + labelRadius * (float) Math.sin(middle);
            if (drawValues) {
                canvas.drawText(data.formatValue(entries.get(i).getValue()), x, y, paint);
            }
            if (drawSliceText && i < data.getXLabels().size()) {
                canvas.drawText(data.getXLabels().get(i), x, y + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
    }
}
