/*
 * Draws a pie chart from an array of counts: setParts stores the array and asks for a redraw, and
 * onDraw sums it and sweeps one filled arc per entry, clockwise from twelve o'clock.
 */
package com.obrenia.msg.simple.wd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A pie with one slice per part, each sized by its share of the total.
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long[] parts = new long[0];

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long total = 0;
        for (long part : parts) {
            total += part;
        }
        // No parts, or only zeros, draw nothing, which also keeps the division below from dividing
        // by zero.
        if (total == 0) {
            return;
        }
        // The pie is a circle as wide as the shorter side, placed at the top-left corner.
        int size = Math.min(getWidth(), getHeight());
        oval.set(0, 0, size, size);
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            // Float math keeps fractions: parts {3, 1} give sweeps of 270 and 90 degrees.
            float sweep = 360f * parts[i] / total;
            // Hues spread round the wheel, so neighbouring slices differ.
            paint.setColor(Color.HSVToColor(new float[]{360f * i / parts.length, 0.7f, 0.9f}));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
