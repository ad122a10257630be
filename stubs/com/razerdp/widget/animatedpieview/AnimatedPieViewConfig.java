/*
 * Small working replacement (stubs/) for the AnimatedPieView library, under the names that
 * ExerciseOfStatisticsActivity calls: c0 start angle, a add a slice, i draw the descriptions,
 * j animation duration, h0 text size, f stroke (true) or filled slices (false).
 */
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.c.b_2;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {
    final List<b_2> slices = new ArrayList<>();
    final List<Boolean> autoDescriptions = new ArrayList<>();
    float startAngle = -90;
    boolean drawText;
    long duration = 1000;
    float textSize = 24;
    boolean strokeMode = true;

    public AnimatedPieViewConfig c0(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    /**
     * autoDescription true describes the slice by its percentage instead of its own text.
     */
    public AnimatedPieViewConfig a(b_2 slice, boolean autoDescription) {
        slices.add(slice);
        autoDescriptions.add(autoDescription);
        return this;
    }

    public AnimatedPieViewConfig i(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig j(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatedPieViewConfig h0(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public AnimatedPieViewConfig f(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }
}
