// Stand-in for the chart library's chart View base (2.x API), which is not served here: keeps the data
// and settings the callers give and draws the data plainly (no touch handling, animation or highlights).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density = getResources().getDisplayMetrics().density;
    private final Legend legend = new Legend();
    private T data;
    private String description;
    private boolean touchEnabled = true;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Nothing is highlighted in the stand-in. */
    public void highlightValues(Object[] highlights) {
    }

    /** No animation: the data shows at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        drawData(canvas, data);
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }

    protected abstract void drawData(Canvas canvas, T data);

    /** Readies the paint for value labels; false when the data's value text size is 0. */
    protected boolean valueTextPaint(ChartData<?> data) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * density);
        return data.getValueTextSize() > 0;
    }
}
