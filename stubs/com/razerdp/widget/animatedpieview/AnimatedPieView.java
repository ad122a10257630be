/*
 * Small working replacement (stubs/) for the AnimatedPieView library, under the names that
 * ExerciseOfStatisticsActivity calls: b(config) applies a configuration, f() starts the drawing,
 * which sweeps the slices in proportion to their values.
 */
package com.razerdp.widget.animatedpieview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.c.b_2;

public class AnimatedPieView extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimatedPieViewConfig config;
    private float progress = 1f;

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void b(AnimatedPieViewConfig config) {
        this.config = config;
        invalidate();
    }

    public void f() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(config.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (config == null) {
            return;
        }
        double total = 0;
        for (b_2 slice : config.slices) {
            total += Math.max(0, slice.getValue());
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float strokeWidth = radius / 3;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        if (config.strokeMode) {
            oval.inset(strokeWidth / 2, strokeWidth / 2);
        }
        slicePaint.setStyle(config.strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
        slicePaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(config.textSize);
        float angle = config.startAngle;
        for (int index = 0; index < config.slices.size(); index++) {
            b_2 slice = config.slices.get(index);
            float sweep = (float) (Math.max(0, slice.getValue()) / total * 360) * progress;
            if (sweep <= 0) {
                continue;
            }
            slicePaint.setColor(slice.getColor());
            canvas.drawArc(oval, angle, sweep, !config.strokeMode, slicePaint);
            if (config.drawText && progress >= 1f) {
                String text = config.autoDescriptions.get(index)
                        ? Math.round(slice.getValue() / total * 100) + "%" : slice.getDescription();
                double middle = Math.toRadians(angle + sweep / 2);
                float textRadius = radius * 0.62f;
                canvas.drawText(text, (float) (oval.centerX() + textRadius * Math.cos(middle)),
                        (float) (oval.centerY() + textRadius * Math.sin(middle)) + config.textSize / 3, textPaint);
            }
            angle += sweep;
        }
    }
}
