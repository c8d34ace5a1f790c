/*
 * Static holders for the attribute resource ids that style charts; the fields are not final.
 */
package chart;

import com.mimevel.three.gp.R;

// Resource ids
public abstract class ChartStyleIds {

    public static int chartStyle = R.attr.chartStyle;
    public static int chartColor = 2130969604;
    public static int pieChartStyle = R.attr.pieChartStyle;

}
