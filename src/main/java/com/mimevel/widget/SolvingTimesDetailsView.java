/*
 * Draws a statistics table from a map of Level to SolvingTimes: a header row of titles, one row
 * per entry, and a rule under the header. setData stores the map and requests layout, and
 * onMeasure sizes the height from the entry count. onDraw places the max, average and min time
 * columns and then the count column from right to left. The width left over goes to ellipsized row
 * labels. The drawing helpers share the canvas through a field that is set only while onDraw runs.
 */
package com.mimevel.widget;

import app.AttrIds;
import app.game.PuzzleLabels;
import app.game.ResourceIds;
import app.game.ThemeAttrs;
import app.model.Level;
import timer.ElapsedTimeFormat;
import app.mimevel.util.ArgbColor;
import app.mimevel.util.DisplayUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mimevel.screen.stats.SolvingTimes;

import java.util.Map;
import java.util.function.Function;

/**
 * A table with one header row and one row per Level. Time and count columns are
 * right-aligned, working leftward from the right edge, and row labels fill what remains.
 */
public final class SolvingTimesDetailsView extends View {
    private final TextPaint textPaint;
    /**
     * lineHeight is the font spacing plus 10 percent. baselineY places text vertically inside that
     * taller line.
     */
    private final float lineHeight;
    private final float baselineY;
    private final Paint linePaint;
    private final float lineGap;
    private final String firstColumnTitle;
    private final String secondColumnTitle;
    private final String thirdColumnTitle;
    private final String fourthColumnTitle;
    private final String rowTitle;

    /**
     * This field is non-null only while onDraw runs; drawColumn and drawRowLabels draw through it.
     */
    private Canvas drawCanvas;
    /**
     * The row source. While it is null, onDraw draws nothing and onMeasure counts no rows.
     */
    private Map<Level, SolvingTimes> statsByKey;

