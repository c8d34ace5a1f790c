/*
 * Keeps every Paint and color a board renderer needs, built once from a mutable Builder whose
 * public fields callers set before build(). The constructor turns the builder's colors, typefaces
 * and scale functions into Paint objects. Until updateStrokeWidths is called with the cell size,
 * strokes keep the fixed widths set here, and until setTextSize is called the text paints keep
 * their default size; both need calling again whenever the cell size changes. The getters hand out
 * these same Paint instances, so any change a caller makes to one is seen by every later draw.
 * Region colors, tile colors and digits are looked up by index.
 */
package app.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.mimevel.util.DisplayUtils;
import app.mimevel.util.GridCell;
import app.mimevel.util.HueGenerator;
import app.model.Region;
import app.model.SudokuVariant;

public class BoardPainter {

    /**
     * Maps a cell size in dp to a stroke width in dp; updateStrokeWidths feeds it the cell size
     * and computeWidth turns the result into pixels.
     */
    public interface ScaleFunction {
        float scale(float sizeDp);
    }

    /**
     * Holds every setting as a public field with a default. The painter reads them once in its
     * constructor, so later field changes do not reach an existing painter, except through
     * dimColors and paletteColors, whose arrays are taken by reference rather than copied.
     */
    public static final class Builder {
        /**
         * getDigit indexes this string, so a 0-based index maps to the printed digit: index 0
         * gives '1' and index 8 gives '9'.
         */
        public final String digits = "123456789";

        private final Context context;
        private final boolean wideLayout;

        public boolean showNumbers = true;
        public boolean boldText = false;
        public boolean boldDimText = true;
        public boolean boldNoteText = true;

        public int borderColor = 0xFFA09999;
        public int selectionColor = 0xFF424242;
        public int defaultColor = 0xAA8BC34A;
        /**
         * getRegionColor cycles through these by index modulo the array length, so any non-zero
         * length works.
         */
        public int[] regionColors = {
                0x38FF0000, 0x38000000, 0x3800FF00, 0x38808080, 0x3800FFFF, 0x380000FF,
                0x38FFFF00, 0x38FF00FF, 0x38FFFFFF,
        };
        public int accentColor = 0xA0FF3010;
        public int dimColor = 0xC099CC00;
        public int labelColor = 0xFF243000;
        public int textColor = 0xFF243610;
        public int noteTextColor = 0xFF0A0A0A;
        public int noteHighlightColor = 0x70000000;
        public int outlineColor = 0xE07CB342;
        public int fillColor = 0xB0F44336;
        public int gridColor = 0xFF558000;
        public int thickGridColor = 0xFFCC0000;
        public int[] stylePalette = {
                0xFF404080, 0xFF408040, 0xFF7986CB,
        };
        public int[] dimColors = {
                0x50333333, 0x70333333,
        };
        public int ghostColor = 0xFF424242;
        public int highlightColor = 0xFF669900;
        public int conflictColor = 0xD0CC0000;
        public int bgColor = 0xFFFAFAFA;
        /**
         * sizes2, sizes3 and sizes4 must hold exactly two, three and four entries, or build()
         * throws IllegalArgumentException from copyExact.
         */
        public int[] sizes2 = {0x00, 0x0C000000};
        public int[] sizes3 = HueGenerator.generateHues(0x30FF8888, 3);
        public int[] sizes4 = HueGenerator.generateHues(0x30FFFF88, 4);
        public int[] paletteColors = {
                Color.TRANSPARENT, 0xFFBA68C8,
        };

        public int minSize = 0xFFDBBD37;

        public int cellPadding = 0xFFFDD835;
        /**
         * Each width scale gives scale * cellDp + offset; for a 40 dp cell the border gets 0.002 *
         * 40 + 0.3 = 0.38 dp before conversion to pixels.
         */
        public ScaleFunction borderWidthScale = linearScale(0.002f, 0.3f);
        public ScaleFunction strokeWidthScale = linearScale(0.0075f, 0.75f);
        public ScaleFunction gridWidthScale = linearScale(0.0065f, 0.65f);
        public ScaleFunction fillWidthScale = linearScale(0.005f, 0.5f);
        public ScaleFunction markerWidthScale = linearScale(0.005f, 0.5f);
        public ScaleFunction ghostWidthScale = linearScale(0.005f, 0.5f);
        /**
         * Multiplies only the fill and clue-border widths, and only when updateStrokeWidths is
         * called with useHighlightScale true.
         */
        public float highlightScale = 1.0f;

        /**
         * getTextSize converts this from dp to pixels.
         */
        public float textSizeFactor = 0f;
        public Typeface typeface = Typeface.DEFAULT;
        /**
         * Used whenever a bold option is set; if this typeface is not itself bold, the paint also
         * turns on fake bold.
         */
        public Typeface boldTypeface = Typeface.DEFAULT_BOLD;

