// Stand-in for the chart library's LineChart (2.x API), which is not served here: each set as a polyline
// through its entries (x index across the width, values between the lowest and highest), optionally
// filled below, with a dot and the value label at each point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * The y range runs from the data's own lowest to highest value inside a fixed 16dp pad, and no
 * axes, grid lines or legend are drawn. The library's LineChart draws these and takes its range
 * from its axes.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        int slots = data.getXLabels().size();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getEntries()) {
                slots = Math.max(slots, entry.getXIndex() + 1);
                min = Math.min(min, entry.getValue());
                max = Math.max(max, entry.getValue());
            }
        }
        float pad = 16 * density;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;

        for (LineDataSet dataSet : data.getDataSets()) {
            if (dataSet.getEntries().isEmpty()) {
                continue;
            }
            Path line = new Path();
            float[] xs = new float[dataSet.getEntries().size()];
            float[] ys = new float[xs.length];
            for (int i = 0; i < xs.length; i++) {
                Entry entry = dataSet.getEntries().get(i);
                xs[i] = slots > 1 ? pad + width * entry.getXIndex() / (slots - 1) : getWidth() / 2f;
                ys[i] = max > min ? pad + height * (max - entry.getValue()) / (max - min) : getHeight() / 2f;
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }

            if (dataSet.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], getHeight());
                fill.lineTo(xs[0], getHeight());
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dataSet.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(dataSet.getColor());
            paint.setStrokeWidth(dataSet.getLineWidth() * density);
            canvas.drawPath(line, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dataSet.getCircleColor());
            for (int i = 0; i < xs.length; i++) {
                // Dots have a fixed 3dp radius here, whereas the library reads the circle radius
                // from the data set.
                canvas.drawCircle(xs[i], ys[i], 3 * density, paint);
            }

            if (valueTextPaint(data)) {
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < xs.length; i++) {
                    canvas.drawText(data.formatValue(dataSet.getEntries().get(i).getValue()), xs[i], ys[i] - 6 * density, paint);
                }
            }
        }
    }
}
