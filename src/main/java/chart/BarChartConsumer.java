/*
 * Adapts one bar-drawing call to IntConsumer by capturing a BarChart, its left/top/right/bottom
 * bounds, a scale, a Canvas and an index once in final fields. Each int later passed to accept
 * becomes the last argument of BarChart.drawBarFor.
 */
package chart;

import android.graphics.Canvas;

import com.mimevel.charts.BarChart;


import java.util.function.IntConsumer;

public final class BarChartConsumer implements IntConsumer {
    public final BarChart chart;
    public final Canvas canvas;
    public final int index;
    public final float left;
    public final float scale;
    public final float bottom;
    public final float right;
    public final float top;

    public BarChartConsumer(BarChart chart, float left, float top, float right, float bottom, float scale, Canvas canvas, int index) {
        this.chart = chart;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.canvas = canvas;
        this.index = index;
    }

    @Override
    public final void accept(int num) {
        // The captured values are passed in constructor order except that num goes last, so each
        // accepted value reuses the same bounds, scale and canvas.
        BarChart.drawBarFor(this.chart, this.left, this.top, this.right, this.bottom, this.scale, this.canvas, this.index, num);
    }

    public IntConsumer andThen(IntConsumer consumer) {
        return IntConsumer.super.andThen(consumer);
    }
}