        public Builder(@NonNull Context context, boolean wideLayout) {
            this.context = Objects.requireNonNull(context);
            this.wideLayout = wideLayout;
        }

        public BoardPainter build() {
            return new BoardPainter(this);
        }

        private static float multiply(float a, float b) {
            return a * b;
        }

        @SuppressWarnings("SameParameterValue")
        private static float scaleAndOffset(float scale, float offset, float value) {
            return value * scale + offset;
        }

        /**
         * Width proportional to the cell size with no offset, e.g. scaleBy(0.01f) maps 50 dp to
         * 0.5 dp.
         */
        public static ScaleFunction scaleBy(float scale) {
            return (value) -> multiply(scale, value);
        }

        public static ScaleFunction linearScale(float scale, float offset) {
            return (value) -> scaleAndOffset(scale, offset, value);
        }
    }

    @NonNull
    private final Context context;
    private final boolean wideLayout;

    private final String digits;
    private final boolean showNumbers;

    private final Paint borderPaint;
    private final Paint fillPaint;
    private final int defaultColor;
    private final int[] regionColors;
    private final Paint textPaint;
    private final Paint dimTextPaint;
    private final Paint labelPaint;
    private final Paint noteTextPaint;
    private final Paint noteHighlightPaint;
    private final Paint gridPaint;
    private final Paint thickGridPaint;
    private final Paint[] stylePaints;
    private final Paint fillBackgroundPaint;
    private final Paint selectedPaint;
    private final Paint ghostPaint;
    private final Paint highlightStrokePaint;
    private final Paint conflictPaint;
    private final Paint clueBorderPaint;
    private final int[] sizes2;
    private final int[] sizes3;
    private final int[] sizes4;
    private final int[] paletteColors;
    private final int cellPadding;
    private final ScaleFunction borderWidthScale;
    private final ScaleFunction strokeWidthScale;
    private final ScaleFunction gridWidthScale;
    private final ScaleFunction fillWidthScale;
    private final ScaleFunction markerWidthScale;
    private final ScaleFunction ghostWidthScale;
    private final float highlightScale;

    private final int cellGap;
    private final int accentColor;
    private final int dimColor;
    private final int fillColor;
    private final int outlineColor;
    private final int[] dimColors;
    private final int bgColor;

    private final float textSizeFactor;

    /**
     * Builds each Paint from the builder; the stroke widths set here are placeholders that
     * updateStrokeWidths overwrites.
     */
    private BoardPainter(@NonNull Builder builder) {
        this.context = builder.context;
        this.wideLayout = builder.wideLayout;

        this.showNumbers = builder.showNumbers;
        this.digits = builder.digits;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(builder.borderColor);
        borderPaint.setStrokeCap(Paint.Cap.BUTT);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(builder.selectionColor);

        defaultColor = builder.defaultColor;
        regionColors = new int[builder.regionColors.length];
        // Copied so later edits to the builder's array don't change this painter's colors.
        System.arraycopy(builder.regionColors, 0, regionColors, 0, regionColors.length);

        Typeface typeface = builder.typeface;
        Typeface boldTypeface = builder.boldTypeface;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.boldText ? boldTypeface : typeface);
        // Fake bold covers only the case where bold text is wanted but the bold typeface has no
        // real bold style.
        textPaint.setFakeBoldText(builder.boldText && !boldTypeface.isBold());

