/*
 * Draws a full background ring, then a progress arc clockwise from the top, and then lets the text
 * view draw its centred label over both.
 */
package com.symezo.subjectonefour.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cai.subjectfournew.R;

/**
 * A ring filled to a percentage, with a label in its middle.
 */
public class CircleProgress extends AppCompatTextView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int percent, String label) {
        // Clamps to 0 to 100, so 150 becomes 100 and -5 becomes 0; invalidate then schedules a
        // redraw.
        progress = Math.max(0, Math.min(100, percent));
        setText(label);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 120 by 120 view the stroke is 10 and the radius 50, so the ring's bounds run from
        // 10 to 110 and the stroke's outer edge reaches 115, inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.statistics_color_other));
        canvas.drawArc(ring, 0, 360, false, ringPaint);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // -90 degrees is the top of the ring; a progress of 75 sweeps 270 degrees.
        canvas.drawArc(ring, -90, progress * 3.6f, false, ringPaint);
        super.onDraw(canvas);
    }
}
