package chart;

// Resource ids
public abstract class ChartStyleIds {

    /**
     * These are not final, so any assignment changes the value every later reader sees.
     */
    public static int chartStyle = 2130968697;
    public static int chartColor = 2130969604;
    public static int pieChartStyle = 2130969604;

}