    public SolvingTimesDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.defaultStyle);
    }

    public SolvingTimesDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.solvingTimesAttrs, defStyle, 0);
        int textColor = a.getColor(ThemeAttrs.solvingTimesAttrIndex1, 0xff424242);
        float textSize = a.getDimension(ThemeAttrs.solvingTimesAttrIndex0, DisplayUtils.spToPixels(context, 13.0f));
        a.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float lineSpacing = textPaint.getFontSpacing();
        lineHeight = 1.1f * lineSpacing;
        // The extra line space is split evenly above and below the text, and then the descent is
        // subtracted. Example: font spacing 20 and descent 5 give lineHeight 22 and baseline 22 -
        // 1 - 5 = 16.
        baselineY = lineHeight - (lineHeight - lineSpacing) * 0.5f - textPaint.descent();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ArgbColor.withScaledAlpha(textColor, 64));
        linePaint.setStrokeWidth(lineHeight * 0.065f);

        // Extra space between the header and the first data row.
        lineGap = lineHeight * 0.2f;

        firstColumnTitle = context.getString(ResourceIds.maxTimeTitle);
        secondColumnTitle = context.getString(ResourceIds.averageTimeTitle);
        thirdColumnTitle = context.getString(ResourceIds.minTimeTitle);
        fourthColumnTitle = context.getString(ResourceIds.countTitle);
        rowTitle = context.getString(ResourceIds.rowHeaderTitle);
    }

    /**
     * Draws the title and one value per entry right-aligned at right. It returns the widest text,
     * title included, so the caller can move the next column left.
     */
    private float drawColumn(float right, String title, Function<SolvingTimes, String> functor) {
        final float y = baselineY;

        float maxWidth = textPaint.measureText(title);

        drawCanvas.drawText(title, right - maxWidth, y, textPaint);

        float ly = y + (lineHeight + lineGap);
        // Values are iterated in the same order that drawRowLabels iterates the keys, which keeps
        // each value on its label's row.
        for (SolvingTimes stats : statsByKey.values()) {
            String text = functor.apply(stats);
            float width = textPaint.measureText(text);
            maxWidth = Math.max(width, maxWidth);
            drawCanvas.drawText(text, right - width, ly, textPaint);
            ly += lineHeight;
        }

        return maxWidth;
    }

    /**
     * These public wrappers are the method references onDraw passes to drawColumn, one per column.
     */
    public static String formatMaxTime(SolvingTimes stats) {
        return toMaxText(stats);
    }

    public static String formatMeanTime(SolvingTimes stats) {
        return toMeanText(stats);
    }

    public static String formatMinTime(SolvingTimes stats) {
        return toMinText(stats);
    }

    public static String formatCount(SolvingTimes stats) {
        return toCountText(stats);
    }

    private void drawRowLabels(float width, String title) {
        final float y = baselineY;

        // The header and every label are cut with an ellipsis to the width left after all the
        // columns.
        String s = TextUtils.ellipsize(title, textPaint, width, TextUtils.TruncateAt.END).toString();
        drawCanvas.drawText(s, 0, baselineY, textPaint);

        float ly = y + (lineHeight + lineGap);
        Context context = getContext();
        for (Level symbolType : statsByKey.keySet()) {
            s = TextUtils.ellipsize(PuzzleLabels.gridSizeLabel(context, symbolType), textPaint, width, TextUtils.TruncateAt.END).toString();
            drawCanvas.drawText(s, 0, ly, textPaint);
            ly += lineHeight;
        }
    }

    private static String toMeanText(SolvingTimes stats) {
        return ElapsedTimeFormat.format(stats.getAverage());
    }

    private static String toMinText(SolvingTimes stats) {
        return ElapsedTimeFormat.format(stats.getMinTime());
    }

    private static String toMaxText(SolvingTimes stats) {
        return ElapsedTimeFormat.format(stats.getMaxTime());
    }

    private static String toCountText(SolvingTimes stats) {
        return String.valueOf(stats.getCount());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || statsByKey == null) {
            return;
        }

        drawCanvas = canvas;

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int width = getWidth() - (getPaddingRight() + getPaddingLeft());

        canvas.translate(x, y);

        // padding is two spaces between columns, and minWidth keeps each time column at least as
        // wide as the text "1:00:00". Example: width 400, padding 8 and a widest max-time text of
        // 60 put the second column's right edge at 400 - 68 = 332.
        float padding = 2 * textPaint.measureText(" ");
        float minWidth = textPaint.measureText("1:00:00");
        float totalWidth = width;

        // Columns are drawn right to left; each one leaves at least room for "1:00:00".
        float right = totalWidth - (Math.max(minWidth, drawColumn(totalWidth, firstColumnTitle, SolvingTimesDetailsView::formatMaxTime)) + padding);
        right -= Math.max(minWidth, drawColumn(right, secondColumnTitle, SolvingTimesDetailsView::formatMeanTime)) + padding;
        right -= Math.max(minWidth, drawColumn(right, thirdColumnTitle, SolvingTimesDetailsView::formatMinTime)) + padding;

        // The count column has no minimum width. Whatever lies left of it after padding goes to
        // the row labels.
        drawRowLabels(right - (drawColumn(right, fourthColumnTitle, SolvingTimesDetailsView::formatCount) + padding), rowTitle);

        // The rule sits midway in the gap under the header line.
        float lineY = lineHeight + lineGap / 2;
        canvas.drawLine(0, lineY, totalWidth, lineY, linePaint);

        drawCanvas = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // An unspecified width counts as unbounded. The height covers the header plus one line per
        // entry. Example: three entries, lineHeight 22 and lineGap 4.4 give round(92.4) = 92 plus
        // vertical padding. With no data, only lineGap and the padding remain.
        final int width = widthSpecMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSpecSize;

        int rows;
        Map<Level, ?> dataRef = statsByKey;
        if (dataRef == null) {
            rows = 0;
        } else {
            rows = dataRef.size() + 1;
        }

        int height = Math.round(lineHeight * rows + lineGap) + getPaddingBottom() + getPaddingTop();

        int measuredWidth = resolveSize(width, widthMeasureSpec);
        int measuredHeight = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setData(Map<Level, SolvingTimes> data) {
        this.statsByKey = data;
        // Requests layout because the number of rows, and with it the measured height, may change.
        requestLayout();
    }
}
