/*
 * Wraps a PieChart as a raw Function whose apply forwards an Integer argument, with the chart, to
 * PieChart.angleOfChart and returns that result.
 */
package chart;

import com.mimevel.charts.PieChart;


import java.util.function.Function;

public final class PieChartFunction implements Function {
    public final PieChart chart;

    public PieChartFunction(PieChart chart) {
        this.chart = chart;
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }

    @Override
    public final Object apply(Object num) {
        // Any argument that is not an Integer makes this cast throw ClassCastException.
        return PieChart.angleOfChart(this.chart, (Integer) num);
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }
}
