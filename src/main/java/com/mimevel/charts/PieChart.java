/*
 * Draws a pie of labelled integer values in the left third of the view and a legend with one row
 * per slice in the remaining width. updateSlices, reached through setData or setDataWithLabel,
 * stores the total of every incoming value, then folds trailing or tiny values into one combined
 * slice; the total must be stored first because the fold reads it. onDraw keeps its canvas in a
 * field only while it runs, so the pie and legend helpers draw without receiving it. Slice colours
 * come from a palette chosen by a style attribute and rotated by colorOffset.
 */
package com.mimevel.charts;

import app.mimevel.util.DisplayUtils;

import res.PieChartColors;

import model.LabeledValue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import chart.ChartStyleIds;
import chart.Styleable;

import java.util.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public final class PieChart extends View {
    private final float density;

    /**
     * Set at the start of onDraw and cleared at its end; the drawing helpers assume it is
     * non-null, so they may only run from onDraw.
     */
    private Canvas canvas;

    /**
     * Colour of the separator lines and of the inner ring drawn just inside the outline.
     */
    private final int lineColor;
    private final int outlineColor;

    private final int maxHeight;

    private final Paint slicePaint;
    private final Paint outlinePaint;

    private final TextPaint labelPaint;

    /**
     * Indexed through sliceColor; because setDataWithLabel keeps the slice count at most this
     * length, each slice gets a distinct colour.
     */
    private final int[] sliceColors;

    private List<LabeledValue<String, Integer>> slices = Collections.emptyList();
    /**
     * Sum of all values given to updateSlices before collapsing; every angle and percentage
     * divides by it.
     */
    private int totalValue = 0;
    /**
     * Rotates which palette entry the first slice gets; negative values work because sliceColor
     * uses floorMod.
     */
    private int colorOffset;

    private Locale formatLocale;

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, ChartStyleIds.pieChartStyle);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        density = DisplayUtils.dpToPixels(context, 1.0F);
        TypedArray a =
                context.obtainStyledAttributes(attrs, Styleable.pieChartAttrs, defStyleAttr, 0);
        int labelColor = a.getColor(Styleable.pieLabelColor, 0xFF424242);
        float labelTextSize = a.getDimension(Styleable.pieLabelTextSize, 12 * density);
        // 0 when the attribute is absent, which selects the built-in palette.
        int sliceColorsRes = a.getResourceId(Styleable.sliceColorsRes, 0);
        lineColor = a.getColor(Styleable.lineColor, 0xFFF5F5F5);
        outlineColor = a.getColor(Styleable.outlineColor, 0xFF616161);

        maxHeight = a.getDimensionPixelSize(Styleable.maxHeight, -1);
        a.recycle();

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        sliceColors = resolveSliceColors(sliceColorsRes);

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        if (isInEditMode()) {
            setData(
                    Arrays.asList(
                            LabeledValue.of("Very Easy", 42),
                            LabeledValue.of("Moderate", 30),
                            LabeledValue.of("Hard", 12),
                            LabeledValue.of("Other", 18)));
            int padding = (int) (16 * density);
            setPadding(padding, padding, padding, padding);
        }
    }

    private int resolveColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * Right-aligns text to end at offsetX and returns its left edge, so the caller can place the
     * next column before it.
     */
    private float drawRightLabel(float offsetX, float offsetY, String text) {
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, offsetX, offsetY, labelPaint);
        return offsetX - labelPaint.measureText(text);
    }

    private void drawLeftLabel(float offsetX, float offsetY, float maxWidth, String label) {
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        // Truncates with a trailing ellipsis so the label fits maxWidth.
        label = TextUtils.ellipsize(label, labelPaint, maxWidth, truncateAt).toString();

        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(label, offsetX, offsetY, labelPaint);
    }

    private void drawLegendMarker(float offsetY, float size, int color) {
        slicePaint.setColor(color);
        // Fill first, then an outline on top whose stroke is 5% of the marker size.
        canvas.drawRect(0, offsetY, size, offsetY + size, slicePaint);

        outlinePaint.setStrokeWidth(0.05f * size);
        outlinePaint.setColor(outlineColor);
        canvas.drawRect(0, offsetY, size, offsetY + size, outlinePaint);
    }

    private int getPreferredLegendHeight() {
        if (slices.isEmpty()) {
            return 0;
        }

        int numSlices = slices.size();
        float baseSpacing = labelPaint.getFontSpacing();
        float relativeLineSpacing = 0.40f;

        // n lines plus 40% of a line between each pair, the same minimum drawLegend uses; 4 slices
        // at 20 px spacing give 80 + 0.4 × 20 × 3 = 104.
        return Math.round(numSlices * baseSpacing + relativeLineSpacing * baseSpacing * (numSlices - 1));
    }

    private int[] resolveSliceColors(int sliceColorsRes) {
        // Eight built-in colours when no palette resource is set; otherwise the resource's int
        // array is used.
        if (sliceColorsRes == 0) {
            return new int[] {
                resolveColor(PieChartColors.pieColor1),
                resolveColor(PieChartColors.pieColor2),
                resolveColor(PieChartColors.pieColor3),
                resolveColor(PieChartColors.pieColor4),
                resolveColor(PieChartColors.pieColor5),
                resolveColor(PieChartColors.pieColor6),
                resolveColor(PieChartColors.pieColor7),
                resolveColor(PieChartColors.pieColor8),
            };
        }

        return getResources().getIntArray(sliceColorsRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (slices.isEmpty()) {
            return;
        }

        // Kept only for this draw pass; cleared again at the end of the method.
        this.canvas = canvas;

        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int w = getWidth() - pl - getPaddingRight();
        int h = getHeight() - pt - getPaddingBottom();
        canvas.translate(pl, pt);

        float padding = 16 * density;
        // The pie gets a third of the content width, and the legend gets what is left after a 16
        // dp gap.
        float pieWidth = 0.3333f * w;

        drawPie(pieWidth, h);
        // Moves the origin so drawLegend lays out from x = 0.
        canvas.translate(pieWidth + padding, 0);
        drawLegend(w - (pieWidth + padding), h);

        this.canvas = null;
    }

    private void drawPie(float width, float height) {
        // Radius just under half the smaller side, so the outline stroke stays inside the pie's
        // area.
        float pieRadius = Math.min(width, height) * 0.49f;
        float centerX = width / 2f;
        float centerY = height / 2f;

        int index = 0;
        int sweepValue = 0;
        Function<Integer, Float> angleByValue = this::angleOf;
        for (LabeledValue<String, Integer> slice : slices) {
            float sweepStartAngle = angleByValue.apply(sweepValue);
            // The slice's share of 360°; collapsing keeps the sum equal to totalValue, so the
            // sweeps add up to a full circle.
            float sweepAngleDegrees = 360f * slice.value / totalValue;

            slicePaint.setColor(sliceColor(index));
            canvas.drawArc(
                    centerX - pieRadius,
                    centerY - pieRadius,
                    centerX + pieRadius,
                    centerY + pieRadius,
                    sweepStartAngle,
                    sweepAngleDegrees,
                    true,
                    slicePaint);
            ++index;
            // The running sum gives the next slice's start angle.
            sweepValue += slice.value;
        }

        float lineWidth = 0.02f * pieRadius;
        outlinePaint.setStrokeWidth(lineWidth);
        outlinePaint.setColor(lineColor);

        // A single slice is a full disc and needs no separators.
        if (slices.size() > 1) {
            sweepValue = 0;
            for (LabeledValue<String, Integer> slice : slices) {
                // Same start angles as the arcs, in radians; canvas y grows downward, so cos and
                // sin follow the arcs' clockwise direction.
                double startAngle = angleByValue.apply(sweepValue) / 180.0f * Math.PI;
                float dx = (float) (pieRadius * Math.cos(startAngle));
                float dy = (float) (pieRadius * Math.sin(startAngle));

                canvas.drawLine(centerX, centerY, centerX + dx, centerY + dy, outlinePaint);
                sweepValue += slice.value;
            }
        }

        canvas.drawCircle(centerX, centerY, pieRadius - lineWidth, outlinePaint);
        outlinePaint.setColor(outlineColor);
        // Outer outline in outlineColor, drawn last so it covers the slice edges.
        canvas.drawCircle(centerX, centerY, pieRadius, outlinePaint);
    }

    private void drawLegend(float width, float height) {
        float baseSpacing = labelPaint.getFontSpacing();
        float ascent = -labelPaint.ascent();
        float gap = labelPaint.measureText(" ");
        // Reserves the percentage column for the widest expected text: two digits with several
        // slices, 100% for one.
        float pctWidth = labelPaint.measureText(formatPercent(slices.size() > 1 ? 0.99f : 1.00f));
        float relativeSpacing = 0.40f;

        int numSlices = slices.size();
        float minSpacing = relativeSpacing * baseSpacing;
        float linesHeight = numSlices * baseSpacing;
        float gapCount = numSlices - 1;
        // Height left after the lines and minimum gaps; negative when the rows do not fit.
        float margin = height - (minSpacing * gapCount + linesHeight);

        // Spread the remaining height over the gaps, keeping some margin above and below
        float spacing = minSpacing + margin / (numSlices + (margin > 0.0f ? 4 : 0) - 1);

        // Centres the rows. With 4 rows, 20 px spacing and 200 px height, the margin is 96,
        // spacing is 8 + 96/7 ≈ 21.7 and offsetY ≈ 27.4, two extra gaps above and below. With a
        // negative margin the gaps shrink so the rows fill the height exactly and offsetY is 0.
        float offsetY = (height - (linesHeight + gapCount * spacing)) / 2.0f;
        float markerWidth = 0.98f * baseSpacing;

        int index = 0;
        for (LabeledValue<String, Integer> s : slices) {
            // Centres the marker, 98% of a line tall, within its row.
            drawLegendMarker(offsetY - (markerWidth - baseSpacing) / 2.0f, markerWidth, sliceColor(index));
            // Text baseline of this row, one ascent below its top.
            float offW = offsetY + ascent;
            drawRightLabel(width, offW, formatPercent((float) s.value / totalValue));
            float doubleGap = gap * 2.0f;
            // The amount column ends two gaps left of the percentage column; its returned left
            // edge limits the label width.
            float amtX = drawRightLabel(width - pctWidth - doubleGap, offW, formatValue(s.value));
            float markerRight = markerWidth + doubleGap;
            // The label starts two gaps right of the marker and ends two gaps before the amount.
            drawLeftLabel(markerRight, offW, amtX - markerRight - doubleGap, s.label);
            offsetY += baseSpacing + spacing;
            ++index;
        }
    }

    private static int sliceValue(LabeledValue<String, Integer> s) {
        return s.value;
    }

    private String formatPercent(float fraction) {
        // Whole percent, always US-formatted regardless of formatLocale, e.g. 0.426 becomes (43%).
        return String.format(Locale.US, "(%d%%)", Math.round(fraction * 100.0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int pr = getPaddingLeft() + getPaddingRight();
        int pb = getPaddingTop() + getPaddingBottom();
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = getResources().getDisplayMetrics().widthPixels;
        }

        int chartWidth = widthSize - pr;
        int legendHeight = getPreferredLegendHeight();
        // A third of the padded-off width, matching the pie's third of the width so the pie can
        // use it fully.
        int chartHeight = Math.round(0.3333f * chartWidth);

        // Tall enough for both the pie area and the legend's minimum; e.g. 900 px of content width
        // gives 300 px unless the legend needs more.
        int desiredHeight = pb + Math.max(legendHeight, chartHeight);
        if (maxHeight != -1) {
            desiredHeight = Math.min(desiredHeight, maxHeight);
        }

        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    public void updateSlices(List<LabeledValue<String, Integer>> newSlices, int maxSlices, String otherLabel) {
        int previousSlices = slices.size();

        // Taken over every incoming slice before collapsing, because countVisibleSlices divides by
        // it.
        totalValue = newSlices.stream().mapToInt(s -> s.value).sum();

        newSlices = collapseSlices(newSlices, maxSlices, otherLabel);
        this.slices = newSlices;

        // A changed slice count changes the preferred legend height and so needs a new layout;
        // otherwise a redraw suffices.
        if (previousSlices == newSlices.size()) {
            invalidate();
        } else {
            requestLayout();
        }
    }

    /** Merges all slices from the last visible one onward into a single slice labelled {@code otherLabel}. */
    private List<LabeledValue<String, Integer>> collapseSlices(
            List<LabeledValue<String, Integer>> newSlices, int maxSlices, String otherLabel) {
        // E.g. values 995, 3 and 2 with maxSlices 3: the second is 0.3% of 1000, so the count is
        // 2, leaving the first slice and a combined slice of 3 + 2 = 5.
        maxSlices = countVisibleSlices(newSlices, maxSlices);

        if (newSlices.size() <= maxSlices) {
            return newSlices;
        }

        Stream<LabeledValue<String, Integer>> skipSlices = newSlices.stream();
        // Sums every slice from index maxSlices − 1 onward, which keeps the overall total
        // unchanged.
        int otherSum = skipSlices.skip(maxSlices - 1)
                .mapToInt(PieChart::sliceValue)
                .sum();

        newSlices = new ArrayList<>(newSlices.subList(0, maxSlices - 1));
        newSlices.add(new LabeledValue<>(otherLabel, otherSum));

        return newSlices;
    }

    /** Stops counting after the first slice below half a percent. */
    private int countVisibleSlices(List<LabeledValue<String, Integer>> slices, int maxSlices) {
        // Scans at most maxSlices slices; the first under 0.5% of the total ends the count at its
        // own position, which becomes the combined slot. With none, maxSlices is returned
        // unchanged.
        int count = Math.min(slices.size(), maxSlices);
        for (int i = 0; i < count; i++) {
            float valuePercentage = 100f * slices.get(i).value / totalValue;
            if (valuePercentage < 0.5f) {
                return i + 1;
            }
        }

        return maxSlices;
    }

    public void setColorOffset(int colorOffset) {
        if (this.colorOffset == colorOffset) {
            return;
        }

        this.colorOffset = colorOffset;
        invalidate();
    }

    private int sliceColor(int index) {
        // floorMod keeps the index in range for any offset, wrapping around the palette.
        return sliceColors[Math.floorMod(index + colorOffset, sliceColors.length)];
    }

    public void setData(List<LabeledValue<String, Integer>> newSlices) {
        setDataWithLabel(newSlices, "\u2014");
    }

    public void setFormatLocale(Locale formatLocale) {
        this.formatLocale = formatLocale;
        invalidate();
    }

    /** Start angle in degrees for a slice beginning at the given cumulative value. */
    private Float angleOf(Integer sliceValue) {
        // Canvas angles run clockwise from the positive x axis, so -90 is twelve o'clock and -105
        // starts 15° before it; a cumulative 42 of 102 gives -105 + 148.2 = 43.2°.
        return -105.0f + 360.0f * sliceValue / totalValue;
    }

    private String formatValue(int value) {
        if (formatLocale == null) {
            return String.valueOf(value);
        }

        return String.format(formatLocale, "%d", value);
    }

    public void setDataWithLabel(List<LabeledValue<String, Integer>> newSlices, String otherLabel) {
        // Caps the number of kept slices at the palette size.
        updateSlices(newSlices, Math.min(newSlices.size(), sliceColors.length), otherLabel);
    }
}
