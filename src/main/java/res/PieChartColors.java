/*
 * Gathers the eight pie slice colour ids of the generated R class under one type in this package.
 * Each field is final and is read straight from R, so callers get exactly the ids R holds.
 */
package res;

import com.mimevel.three.gp.R;

// Colour resource ids: the default pie chart slice palette.
public abstract class PieChartColors {

    public static final int pieColor1 = R.color.pieColor1;
    public static final int pieColor2 = R.color.pieColor2;
    public static final int pieColor3 = R.color.pieColor3;
    public static final int pieColor4 = R.color.pieColor4;
    public static final int pieColor5 = R.color.pieColor5;
    public static final int pieColor6 = R.color.pieColor6;
    public static final int pieColor7 = R.color.pieColor7;
    public static final int pieColor8 = R.color.pieColor8;
}