        // The copy snapshots textPaint as configured so far, including color and typeface; the two
        // are independent afterwards, which is why setTextSize sets each one.
        dimTextPaint = new Paint(textPaint);
        // Overrides only the alpha, so dim digits keep textColor's RGB at half opacity.
        dimTextPaint.setAlpha(0x80);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(builder.labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(builder.boldDimText ? boldTypeface : typeface);
        labelPaint.setFakeBoldText(builder.boldDimText && !boldTypeface.isBold());

        noteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noteTextPaint.setColor(builder.noteTextColor);
        noteTextPaint.setTextAlign(Paint.Align.CENTER);
        noteTextPaint.setTypeface(builder.boldNoteText ? boldTypeface : typeface);
        noteTextPaint.setFakeBoldText(builder.boldNoteText && !boldTypeface.isBold());

        // Shares typeface, alignment and bold settings with note text, differing only in color.
        noteHighlightPaint = new Paint(noteTextPaint);
        noteHighlightPaint.setColor(builder.noteHighlightColor);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(builder.gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.BUTT);

        thickGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thickGridPaint.setStrokeWidth(2);
        thickGridPaint.setColor(builder.thickGridColor);
        thickGridPaint.setStyle(Paint.Style.STROKE);
        thickGridPaint.setStrokeCap(Paint.Cap.BUTT);

        // One stroke paint per style palette entry; getStylePaint indexes this array, so valid
        // style numbers run from 0 to the palette length minus one.
        stylePaints = new Paint[builder.stylePalette.length];
        for (int i = 0; i < builder.stylePalette.length; i++) {
            stylePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            stylePaints[i].setStrokeWidth(2);
            stylePaints[i].setColor(builder.stylePalette[i]);
            stylePaints[i].setStyle(Paint.Style.STROKE);
            stylePaints[i].setStrokeCap(Paint.Cap.BUTT);
        }

        // Same color as the grid lines but filled, for painting areas in the grid color.
        fillBackgroundPaint = new Paint(gridPaint);
        fillBackgroundPaint.setStyle(Paint.Style.FILL);

        // The derived paints below copy thickGridPaint's style and cap, then replace color or
        // width.
        selectedPaint = new Paint(thickGridPaint);
        selectedPaint.setStrokeWidth(2);

        ghostPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ghostPaint.setStrokeWidth(2);
        ghostPaint.setColor(builder.ghostColor);
        ghostPaint.setStyle(Paint.Style.STROKE);
        ghostPaint.setStrokeCap(Paint.Cap.BUTT);

        highlightStrokePaint = new Paint(thickGridPaint);
        highlightStrokePaint.setColor(builder.highlightColor);
        highlightStrokePaint.setStrokeWidth(2);

        conflictPaint = new Paint(thickGridPaint);
        conflictPaint.setColor(builder.conflictColor);
        conflictPaint.setStrokeWidth(2);

        clueBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clueBorderPaint.setStrokeWidth(3);
        clueBorderPaint.setColor(builder.selectionColor);
        clueBorderPaint.setStyle(Paint.Style.STROKE);

        cellGap = builder.bgColor;

        sizes2 = copyExact(builder.sizes2, 2);
        sizes3 = copyExact(builder.sizes3, 3);
        sizes4 = copyExact(builder.sizes4, 4);
        cellPadding = builder.cellPadding;

        bgColor = builder.minSize;

        accentColor = builder.dimColor;
        dimColor = builder.accentColor;
        fillColor = builder.outlineColor;
        outlineColor = builder.fillColor;

        dimColors = builder.dimColors;
        paletteColors = builder.paletteColors;

        borderWidthScale = builder.borderWidthScale;
        strokeWidthScale = builder.strokeWidthScale;
        gridWidthScale = builder.gridWidthScale;
        fillWidthScale = builder.fillWidthScale;
        markerWidthScale = builder.markerWidthScale;
        ghostWidthScale = builder.ghostWidthScale;
        highlightScale = builder.highlightScale;

        textSizeFactor = builder.textSizeFactor;
    }

    /**
     * Rejects arrays of any other length and returns a private copy, so getTileSize can index 0 to
     * length minus one without checks.
     */
    private int[] copyExact(@NonNull int[] src, int length) {
        if (src.length != length) {
            throw new IllegalArgumentException();
        }
        int[] dst = new int[length];
        System.arraycopy(src, 0, dst, 0, dst.length);
        return dst;
    }

