/*
 * Gives the generated styleable array and index constants for the bar and pie charts as plain
 * fields for use with obtainStyledAttributes. A TypedArray is obtained with barChartAttrs or
 * pieChartAttrs, and its values are then read with the matching indexes.
 */
package chart;

import com.mimevel.three.gp.R;

// Styleable arrays and attribute indexes of BarChart and PieChart. maxHeight is the framework
// attribute, first in both arrays, so one index serves both charts.
public abstract class Styleable {

    /**
     * Each index is a position within its own array, so the bar indexes below apply only to a
     * TypedArray obtained with barChartAttrs.
     */
    public static final int[] barChartAttrs = R.styleable.BarChart;
    public static final int strokeWidth = R.styleable.BarChart_strokeWidth;
    public static final int axisColor = R.styleable.BarChart_axisColor;
    public static final int gridColor = R.styleable.BarChart_gridColor;
    public static final int barFillColor = R.styleable.BarChart_barFillColor;
    public static final int barStrokeColor = R.styleable.BarChart_barStrokeColor;
    public static final int labelColor = R.styleable.BarChart_labelColor;
    public static final int labelTextSize = R.styleable.BarChart_labelTextSize;
    public static final int maxHeight = R.styleable.BarChart_android_maxHeight;

    /**
     * Likewise, these pie indexes apply only to a TypedArray obtained with pieChartAttrs.
     */
    public static final int[] pieChartAttrs = R.styleable.PieChart;
    public static final int pieLabelColor = R.styleable.PieChart_pieLabelColor;
    public static final int pieLabelTextSize = R.styleable.PieChart_pieLabelTextSize;
    public static final int sliceColorsRes = R.styleable.PieChart_sliceColorsRes;
    public static final int lineColor = R.styleable.PieChart_lineColor;
    public static final int outlineColor = R.styleable.PieChart_outlineColor;
}
