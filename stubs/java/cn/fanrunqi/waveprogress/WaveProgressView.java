// Stand-in for the wave progress View of the waveprogress library, which is not served here: fills
// current/max of its height from the bottom with the wave colour (no wave motion) and draws the text in
// the middle.
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int maxProgress = 100;
    private String text = "";

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Text colour as a colour string (e.g. "#000000") and text size in pixels. */
    public void setText(String color, int size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** A colour string, e.g. "#805b9ef4". */
    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float filled = getHeight() * Math.min(1f, current / (float) maxProgress);
        canvas.drawRect(0f, getHeight() - filled, getWidth(), getHeight(), wavePaint);
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