    public int getCellGap() {
        return cellGap;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Returns the array itself, which is also the builder's array, so writes through it affect
     * both.
     */
    public int[] getDimColors() {
        return dimColors;
    }

    /**
     * number is a 0-based index into digits; values outside 0 to length minus one throw
     * StringIndexOutOfBoundsException.
     */
    public char getDigit(int number) {
        return digits.charAt(number);
    }

    public Paint getTextPaint(boolean dim) {
        return dim ? dimTextPaint : textPaint;
    }

    public boolean isShowNumbers() {
        return showNumbers;
    }

    /**
     * Digits and notes take 75% of the cell height and labels 29%: a 100 px cell gives 75 px and
     * 29 px text. Each paint is set separately because the copies made in the constructor don't
     * follow their sources.
     */
    public void setTextSize(float cellHeight) {
        float textSize = 0.75f * cellHeight;
        textPaint.setTextSize(textSize);
        dimTextPaint.setTextSize(textSize);
        noteTextPaint.setTextSize(textSize);
        noteHighlightPaint.setTextSize(textSize);
        labelPaint.setTextSize(0.29f * cellHeight);
    }

    @NonNull
    public Paint getGhostPaint() {
        return ghostPaint;
    }

    /**
     * computeWidth with no extra multiplier.
     */
    private float scaledWidth(@NonNull ScaleFunction widthScale, float cellPx) {
        return computeWidth(widthScale, cellPx, 1.0f);
    }

    /**
     * The scale function works in dp; its result is multiplied, converted to pixels and rounded to
     * the nearest quarter pixel with a floor of 1 px. For example, 1.14 px becomes round(4.56) / 4
     * = 1.25 px, and 0.6 px rounds to 0.5 and is then raised to 1.
     */
    private float computeWidth(@NonNull ScaleFunction widthScale, float cellPx, float multiplier) {
        float strokeSizeDp = widthScale.scale(cellPx);
        // A zero width is returned as-is instead of being raised to 1 px; on Android a stroke
        // width of 0 draws a hairline.
        if (strokeSizeDp == 0) {
            return 0.0f;
        }
        float strokeSizePx = DisplayUtils.dpToPixels(context, strokeSizeDp * multiplier);
        return Math.max(Math.round(strokeSizePx * 4) / 4f, 1);
    }

    /**
     * cellSizePx is converted to dp first because every scale function takes dp.
     */
    public void updateStrokeWidths(int cellSizePx, boolean useHighlightScale) {
        float cellSize = DisplayUtils.pixelsToDp(context, cellSizePx);

        borderPaint.setStrokeWidth(scaledWidth(borderWidthScale, cellSize));

        // Grid, thick grid, style, highlight and conflict strokes all share this one width; the
        // selection outline uses its own scale.
        float strokeWidth = scaledWidth(strokeWidthScale, cellSize);
        gridPaint.setStrokeWidth(strokeWidth);
        thickGridPaint.setStrokeWidth(strokeWidth);
        for (Paint stylePaint : stylePaints) {
            stylePaint.setStrokeWidth(strokeWidth);
        }
        selectedPaint.setStrokeWidth(scaledWidth(gridWidthScale, cellSize));
        highlightStrokePaint.setStrokeWidth(strokeWidth);
        conflictPaint.setStrokeWidth(strokeWidth);

        // Only the fill and clue-border widths take the highlight multiplier.
        float scale = useHighlightScale ? highlightScale : 1.0f;
        fillPaint.setStrokeWidth(computeWidth(fillWidthScale, cellSize, scale));
        clueBorderPaint.setStrokeWidth(computeWidth(markerWidthScale, cellSize, scale));
        ghostPaint.setStrokeWidth(scaledWidth(ghostWidthScale, cellSize));
    }

    public float getTextSize() {
        return DisplayUtils.dpToPixels(context, textSizeFactor);
    }

    @NonNull
    public Paint getThickGridPaint() {
        return thickGridPaint;
    }

    public int getFillColor() {
        return fillColor;
    }

    @NonNull
    public Paint getGridPaint() {
        return gridPaint;
    }

    public int[] getPaletteColors() {
        return paletteColors;
    }

    @NonNull
    public Paint getLabelPaint() {
        return labelPaint;
    }

    @NonNull
    public Paint getNoteTextPaint(boolean highlightNote) {
        return highlightNote ? noteHighlightPaint : noteTextPaint;
    }

    /**
     * For 2, 3 or 4 tiles, index must be below numTiles. Any other count cycles through the
     * four-entry table: 6 tiles at index 5 read sizes4[5 % 4] = sizes4[1]. A negative index
     * throws.
     */
    public int getTileSize(int index, int numTiles) {
        switch (numTiles) {
            case 2:
                return sizes2[index];
            case 3:
                return sizes3[index];
            case 4:
                return sizes4[index];
            default:
                return sizes4[index % 4];
        }
    }

    public int getDimColor() {
        return dimColor;
    }

    @NonNull
    public Paint getStylePaint(int styleNumber) {
        return stylePaints[styleNumber];
    }

    @NonNull
    public Paint getClueBorderPaint() {
        return clueBorderPaint;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getCellPadding() {
        return cellPadding;
    }

    public int getBgColor() {
        return bgColor;
    }

    /**
     * Non-color variants all share defaultColor. Otherwise the color comes from the region's first
     * cell, so the region must be non-empty: cell (2, 1) gives 2 * 3 + 1 = 7, and cell (4, 5)
     * gives 17, which wraps to 17 % 9 = 8 with nine colors.
     */
    public int getRegionColor(SudokuVariant variant, Region region) {
        if (variant != SudokuVariant.STANDARD_COLOR && variant != SudokuVariant.JIGSAW_COLOR) {
            return defaultColor;
        }
        GridCell cell = region.get(0);
        int regionIndex = cell.row * 3 + cell.column;
        return regionColors[regionIndex % regionColors.length];
    }

    @NonNull
    public Paint getBorderPaint() {
        return borderPaint;
    }

    @NonNull
    public Paint getConflictPaint() {
        return conflictPaint;
    }

    @NonNull
    public Paint getHighlightStrokePaint() {
        return highlightStrokePaint;
    }

    @NonNull
    public Paint getSelectedPaint() {
        return selectedPaint;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    @NonNull
    public Paint getFillBackgroundPaint() {
        return fillBackgroundPaint;
    }
}
