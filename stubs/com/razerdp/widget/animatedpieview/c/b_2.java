/*
 * Small working replacement (stubs/) for the AnimatedPieView library, under the names that
 * ExerciseOfStatisticsActivity calls: b_2 is one slice, its value, colour and description.
 */
package com.razerdp.widget.animatedpieview.c;

public class b_2 {
    private final double value;
    private final int color;
    private final String description;

    public b_2(double value, int color, String description) {
        this.value = value;
        this.color = color;
        this.description = description;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }
}
