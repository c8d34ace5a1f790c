/*
 * Draws a vertical bar chart over an inclusive range of integers given as a Domain. For each
 * position it asks the functions passed to setData for a bar height and a label. Style attributes,
 * read once in the constructor, fix the paints and an optional height cap, and onMeasure makes the
 * view 0.4 times as tall as it is wide. Each onDraw derives a rounded-up top value, picks grid
 * ticks below it, and reserves a left column for the widest tick label and a bottom strip for bar
 * labels. It then spaces equal-width bars across the rest; nothing is drawn until setData supplies
 * a domain.
 */
package com.mimevel.charts;

import app.mimevel.util.DisplayUtils;

import chart.ChartStyleIds;
import chart.Styleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.stream.IntStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/**
 * A simple bar chart.
 */
public final class BarChart extends View {

    /**
     * Added to a tick's y so its digits sit centred on the grid line; measured once, since the
     * label text size is only set in the constructor.
     */
    private final float labelBaseline;

    /**
     * Pixel cap on the measured height; -1, the default when the attribute is absent, means no
     * cap.
     */
    private final int maxHeight;

    private final Paint axisPaint;
    private final Paint gridPaint;
    private final Paint barStrokePaint;
    private final Paint barFillPaint;
    private final Paint labelPaint;

    /**
     * Assigned together with the two functions by setData; onDraw returns early while this is
     * null, so the functions are never called unset.
     */
    private Domain domain;
    private Function<Integer, String> labelFunction;
    private Function<Integer, Integer> valueFunction;
    /**
     * When null, numbers are printed with String.valueOf instead of locale-specific formatting.
     */
    private Locale formatLocale;

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, ChartStyleIds.chartStyle);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float oneDp = DisplayUtils.dpToPixels(context, 1.0F);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                Styleable.barChartAttrs,
                defStyleAttr,
                0);
        float axisStrokeWidth = a.getDimension(Styleable.strokeWidth, oneDp);
        int axisColor = a.getColor(Styleable.axisColor, 0xFF9E9E9E);
        int gridColor = a.getColor(Styleable.gridColor, 0xFFEEEEEE);
        int barFillColor = a.getColor(Styleable.barFillColor, 0xFFB3E5FC);
        int barStrokeColor = a.getColor(Styleable.barStrokeColor, 0xFF81D4FA);
        int labelColor = a.getColor(Styleable.labelColor, 0xFF424242);
        float labelTextSize = a.getDimension(Styleable.labelTextSize, 12 * oneDp);
        maxHeight = a.getDimensionPixelSize(Styleable.maxHeight, -1);
        a.recycle();

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeCap(Paint.Cap.SQUARE);
        axisPaint.setColor(axisColor);
        axisPaint.setStrokeWidth(axisStrokeWidth);

        // Copies the axis paint so grid lines share its stroke width and square caps, differing
        // only in colour.
        gridPaint = new Paint(axisPaint);
        gridPaint.setColor(gridColor);

        barFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barFillPaint.setColor(barFillColor);

        barStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barStrokePaint.setStyle(Paint.Style.STROKE);
        barStrokePaint.setColor(barStrokeColor);
        barStrokePaint.setStrokeWidth(axisStrokeWidth);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        labelBaseline = measureLabelBaseline(labelPaint);

        // Layout previews get sample data (squares of 1 to 12) and padding so the editor shows a
        // chart.
        if (isInEditMode()) {
            setData(new Domain(1, 12), x -> String.valueOf(x), BarChart::square);

            int padding = (int) (16 * oneDp);
            setPadding(padding, padding, padding, padding);
        }
    }

    /** Returns the offset that vertically centers digits on a line. */
    private float measureLabelBaseline(Paint paint) {
        float textSize = labelPaint.getTextSize();
        // Measuring at a huge size makes the integer rounding of Rect bounds negligible once
        // scaled back.
        float testTextSize = 10000;

        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds("0123456789", 0, 10, bounds);
        paint.setTextSize(textSize);

        // bounds.top is negative, so -top minus half the height is how far the digits' centre sits
        // above the baseline, scaled to the real size; drawing at y plus this centres the digits
        // on y.
        float baseline = (-bounds.top - 0.5f * bounds.height()) * textSize / testTextSize;
        return baseline;
    }

    /** Returns an increasing list of tick values whose max value is less than {@code maxValue}. */
    private List<Integer> computeTicks(float maxValue) {
        // Splits maxValue into a power of ten and a factor in [1, 10); e.g. 180 gives magnitude
        // 100, factor 1.8, step 50 and ticks 50, 100, 150.
        double magnitude = Math.pow(10, Math.floor(Math.log10(maxValue)));
        double normalized = maxValue / magnitude;

        if (normalized >= 5) {
            return ticksWithStep(maxValue, 2.0 * magnitude);
        } else if (normalized >= 3) {
            return ticksWithStep(maxValue, 1.0 * magnitude);
        } else {
            return ticksWithStep(maxValue, 0.5 * magnitude);
        }
    }

    private List<Integer> ticksWithStep(float maxValue, double step) {
        // Whole-number step of at least 1, so a 0.5 step for small values becomes 1 and the loop
        // always advances.
        int stepInt = Math.max(1, (int) Math.round(step));

        List<Integer> ticks = new ArrayList<>();
        // Starts one step above zero because the zero line is the x axis; stays strictly below
        // maxValue.
        for (int i = stepInt; i < maxValue; i += stepInt) {
            ticks.add(i);
        }

        return ticks;
    }

    private static Integer square(Integer x) {
        return x * x;
    }

    /** Returns the largest value rounded up to a fifth of its magnitude, with some headroom. */
    private float getMaxValue() {
        // Largest value over the domain, or 0 when there is none, clamped to at least 1 so the
        // logarithm below is defined.
        double maxValue =
                domain.values()
                        .map(valueFunction::apply)
                        .max()
                        .orElse(0);
        maxValue = Math.max(1, maxValue);

        double magnitude = Math.pow(10, Math.floor(Math.log10(maxValue)));
        // Adds a quarter of the magnitude as headroom and rounds up to a fifth of it: 144 gives
        // ceil(5 × 1.69) / 5 × 100 = 180. The result always exceeds the clamped maximum of at
        // least 1, so computeTicks returns a non-empty list, which measureTickWidth needs.
        maxValue = Math.ceil(5.0 * (0.25 + maxValue / magnitude)) / 5.0 * magnitude;

        return (float) maxValue;
    }

    private void drawBar(
            float maxValue, float x0, float xStep, float barWidth, float height, Canvas c, int parentHeight, int i) {
        // i is a domain value, not a zero-based index; the result is the fraction of the plot
        // height the bar fills.
        float value = valueFunction.apply(i) / maxValue;

        float x = x0 + xStep * (i - domain.from);
        if (value != 0.0f) {
            // y grows downward, so a full-scale bar starts at 0 and ends on the x axis at height.
            float top = (1 - value) * height;
            c.drawRect(x - barWidth / 2, top, x - barWidth / 2 + barWidth, height, barFillPaint);
            c.drawRect(x - barWidth / 2, top, x - barWidth / 2 + barWidth, height, barStrokePaint);
        }

        String label = labelFunction.apply(i);

        if (!TextUtils.isEmpty(label)) {
            // Reset on every call because onDraw switches the shared paint to right alignment for
            // tick labels.
            labelPaint.setTextAlign(Paint.Align.CENTER);
            // Baseline at the bottom of the padded area, inside the strip reserved below the axis.
            c.drawText(label, x, parentHeight, labelPaint);
        }
    }

    private float measureTickWidth(List<Integer> ticks) {
        // The last tick is the largest, so its text gives the label column width.
        int maxTick = ticks.get(ticks.size() - 1);
        return labelPaint.measureText(formatValue(maxTick));
    }

    public void setData(
            Domain domain,
            Function<Integer, String> labelFunction,
            Function<Integer, Integer> valueFunction) {
        this.domain = domain;
        this.labelFunction = labelFunction;
        this.valueFunction = valueFunction;

        // A redraw is enough because onMeasure does not depend on the data.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (domain == null) {
            return;
        }

        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int w = getWidth() - pl - getPaddingRight();
        int h = getHeight() - pt - getPaddingBottom();
        canvas.translate(pl, pt);

        float maxValue = getMaxValue();

        List<Integer> ticks = computeTicks(maxValue);
        float tickWidth = measureTickWidth(ticks);

        float labelMargin = labelPaint.measureText(" ");
        float labelWidth = tickWidth + labelMargin;

        float width = w - labelWidth;
        // ascent is negative, so this removes one label line plus two thirds of a space width from
        // the bottom for bar labels.
        float height = h + labelPaint.ascent() - 0.67f * labelMargin;

        int rangeSize = domain.size();
        // n bars share 1.33n + 0.33 units: one per bar, with 0.33-unit gaps between bars and at
        // both ends; 12 bars give 16.29 units. A single bar takes an eighth of the width.
        float barWidth = width / (rangeSize <= 1 ? 8f : rangeSize + 0.33f * (rangeSize - 1) + 0.66f);
        float xStep = rangeSize <= 1 ? 0f : 1.33f * barWidth;
        // The first bar's centre sits 0.33 + 0.5 units in; a lone bar is centred in the plot.
        float x0 = labelWidth + (rangeSize <= 1 ? 0.5f * width : (0.5f + 0.33f) * barWidth);

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int tick : ticks) {
            float y = height * (1.0f - (float) tick / maxValue);
            canvas.drawLine(labelWidth, y, labelWidth + width, y, gridPaint);
            canvas.drawText(formatValue(tick), tickWidth, y + labelBaseline, labelPaint);
        }

        // Bars go over the grid lines, and the axes drawn next sit on top of both.
        domain.values().forEach(i -> drawBar(maxValue, x0, xStep, barWidth, height, canvas, h, i));

        canvas.drawLine(labelWidth, 0, labelWidth, height, axisPaint);
        canvas.drawLine(labelWidth, height, labelWidth + width, height, axisPaint);
    }

    private String formatValue(int value) {
        if (formatLocale == null) {
            return String.valueOf(value);
        }

        return String.format(formatLocale, "%d", value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = getResources().getDisplayMetrics().widthPixels;
        }

        // Height is 40% of width, e.g. 1000 px wide gives 400 px, before the optional cap.
        int desiredHeight = Math.round(0.4f * widthSize);
        if (maxHeight != -1) {
            desiredHeight = Math.min(desiredHeight, maxHeight);
        }

        setMeasuredDimension(
                resolveSize(widthSize, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    public void setFormatLocale(Locale formatLocale) {
        this.formatLocale = formatLocale;
        invalidate();
    }

    public static final class Domain {
        public final int from;
        public final int to;

        public Domain(int from, int to) {
            // from equal to to is allowed and gives a single position.
            if (from > to) throw new IllegalArgumentException();

            this.from = from;
            this.to = to;
        }

        public int size() {
            return to - from + 1;
        }

        public IntStream values() {
            return IntStream.rangeClosed(from, to);
        }

        @Override
        public String toString() {
            return "Domain{" + "from=" + from + ", to=" + to + '}';
        }
    }
}
