/*
 * Draws a square grid puzzle as an Android view: onMeasure sizes a centred square board, and each
 * frame is painted from two snapshots of board state so that changes can be cross-faded. Setters
 * and puzzle change callbacks call requestRedraw, which sets needsRefresh and either restarts a
 * 166 ms animator that drives transitionProgress from 0 to 1 or sets it straight to 1. The next
 * onDraw copies currentState into previousState, rebuilds currentState from the puzzle, and draws
 * every layer blended between the two. Two time-based effects sit outside the snapshots and keep
 * onDraw invalidating until they expire: per-cell colour fades in cellTransitions, mixed into the
 * cell fills, and a centred drawable flash. Caller-supplied overlays draw through the CellPainter
 * in grid coordinates.
 */
package com.mimevel.widget;

import app.mimevel.util.ArgbColor;
import app.mimevel.util.GridCell;

import app.game.AnimationIds;
import app.game.ThemeAttrs;

import app.model.CellPair;
import app.model.DigitSet;
import app.model.Puzzle;
import app.model.PuzzleState;
import app.model.Region;
import app.model.SudokuVariant;
import app.model.ExtraRegions;

import app.render.BoardPainter;

import codec.PuzzleDecoder;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import java.util.Objects;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MimevelPuzzleView extends View {

    private static final logging.Logger log = logging.LoggerFactory.getLogger("MimevelPuzzleView");

    /**
     * The per-cell fades and the flash share one easing curve; argbEvaluator blends colours
     * channel by channel, both for cell fills and for paints during a transition.
     */
    private static final TimeInterpolator fadeInterpolator = com.google.android.material.animation.AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR;
    private static final TimeInterpolator flashInterpolator = fadeInterpolator;
    private static final com.google.android.material.animation.ArgbEvaluatorCompat argbEvaluator = com.google.android.material.animation.ArgbEvaluatorCompat.getInstance();

    /**
     * Scratch paint reused by interpolatePaint and withAlpha to avoid allocating during drawing;
     * every call overwrites it, so a returned paint is only valid until the next such call.
     */
    private final Paint tempPaint = new Paint();
    /**
     * Scratch colour accumulator shared by updateCellColors and buildColorGrid; each cell starts
     * with a set() before any overlay() calls.
     */
    private final ArgbColor colorMixer = new ArgbColor();
    /**
     * Drawing callbacks handed to overlays; every method draws on the canvas field, which is only
     * set during onDraw, and uses grid coordinates because the offset translation is already
     * applied when overlays run.
     */
    private final CellPainter painter = new CellPainter() {

        @Override
        public void drawLinkWithEnds(GridCell p0, GridCell p1, int s0, int s1, boolean a0, boolean a1) {
            Paint paint = theme.getGhostPaint();
            boolean normalOrder = theme.isShowNumbers();

            float x0 = p0.column * cellSize + cellSize / 2;
            float y0 = p0.row * cellSize + cellSize / 2;
            // A slot index picks one of nine positions: s / 3 is the row and s % 3 the column,
            // each shifted by one so the middle slot is the cell centre. With normal order, s0 = 0
            // gives r = -1 and c = 0, one row step up and one column step left; with reversed
            // order r becomes 2 - 0 = 2, then 1, so the point moves one row step down instead.
            if (s0 != -1) {
                int r = s0 / 3;
                if (!normalOrder) r = 2 - r;
                int c = s0 % 3;
                r--;
                y0 += r * candidateRowStep;
                x0 += (c - 1) * candidateColumnStep;
            }

            float x1 = p1.column * cellSize + cellSize / 2;
            float y1 = p1.row * cellSize + cellSize / 2;
            if (s1 != -1) {
                // Same slot mapping as for the first end, written as one expression.
                int r = normalOrder ? s1 / 3 : 2 - s1 / 3;
                int c = s1 % 3;
                r--;
                y1 += r * candidateRowStep;
                x1 += (c - 1) * candidateColumnStep;
            }

            float dx = x1 - x0;
            float dy = y1 - y0;
            // atan2 gives radians and canvas.rotate takes degrees, hence the conversion.
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));

            float length = (float) Math.sqrt(dx * dx + dy * dy);

            canvas.save();
            canvas.translate(x0, y0);
            canvas.rotate(angle);

            // Ends are trimmed so the line stops short of what it joins: 5% of half a cell at a
            // cell centre, 36% at a candidate slot. With cellSize 100, r is 50, so a plain link
            // between adjacent cells (length 100) runs from 2.5 to 97.5, and an arrowhead is 32.5
            // long and 14.625 wide on each side of the axis.
            float r = cellSize * 0.5f;
            float arrowLen = r * 0.65f;
            float arrowHalf = arrowLen * 0.45f;
            float start = (s0 == -1) ? r * 0.05f : r * 0.36f;
            float finish = length - ((s1 == -1) ? r * 0.05f : r * 0.36f);
            // When an arrowhead is drawn, the line stops at its base so the stroke does not poke
            // through the tip.
            float lineStart = a0 ? start + arrowLen : start;
            float lineEnd = a1 ? finish - arrowLen : finish;
            canvas.drawLine(lineStart, 0, lineEnd, 0, paint);
            // The tip sits on the trimmed end and the base lies further along the line, so each
            // head points outward at its end.
            if (a0) drawArrowHead(paint, start, start + arrowLen, arrowHalf);
            if (a1) drawArrowHead(paint, finish, finish - arrowLen, arrowHalf);
            canvas.restore();
        }

        @Override
        public void drawLink(GridCell p0, GridCell p1, boolean a0, boolean a1) {
            drawLinkWithEnds(p0, p1, -1, -1, a0, a1);
        }

        @Override
        public void drawCandidateDots(GridCell position, DigitSet digits) {
            Paint p = theme.getFillBackgroundPaint();
            boolean normalOrder = theme.isShowNumbers();
            float dotR = cellSize * 0.18f;
            float baseX = position.column * cellSize;
            float baseY = position.row * cellSize;
            float centerX = baseX + cellSize / 2;
            float centerY = baseY + cellSize / 2;

            for (int s : digits) {
                int r = s / 3;
                if (!normalOrder) r = 2 - r;
                int c = s % 3;
                r--;
                float y = centerY + r * candidateRowStep;
                float x = centerX + (c - 1) * candidateColumnStep;
                canvas.drawCircle(x, y, dotR, p);
            }
        }

        @Override
        public void drawCandidateCrosses(GridCell position, DigitSet digits) {
            Paint p = theme.getSelectedPaint();
            boolean normalOrder = theme.isShowNumbers();
            float s = cellSize * 0.19f;
            float baseX = position.column * cellSize;
            float baseY = position.row * cellSize;
            float centerX = baseX + cellSize / 2;
            float centerY = baseY + cellSize / 2;

            for (int sym : digits) {
                int r = sym / 3;
                if (!normalOrder) r = 2 - r;
                int c = sym % 3;
                r--;
                float y = centerY + r * candidateRowStep;
                float x = centerX + (c - 1) * candidateColumnStep;
                float h = s / 1.4142135f;
                canvas.drawLine(x - h, y - h, x + h, y + h, p);
                canvas.drawLine(x + h, y - h, x - h, y + h, p);
            }
        }

        // Whole-cell X centred in the cell with arms 0.40 cellSize long, the same geometry as the
        // outer drawCross.
        private void drawCrossAt(GridCell pos, Paint paint) {
            float s = cellSize * 0.40f;
            float baseX = pos.column * cellSize;
            float baseY = pos.row * cellSize;
            float centerX = baseX + cellSize / 2;
            float centerY = baseY + cellSize / 2;
            float hx = s / 1.4142135f;
            float hy = s / 1.4142135f;

            canvas.drawLine(centerX - hx, centerY - hy, centerX + hx, centerY + hy, paint);
            canvas.drawLine(centerX + hx, centerY - hy, centerX - hx, centerY + hy, paint);

        }

        @Override
        public void drawCellMark(GridCell position) {
            drawCrossAt(position, theme.getThickGridPaint());
        }

        @Override
        public void drawCellFill(GridCell position, int color) {
            fillCell(position, color);
        }

        @Override
        public void drawCellDot(GridCell position) {
            // Qualified with MimevelPuzzleView.this because the one-argument drawCellDot declared
            // in this anonymous class hides the outer two-argument method by name.
            MimevelPuzzleView.this.drawCellDot(position, theme.getGridPaint());
        }

        @Override
        public void drawCellBackground(GridCell position, int color) {
            // Despite taking a colour, this draws the large round dot in the paint the theme
            // returns for that colour, not a square fill.
            MimevelPuzzleView.this.drawCellDot(position, theme.getStylePaint(color));
        }

        // Builds a triangle with its tip on the axis and its base across it. The paint is switched
        // to FILL for the triangle and then restored, because it is a theme paint also used for
        // stroked lines.
        private void drawArrowHead(Paint paint, float tip, float base, float half) {
            Path path = new Path();
            path.moveTo(tip, 0);
            path.lineTo(base, half);
            path.lineTo(base, -half);
            path.close();
            Paint.Style oldStyle = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setStyle(oldStyle);
        }
    };

    /**
     * Rows and columns of the square grid; 0 when no puzzle is set. It also sizes every CellState
     * candidate array.
     */
    private int gridSize;

    private PuzzleState puzzle;
    /**
     * Source of every paint, colour and text metric; layout and drawing are skipped while it is
     * null.
     */
    private BoardPainter theme;

    /**
     * Side of one cell in pixels, set by updateLayout; every grid coordinate is a multiple of it.
     */
    private float cellSize;
    /**
     * Offsets between candidate slots, set by updateCandidateSpacing and used both for candidate
     * digits and for overlay slot positions.
     */
    private float candidateRowStep;
    private float candidateColumnStep;
    /**
     * Y offset inside a cell for a solved digit's baseline, set by updateDigitBaseline.
     */
    private float digitBaseline;
    /**
     * Top-left corner of the grid in view coordinates; drawFrame translates by it, and getCellAt
     * and getCellCenter convert with it.
     */
    private float offsetX;
    private float offsetY;

    /**
     * currentState is rebuilt from the puzzle on each refresh and previousState keeps the state
     * from the refresh before, so drawing can blend between them while transitionProgress runs
     * from 0 to 1.
     */
    private BoardState currentState;
    private BoardState previousState;
    /**
     * Set by requestRedraw and consumed by the next drawFrame; while it is set, further
     * requestRedraw calls return early, so several changes between frames collapse into one
     * rebuild and one transition.
     */
    private boolean needsRefresh;

    /**
     * Blend factor between previousState and currentState; 1 means the current state is drawn
     * alone. It is set by the animator or directly by requestRedraw.
     */
    private float transitionProgress;
    private ValueAnimator transitionAnimator;

    /**
     * Overlay supplied by the caller; refreshState copies it into currentState.overlay unless
     * preview is on.
     */
    private Overlay overlay;

    /**
     * Canvas of the frame being drawn; non-null only inside onDraw, and every draw helper reads
     * it.
     */
    private Canvas canvas;
    /**
     * Rounded rectangle covering the padded content area, rebuilt by updateLayout and used to clip
     * each frame.
     */
    private Path clipPath;

    /**
     * Built lazily from buildColorGrid and dropped whenever the theme or puzzle changes, so the
     * per-cell background colours are computed once per theme and puzzle pair.
     */
    private ColorRegionMap gridCache;
    private Flash flash;
    /**
     * Per-cell colour fades keyed by GridCell with CellFade values; updateCellColors removes
     * finished entries, and onDraw keeps invalidating while any remain.
     */
    private final Map cellTransitions ;

    /**
     * Cell requested by the caller; currentState shows it only while the puzzle is unsolved and
     * preview is off.
     */
    private GridCell markedPosition;

    /**
     * In preview mode the overlay, the marked cell, highlights, links and crosses are all
     * suppressed, and only given cells are shown, as small dots.
     */
    private boolean preview;
    private Integer highlightedDigit;
    private boolean highlightCurrentDigit = false;
    private boolean highlightCurrentDigitCandidates = false;
    private boolean enableStateTransitions = false;
    private boolean drawOuterBorder;
    private boolean enforceSquareAspect;
    private int maxWidth;
    private int maxHeight;
    /**
     * Resource ids of the flash drawables read from attributes; 0 means no drawable, and the
     * matching show method then clears any flash.
     */
    private final int positiveFlashResId;
    private final int negativeFlashResId;
    private Drawable positiveFlashDrawable;
    private Drawable negativeFlashDrawable;

    /**
     * Uses AnimationIds.animationOne as the default style attribute.
     */
    public MimevelPuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, AnimationIds.animationOne);
    }

    public MimevelPuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellTransitions = new HashMap<>();

        // Attribute defaults: outer border on, square aspect off, no size caps, no flash
        // drawables. The typed array must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.puzzleViewAttrs, defStyleAttr, 0);
        drawOuterBorder = a.getBoolean(ThemeAttrs.drawOuterBorder, true);
        enforceSquareAspect = a.getBoolean(ThemeAttrs.enforceSquareAspect, false);
        maxWidth = a.getDimensionPixelSize(ThemeAttrs.maxWidth, Integer.MAX_VALUE);
        maxHeight = a.getDimensionPixelSize(ThemeAttrs.maxHeight, Integer.MAX_VALUE);
        positiveFlashResId = a.getResourceId(ThemeAttrs.positiveFlash, 0);
        negativeFlashResId = a.getResourceId(ThemeAttrs.negativeFlash, 0);
        a.recycle();

        // In the layout editor, a default theme and a sample puzzle decoded from a fixed string
        // give the view something to render.
        if (isInEditMode()) {
            BoardPainter theme = new BoardPainter.Builder(context, false).build();
            setTheme(theme);

            String s = "..7....638.467.9...1..39..2..37..6..7..4.1..5..8..61..6..21..9...1.635.839....7..";
            Puzzle puzzle = PuzzleDecoder.decode(s);
            setPuzzle(new PuzzleState(puzzle, null));
        }

        // Gives the view outline the same rounding rule as the clip path, so shadows and outline
        // clipping match the board's corners.
        setOutlineProvider(new RoundedOutlineProvider());
    }

    // === visibility modes ===

    public void setPreview(boolean preview) {
        // The equality guard skips a refresh and a transition when nothing changed.
        if (this.preview == preview) return;
        this.preview = preview;
        requestRedraw();
    }

    // === layout ===

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the largest square that both content dimensions allow, adds padding back unless a
        // dimension is EXACTLY, then clamps to maxWidth and maxHeight; UNSPECIFIED falls back to
        // 300 px of content. Example: AT_MOST 400 wide, EXACTLY 600 high, 10 px padding on each
        // side: content 380 by 580, square 380, height stays 600 and width becomes 380 + 20 = 400.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int wantedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int wantedHeight = MeasureSpec.getSize(heightMeasureSpec);

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();
        int defaultSize = 300;

        int width, height;

        if (widthMode == MeasureSpec.UNSPECIFIED)
            width = defaultSize;
        else
            width = wantedWidth - paddingWidth;

        if (heightMode == MeasureSpec.UNSPECIFIED)
            height = defaultSize;
        else
            height = wantedHeight - paddingHeight;

        int size = Math.min(width, height);
        width = size;
        height = size;

        if (heightMode != MeasureSpec.EXACTLY) {
            height += paddingHeight;
        } else {
            height = wantedHeight;
        }

        if (widthMode != MeasureSpec.EXACTLY) {
            width += paddingWidth;
        } else {
            width = wantedWidth;
        }

        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);

        // Applied after clamping, so a height cap also narrows the view.
        if (enforceSquareAspect) {
            width = Math.min(width, height);
            height = width;
        }

        setMeasuredDimension(width, height);
        // Cell metrics are computed here from the measured size, so they are ready before the
        // first draw; the redraw rebuilds candidate positions, which depend on cellSize.
        updateSize(width, height);
        requestRedraw();
    }

    /**
     * Runs only when both puzzle and theme exist. The order matters: updateLayout sets cellSize
     * and the text size, and the later steps read font metrics that depend on that text size.
     */
    private void updateSize(int width, int height) {
        if (puzzle != null && theme != null) {
            updateLayout(width, height);
            updateDigitBaseline();
            updateCandidateSpacing();
        }
    }

    /**
     * Removes padding, lets the theme size its strokes from the square side, reserves the outer
     * border's stroke width, divides the largest remaining square by gridSize and centres it.
     * Example: 400 by 600 content, border 4, gridSize 9: available 396 by 596, cellSize 44,
     * offsetX is paddingLeft + 2 and offsetY is paddingTop + 2 + 100.
     */
    private void updateLayout(int width, int height) {
        width -= getPaddingLeft();
        width -= getPaddingRight();
        height -= getPaddingTop();
        height -= getPaddingBottom();
        int size = Math.min(width, height);

        boolean sudokuX = puzzle.getVariant().isJigsaw();

        theme.updateStrokeWidths(size, sudokuX);
        // The border stroke is centred on the grid edge, so reserving its full width leaves half
        // of it on each side.
        float border = drawOuterBorder ? theme.getClueBorderPaint().getStrokeWidth() : 0f;

        float availableWidth = width - border;
        float availableHeight = height - border;

        float lengthLimit = Math.min(availableWidth, availableHeight);
        cellSize = lengthLimit / gridSize;
        // The text size follows the cell size, so font metrics read afterwards reflect the new
        // cell size.
        theme.setTextSize(cellSize);

        offsetX = getPaddingLeft() + (border / 2) + (availableWidth - lengthLimit) / 2f;
        offsetY = getPaddingTop() + (border / 2) + (availableHeight - lengthLimit) / 2f;

        // The clip covers the whole content area, not only the grid square; its corner radius is
        // theme.getTextSize() when positive, otherwise the corners are square.
        clipPath = new Path();
        float radius = theme.getTextSize();
        if (radius > 0f) {
            clipPath.addRoundRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                    getPaddingTop() + height, radius, radius, Path.Direction.CCW);
        } else {
            clipPath.addRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width,
                    getPaddingTop() + height, Path.Direction.CCW);
        }
    }

    /**
     * Splits the cell height into three candidate rows with four equal gaps. With cellSize 90 and
     * a measured height of 20, extraSpace is (90 - 60) / 4 = 7.5 and rows are 27.5 apart; columns
     * are a fixed 0.316 cellSize apart.
     */
    private void updateCandidateSpacing() {
        Paint paint = theme.getLabelPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative in font metrics, so negating it and subtracting the descent gives
        // the height above the baseline less the part below it.
        float height = -fm.ascent - fm.descent;
        float availableHeight = cellSize;
        float extraSpace = (availableHeight - 3 * height) / 4;
        candidateRowStep = height + extraSpace;
        candidateColumnStep = cellSize * 0.316f;
    }

    /**
     * Places the baseline so the measured text height is centred in the cell: cellSize 90 and text
     * height 40 give 90 - 25 + 0.5 = 65.5.
     */
    private void updateDigitBaseline() {
        Paint paint = theme.getTextPaint(false);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = -fm.ascent - fm.descent;
        float bh = cellSize;
        digitBaseline = bh - (bh - textHeight) / 2 + 0.5f;
    }

    // === drawing ===

    private void drawFlash() {
        if (flash == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (flash.isFinished(now)) {
            flash = null;
        } else {
            flash.draw(canvas, now, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (puzzle == null || theme == null) {
            return;
        }
        this.canvas = canvas;
        System.nanoTime();
        drawFrame();
        System.nanoTime();
        this.canvas = null;

        if (isAnimating() || !cellTransitions.isEmpty() || flash != null) {
            invalidate();
        }
    }

    /**
     * Rebuilding is deferred to draw time so that several setter calls collapse into one refresh;
     * previousState takes the state from the last refresh before currentState is rebuilt, so the
     * transition starts from that state.
     */
    private void drawFrame() {
        if (needsRefresh) {
            previousState.copyFrom(currentState);
            refreshState();
            needsRefresh = false;
        }
        // Once the transition is complete the old overlay reference is dropped, so isAnimating and
        // later transitions stop considering it.
        if (transitionProgress == 1f) {
            previousState.clearOverlay();
        }

        // The grid is drawn in translated grid coordinates starting at 0,0; the translation is
        // undone before the border, which uses view coordinates but stays inside the clip.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.translate(offsetX, offsetY);
        drawStateTransition();
        canvas.translate(-offsetX, -offsetY);
        drawBorder();

        canvas.restore();
    }

    /**
     * Order matters: the overlay and mark are chosen first, updateHighlights resets and sets every
     * cell's colour, drawDigitsAndCandidates records digit and candidate positions without
     * drawing, and the link and cross sets come last.
     */
    private void refreshState() {
        updateOverlay();
        updateMarkedPosition();
        updateHighlights();
        drawDigitsAndCandidates();
        updateHighlightSets();
    }

    /**
     * Skipped when disabled or the stroke width is 0; the rounded rectangle surrounds the grid
     * square with corner radius theme.getTextSize().
     */
    private void drawBorder() {
        if (!drawOuterBorder) return;

        Paint paint = theme.getClueBorderPaint();
        if (paint.getStrokeWidth() == 0f) return;

        float w = cellSize * gridSize;
        float radius = theme.getTextSize();
        RectF rect = new RectF(offsetX, offsetY, offsetX + w, offsetY + w);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * Chooses how to blend overlays. In the single-pass cases only the overlay passes receive the
     * alpha, while grid, cells and marks are drawn opaque; when two overlays overlap, the whole
     * current pass is drawn over the previous one at the progress alpha.
     */
    private void drawStateTransition() {
        Overlay overlay;

        // Also taken when both overlays are null, since the references are then equal.
        if (transitionProgress == 1f || currentState.overlay == previousState.overlay) {
            drawLayersOpaque(currentState.overlay);
        } else if (currentState.hasOverlay()) {
            // Transitioning on the appearance of an overlay.
            if (previousState.hasOverlay()) {
                // Two overlays at the same time. Show the current state
                // atop the previous one, using transitionProgress as opacity
                // of the current state.
                drawLayersOpaque(previousState.overlay);
                // At progress 0.4 the alpha is 102; at 0 nothing of the current pass is drawn, so
                // the layer is skipped.
                int alpha = (int) (255 * transitionProgress);
                if (alpha > 0) {
                    saveLayer(alpha);
                    drawLayersOpaque(currentState.overlay);
                    canvas.restore();
                }
            } else {
                // A new overlay over a plain background: fade it in.
                int alpha = (int) (255 * transitionProgress);
                drawLayers(currentState.overlay, alpha);
            }
        } else {
            if (previousState.hasOverlay()) {
                // Draw previously shown overlay, fading it out from opaque
                // to transparent.
                overlay = previousState.overlay;
                // Fades out the old overlay: at progress 0.4 the alpha is 255 - 102 = 153.
                int alpha = 255 - (int) (255 * transitionProgress);
                drawLayers(overlay, alpha);
            }
        }
    }

    /**
     * Identical paints are returned as they are; otherwise tempPaint takes the first paint's
     * settings with text size and colour blended by progress, and the typeface switches to the
     * second paint's past the halfway point.
     */
    private Paint interpolatePaint(Paint value1, Paint value2) {
        if (value1 == value2) return value1;

        Paint p = tempPaint;
        p.set(value1);
        p.setTextSize(interpolate(value1.getTextSize(), value2.getTextSize()));
        p.setColor(blendColor(value1.getColor(), value2.getColor()));
        p.setTypeface(transitionProgress > 0.5f ? value2.getTypeface() : value1.getTypeface());

        return p;
    }

    /**
     * Linear blend: from 10 to 30 at progress 0.25 gives 15.
     */
    private float interpolate(float value1, float value2) {
        if (value1 == value2) return value1;
        return value1 + (value2 - value1) * transitionProgress;
    }

    private int blendColor(int value1, int value2) {
        return argbEvaluator.evaluate(transitionProgress, value1, value2);

    }

    /**
     * Scales the paint's own alpha rather than replacing it: a colour with alpha 200 at 0.5 gets
     * alpha 100.
     */
    private Paint withAlpha(Paint value, float alpha) {
        Paint p = tempPaint;
        p.set(value);
        int color = value.getColor();
        int a = (int) (Color.alpha(color) * alpha);
        p.setColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
        return p;
    }

    /**
     * Every blend in the draw methods reads this fraction, so the animator's timing curve shapes
     * the whole transition.
     */
    private void onTransitionUpdate(ValueAnimator animation) {
        transitionProgress = animation.getAnimatedFraction();
        invalidate();
    }

    /**
     * A null drawable removes any flash. The start time is 50 ms ahead, so getProgress returns -1
     * and nothing is drawn for the first frames.
     */
    private void startFlash(Drawable drawable, int color) {
        flash = drawable == null ? null : new Flash(drawable, color, System.currentTimeMillis() + 50);
        invalidate();
    }

    private void drawLayersOpaque(Overlay overlay) {
        drawLayers(overlay, 255);
    }

    /**
     * Layer order from bottom to top: cached background colours, cell fills and fades, overlay
     * below, grid lines, link dots, connectors and crosses, marked cell, small dots with digits
     * and candidates, region borders, overlay above, flash.
     */
    private void drawLayers(Overlay overlay, int alpha) {
        drawGridCache();
        updateCellColors();
        drawOverlay(overlay, alpha, false);
        drawGridLines();
        drawCellMarks();
        drawMarkedCell();
        drawCellTransitions();
        drawRegionBorders();
        drawOverlay(overlay, alpha, true);
        drawFlash();
    }

    /**
     * True while the current overlay reports itself visible, or while a transition is still fading
     * out a visible previous overlay; onDraw then keeps redrawing every frame.
     */
    private boolean isAnimating() {
        return (currentState.overlay != null && currentState.overlay.isVisible()) ||
                (transitionProgress < 1f && previousState.overlay != null && previousState.overlay.isVisible());
    }

    /**
     * Listener registered by setPuzzle; replacePuzzle registers onPuzzleChanged instead, and both
     * only request a redraw.
     */
    private void onPuzzleReset(PuzzleState puzzle) {
        requestRedraw();
    }

    private void onPuzzleChanged(PuzzleState puzzle) {
        requestRedraw();
    }

    /**
     * Replaces all fades with an accent-colour sweep that starts at the bottom row and moves left
     * to right, each cell 4 ms after the previous; for a 9 by 9 grid the first fade starts 100 ms
     * from now and the last 100 + 80 * 4 = 420 ms from now.
     */
    public void startCellAnimations() {
        cellTransitions.clear();
        long time = System.currentTimeMillis();
        int color = theme.getAccentColor();
        int delay = 100;
        for (int r = gridSize - 1; r >= 0; --r) {
            for (int c = 0; c < gridSize; ++c) {
                GridCell position = GridCell.at(r, c);
                cellTransitions.put(position, new CellFade(time + delay, color));
                delay += 4;
            }
        }
        invalidate();
    }

    /**
     * For each cell, blends the fill colour between the two snapshots and overlays any active fade
     * on top. Finished fades are removed here, which is what empties cellTransitions and lets
     * onDraw stop invalidating; a fully transparent result is not drawn.
     */
    private void updateCellColors() {
        boolean hasTransitions = !cellTransitions.isEmpty();
        long time = System.currentTimeMillis();

        for (PuzzleState.Cell cpos : puzzle.getCells()) {
            GridCell position = cpos.getPosition();
            CellState prev = previousState.stateAt(position);
            CellState state = currentState.stateAt(position);
            if (transitionProgress == 1f || prev.color == state.color) {
                colorMixer.set(state.color);
            } else {
                int color = argbEvaluator.evaluate(transitionProgress, prev.color, state.color);
                colorMixer.set(color);
            }

            if (hasTransitions) {
                CellFade transition = (CellFade) cellTransitions.get(position);
                if (transition != null) {
                    if (transition.isFinished(time)) {
                        cellTransitions.remove(position);
                    } else {
                        colorMixer.overlay(transition.colorAt(time));
                    }
                }
            }

            if (!colorMixer.isTransparent()) {
                fillCell(position, colorMixer.toArgb());
            }
        }
    }

    /**
     * Resets every cell colour to 0 first, so highlights from an earlier digit never remain. When
     * highlighting is active, cells holding the digit get theme.getCellPadding() and, if candidate
     * highlighting is on, cells with it as a candidate get theme.getBgColor().
     */
    private void updateHighlights() {
        int theme2 = theme.getCellPadding();
        int theme1 = theme.getBgColor();

        // Highlighting needs the flag, a chosen digit, an unsolved puzzle and preview off.
        boolean active = highlightCurrentDigit && highlightedDigit != null && !puzzle.isSolved() && !preview;
        boolean allowCandidates = highlightCurrentDigitCandidates;

        // Set every cell color.
        for (PuzzleState.Cell cpos : puzzle.getCells()) {
            GridCell pos = cpos.getPosition();
            CellState state = currentState.stateAt(pos);
            state.color = 0;
            if (active) {
                if (cpos.getValue() == highlightedDigit) {
                    state.color = theme2; // highlighting color
                } else if (allowCandidates && cpos.hasCandidate(highlightedDigit)) {
                    state.color = theme1; // candidate highlighting color
                }
            }
        }
    }

    /**
     * Preview mode, or a puzzle that reports no marks, leaves no crosses and no links.
     */
    private void updateHighlightSets() {
        if (preview || !puzzle.hasMarks()) {
            currentState.crosses = Collections.emptySet();
            currentState.connections = Collections.emptySet();
            return;
        }
        currentState.crosses = puzzle.getCrossedCells();
        currentState.connections = puzzle.getLinks();
    }

    /**
     * For every cell, draws the small dot and then the digits or candidates, each blended between
     * the two snapshots; x and y are the cell's top-left corner in grid coordinates.
     */
    private void drawCellTransitions() {
        for (PuzzleState.Cell position : puzzle.getCells()) {
            GridCell c = position.getPosition();
            CellState current = currentState.stateAt(c);
            CellState old = previousState.stateAt(c);

            float x = cellSize * c.column;
            float y = cellSize * c.row;

            // 1. Draw the dot.
            drawDotTransition(x, y, current, old);

            // 2. Draw the candidates.
            drawCandidates(x, y, current, old);
        }
    }

    /**
     * Gathers both ends of every link; the set holds each cell once, so a cell shared by several
     * links gets a single dot.
     */
    private HashSet collectEndpoints(Set links) {
        HashSet hs = new HashSet();
        for (CellPair l : (Set<CellPair>) links) {
            hs.add(l.first);
            hs.add(l.second);
        }
        return hs;
    }

    /**
     * Draws a large dot at every link endpoint. During a transition, endpoints in both states stay
     * opaque, new ones fade in and dropped ones fade out.
     */
    private void drawCellHighlights() {
        Paint highlightPaint = theme.getThickGridPaint();
        if (transitionProgress == 1f || currentState.connections.equals(previousState.connections)) {
            for (GridCell pos : (HashSet<GridCell>) collectEndpoints(currentState.connections)) {
                drawCellDot(pos, highlightPaint);
            }
        } else {
            // Transiting between states.
            HashSet oldEndpoints = collectEndpoints(previousState.connections);
            HashSet endpoints = collectEndpoints(currentState.connections);
            for (GridCell pos : (HashSet<GridCell>) endpoints) {
                // If the cell is present in the old set, keep it.
                // If it is missing, fade in.
                if (oldEndpoints.contains(pos)) {
                    drawCellDot(pos, highlightPaint);
                } else {
                    drawCellDot(pos, withAlpha(highlightPaint, transitionProgress));
                }
            }
            for (GridCell pos : (HashSet<GridCell>) oldEndpoints) {
                // If the cell is present in the current set,
                // it is already handled above.
                // If it's missing, fade out.
                if (!endpoints.contains(pos)) {
                    drawCellDot(pos, withAlpha(highlightPaint, 1f - transitionProgress));
                }
            }
        }
    }

    /**
     * Order within the marks layer: endpoint dots, then connectors, then crosses on top.
     */
    private void drawCellMarks() {
        drawCellHighlights();
        drawConnectors();
        drawCrosses();
    }

    /**
     * A fading line also shrinks toward its midpoint: at progress 0.5 each end moves a quarter of
     * the span inward, leaving half the length, and at 0 the line has zero length.
     */
    private void drawFadingLine(float x0, float y0, float x1, float y1, Paint paint, float progress) {
        if (progress == 1f) {
            canvas.drawLine(x0, y0, x1, y1, paint);
        } else {
            float t = 1f - progress;
            float mx = (x1 - x0) / 2 * t;
            float my = t * ((y1 - y0) / 2);
            canvas.drawLine(x0 + mx, y0 + my, x1 - mx, y1 - my, withAlpha(paint, progress));
        }
    }

    private void drawConnector(CellPair p, float breakLength, Paint paint) {
        drawConnectorWithAlpha(p, breakLength, paint, 1f);
    }

    /**
     * Joins two cell centres, trimmed by breakLength at each end. Straight rows and columns need
     * no square root; other directions scale the offset to the unit length. For diagonal
     * neighbours with cellSize 100 and breakLength 40, the span is about 141.4 and each end moves
     * about 28.3 along both axes.
     */
    private void drawConnectorWithAlpha(CellPair p, float breakLength, Paint paint, float alpha) {
        float ax = cellSize * p.first.column + cellSize / 2;
        float ay = cellSize * p.first.row + cellSize / 2;

        float bx = cellSize * p.second.column + cellSize / 2;
        float by = cellSize * p.second.row + cellSize / 2;

        if (ax == bx) {
            float sign = Math.signum(by - ay);
            drawFadingLine(ax, ay + sign * breakLength, bx, by - sign * breakLength, paint, alpha);
        } else if (ay == by) {
            float sign = Math.signum(bx - ax);
            drawFadingLine(ax + sign * breakLength, ay, bx - sign * breakLength, by, paint, alpha);
        } else {
            float dx = bx - ax;
            float dy = by - ay;
            float scale = breakLength / (float) Math.sqrt(dx * dx + dy * dy);
            float qx = dx * scale;
            float qy = dy * scale;
            drawFadingLine(ax + qx, ay + qy, bx - qx, by - qy, paint, alpha);
        }
    }

    /**
     * The trim equals the 0.40 cellSize radius of the endpoint dots, so connectors begin at the
     * dot edges. Links present in both states stay opaque, new ones fade in and grow, and removed
     * ones fade out and shrink.
     */
    private void drawConnectors() {
        Paint paint = theme.getThickGridPaint();
        float breakLength = 0.4f * cellSize;

        if (transitionProgress == 1f || currentState.connections.equals(previousState.connections)) {
            for (CellPair p : (Set<CellPair>) currentState.connections) {
                drawConnector(p, breakLength, paint);
            }
        } else {
            // Transiting between states.
            for (CellPair p : (Set<CellPair>) currentState.connections) {
                if (previousState.connections.contains(p)) {
                    drawConnector(p, breakLength, paint);
                } else {
                    drawConnectorWithAlpha(p, breakLength, paint, transitionProgress);
                }
            }
            for (CellPair p : (Set<CellPair>) previousState.connections) {
                if (!currentState.connections.contains(p)) {
                    drawConnectorWithAlpha(p, breakLength, paint, 1f - transitionProgress);
                }
            }
        }
    }

    /**
     * s is the length of each arm from the centre, so each stroke is 2s long.
     */
    private void drawCross(GridCell position, float s, Paint paint) {
        float baseX = position.column * cellSize;
        float baseY = position.row * cellSize;
        float centerX = baseX + cellSize / 2;
        float centerY = baseY + cellSize / 2;
        float hx = s / 1.4142135f;
        float hy = s / 1.4142135f;
        canvas.drawLine(centerX - hx, centerY - hy, centerX + hx, centerY + hy, paint);
        canvas.drawLine(centerX + hx, centerY - hy, centerX - hx, centerY + hy, paint);
    }

    /**
     * Crosses in both states stay opaque; new ones fade in and removed ones fade out, each at 0.40
     * cellSize arm length.
     */
    private void drawCrosses() {
        Paint p = theme.getThickGridPaint();
        float s = cellSize * 0.40f;
        if (transitionProgress == 1f || currentState.crosses.equals(previousState.crosses)) {
            for (GridCell pos : (Set<GridCell>) currentState.crosses) {
                drawCross(pos, s, p);
            }
        } else {
            // Transiting between states.
            for (GridCell pos : (Set<GridCell>) currentState.crosses) {
                if (previousState.crosses.contains(pos)) {
                    drawCross(pos, s, p);
                } else {
                    drawCross(pos, s, withAlpha(p, transitionProgress));
                }
            }
            for (GridCell pos : (Set<GridCell>) previousState.crosses) {
                if (!currentState.crosses.contains(pos)) {
                    drawCross(pos, s, withAlpha(p, 1f - transitionProgress));
                }
            }
        }
    }

    /**
     * Radius 0.23 cellSize scaled by alpha, so a dot that fades in also grows and one that fades
     * out also shrinks.
     */
    private void drawSmallDot(float x, float y, Paint paint, float alpha) {
        float cx = x + cellSize / 2;
        float cy = y + cellSize / 2;
        float r = cellSize * 0.23f;
        canvas.drawCircle(cx, cy, r * alpha, paint);
    }

    private void drawLargeDot(float x, float y, Paint paint) {
        float cx = x + cellSize / 2;
        float cy = y + cellSize / 2;
        float r = cellSize * 0.40f;
        canvas.drawCircle(cx, cy, r, paint);
    }

    /**
     * A cell's paint, set only for given cells in preview mode, is shown as a small dot. A dot
     * present in both states uses the current paint at full size; one only in the current state
     * fades in, one only in the previous state fades out.
     */
    private void drawDotTransition(float x, float y, CellState current, CellState old) {
        if (transitionProgress == 1f) {
            Paint p2 = current.paint;
            if (p2 != null) {
                drawSmallDot(x, y, p2, 1f);
            }
        } else {
            Paint p1 = old.paint;
            Paint p2 = current.paint;
            if (p2 != null) {
                if (p1 != null) {
                    drawSmallDot(x, y, p2, 1f);
                } else {
                    drawSmallDot(x, y, withAlpha(p2, transitionProgress), transitionProgress);
                }
            } else if (p1 != null) {
                float a = 1f - transitionProgress;
                drawSmallDot(x, y, withAlpha(p1, a), a);
            }
        }
    }

    /**
     * Candidate offsets are relative to the cell's top-left. Visible in both states, the digit
     * moves between positions with a blended paint; only in the current state, it fades in at its
     * new place; only in the previous state, it fades out at its old place.
     */
    private void drawCandidate(float x, float y, int symbol, CandidateState current,
            CandidateState old) {
        if (transitionProgress == 1f) {
            if (current.visible) {
                drawDigitText(symbol, x + current.x, y + current.y, current.paint);
            }
        } else {
            if (current.visible) {
                if (old.visible) {
                    float tx = interpolate(old.x, current.x);
                    float ty = interpolate(old.y, current.y);
                    Paint paint = interpolatePaint(old.paint, current.paint);
                    drawDigitText(symbol, x + tx, y + ty, paint);
                } else {
                    Paint paint = withAlpha(current.paint, transitionProgress);
                    drawDigitText(symbol, x + current.x, y + current.y, paint);
                }
            } else if (old.visible) {
                Paint paint = withAlpha(old.paint, 1f - transitionProgress);
                drawDigitText(symbol, x + old.x, y + old.y, paint);
            }
        }
    }

    /**
     * The symbol index is turned into the shown character by theme.getDigit.
     */
    private void drawDigitText(int symbol, float x, float y, Paint paint) {
        String s = String.valueOf(theme.getDigit(symbol));
        canvas.drawText(s, x, y, paint);
    }

    /**
     * The candidate index is the symbol index, so a solved value and the candidate digits must all
     * lie in 0 to gridSize - 1.
     */
    private void drawCandidates(float x, float y, CellState current, CellState old) {
        for (int i = 0; i < gridSize; ++i) {
            CandidateState cs = current.candidates[i];
            CandidateState os = old.candidates[i];
            drawCandidate(x, y, i, cs, os);
        }
    }

    /**
     * The marked cell gets a large dot whose paint depends on whether the cell is given; moving
     * the mark fades the old dot out while the new one fades in.
     */
    private void drawMarkedCell() {
        if (transitionProgress == 1f || Objects.equals(currentState.markedPosition, previousState.markedPosition)) {
            if (currentState.markedPosition != null) {
                drawCellDot(currentState.markedPosition, getCellPaint(currentState.markedPosition));
            }
        } else {
            if (currentState.markedPosition != null) {
                drawCellDot(currentState.markedPosition, withAlpha(getCellPaint(currentState.markedPosition),
                        transitionProgress));
            }
            if (previousState.markedPosition != null) {
                drawCellDot(previousState.markedPosition, withAlpha(getCellPaint(previousState.markedPosition),
                        1f - transitionProgress));
            }
        }
    }

    private Paint getCellPaint(GridCell position) {
        return puzzle.getCell(position).isGiven() ? theme.getConflictPaint() : theme.getHighlightStrokePaint();
    }

    private void drawCellDot(GridCell position, Paint paint) {
        float x = position.column * cellSize;
        float y = position.row * cellSize;
        drawLargeDot(x, y, paint);
    }

    /**
     * Called twice per pass, below the grid lines and above the region borders. A partial alpha
     * goes through an offscreen layer, so overlapping overlay strokes fade as one image.
     */
    private void drawOverlay(Overlay overlay, int alpha, boolean above) {
        if (overlay == null) return;
        if (alpha == 255) {
            overlay.draw(painter, puzzle, theme, above);
        } else {
            saveLayer(alpha);
            overlay.draw(painter, puzzle, theme, above);
            canvas.restore();
        }
    }

    /**
     * Layer bounds run from the current origin to the view's width and height; the caller's
     * canvas.restore composites the layer with the given alpha.
     */
    private void saveLayer(int alpha) {
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
    }

    /**
     * cellSize is passed on every frame, so a resize does not need the cache rebuilt; only theme
     * and puzzle changes drop it.
     */
    private void drawGridCache() {
        if (gridCache == null) {
            gridCache = new ColorRegionMap(buildColorGrid());
        }
        gridCache.draw(canvas, cellSize);
    }

    /**
     * Each inner line is a rectangle of the stroke's thickness centred on the cell boundary
     * truncated to whole pixels, so with cellSize 44.4 the first line is centred at 44.
     */
    private void drawGridLines() {
        Paint paint = theme.getBorderPaint();
        float th = paint.getStrokeWidth();
        float o = th / 2;

        RectF horizontal = new RectF();
        horizontal.left = 0f;
        horizontal.right = gridSize * cellSize;
        for (int row = 1; row < gridSize; ++row) {
            float y = (int) (row * cellSize);
            horizontal.top = y - o;
            horizontal.bottom = y + o;
            canvas.drawRect(horizontal, paint);
        }
        RectF vertical = new RectF();
        vertical.top = 0f;
        vertical.bottom = gridSize * cellSize;
        for (int column = 1; column < gridSize; ++column) {
            float x = (int) (column * cellSize);
            vertical.left = x - o;
            vertical.right = x + o;
            canvas.drawRect(vertical, paint);
        }
    }

    /**
     * For each inner grid line, finds runs of neighbouring cells whose blocks differ and draws one
     * rounded bar per run, extended by half a stroke at both ends so that bars meeting at corners
     * join.
     */
    private void drawRegionBorders() {
        Paint paint = theme.getFillPaint();

        float h = paint.getStrokeWidth() / 2f;

        RectF r = new RectF();
        // Horizontal borders
        for (int row = 1; row < gridSize; ++row) {
            float y = (int) (row * cellSize);
            r.top = y - h;
            r.bottom = y + h;
            for (int column = 0; column < gridSize; ) {
                // Same block on both sides means no border segment here.
                if (puzzle.getCellAt(row, column).getBlock() == puzzle.getCellAt(row - 1, column).getBlock()) {
                    ++column;
                    continue;
                }
                int firstCol = column;
                int lastCol = column + 1;
                // Example: if columns 3 to 5 differ along this row line, firstCol is 3 and lastCol
                // is 6, and the bar spans from 3 * cellSize - h to 6 * cellSize + h.
                while (lastCol < gridSize
                        && puzzle.getCellAt(row, lastCol).getBlock() != puzzle.getCellAt(row - 1, lastCol).getBlock()) {
                    ++lastCol;
                }
                r.left = (int) (firstCol * cellSize) - h;
                r.right = (int) (lastCol * cellSize) + h;
                canvas.drawRoundRect(r, h, h, paint);
                // lastCol is either gridSize or a column where the blocks match, so it can be
                // skipped without checking.
                column = lastCol + 1;
            }
        }
        // Vertical borders
        for (int column = 1; column < gridSize; ++column) {
            float x = (int) (column * cellSize);
            r.left = x - h;
            r.right = x + h;
            for (int row = 0; row < gridSize; ) {
                if (puzzle.getCellAt(row, column).getBlock() == puzzle.getCellAt(row, column - 1).getBlock()) {
                    ++row;
                    continue;
                }
                int firstRow = row;
                int lastRow = row + 1;
                while (lastRow < gridSize
                        && puzzle.getCellAt(lastRow, column).getBlock() != puzzle.getCellAt(lastRow, column - 1).getBlock()) {
                    ++lastRow;
                }
                r.top = (int) (firstRow * cellSize) - h;
                r.bottom = (int) (lastRow * cellSize) + h;
                canvas.drawRoundRect(r, h, h, paint);
                // Same skip as in the horizontal pass: lastRow ends the run because its blocks
                // match or the grid ends.
                row = lastRow + 1;
            }
        }
    }

    /**
     * Builds each cell's background by layering colours: the theme.getCellGap() value, then the
     * theme.getTileSize() value for the cell's tile index when digit tiles are enabled, then the
     * region colour when the cell has a region.
     */
    private int[][] buildColorGrid() {
        int[][] grid = new int[gridSize][gridSize];

        int background = theme.getCellGap();
        SudokuVariant variant = puzzle.getVariant();
        // Digit tiles are left out when the extra regions are COLOR, or when the variant is jigsaw
        // with any extra regions.
        boolean drawDigitTiles = !(variant.getExtra() == ExtraRegions.COLOR
                || variant.isJigsaw() && variant.getExtra() != ExtraRegions.NONE);

        for (PuzzleState.Cell cell : puzzle.getCells()) {
            GridCell position = cell.getPosition();
            colorMixer.set(background);
            if (drawDigitTiles) {
                int digit = puzzle.getTileIndex(cell);
                int tileColor = theme.getTileSize(digit, puzzle.getTileStyle());
                colorMixer.overlay(tileColor);
            }
            Region region = cell.getRegion();
            if (region != null) {
                int color = theme.getRegionColor(variant, region);
                colorMixer.overlay(color);
            }
            grid[position.row][position.column] = colorMixer.toArgb();
        }
        return grid;
    }

    /**
     * The drawable is loaded and mutated once on first use; a 0 resource id returns null.
     */
    private Drawable getNegativeFlashDrawable() {
        if (negativeFlashDrawable == null && negativeFlashResId != 0) {
            negativeFlashDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), negativeFlashResId);
            if (negativeFlashDrawable != null) {
                negativeFlashDrawable.mutate(); // shared drawable; mutate before changing its state
            }
        }
        return negativeFlashDrawable;
    }

    private Drawable getPositiveFlashDrawable() {
        if (positiveFlashDrawable == null && positiveFlashResId != 0) {
            positiveFlashDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), positiveFlashResId);
            if (positiveFlashDrawable != null) {
                positiveFlashDrawable.mutate(); // shared drawable; mutate before changing its state
            }
        }
        return positiveFlashDrawable;
    }

    /**
     * Fills the exact cell square by clipping and filling; save and restore keep the clip from
     * affecting later drawing.
     */
    private void fillCell(GridCell position, int color) {
        float left = position.column * cellSize;
        float top = position.row * cellSize;
        fillRect(left, top, left + cellSize, top + cellSize, color);
    }

    private void fillRect(float left, float top, float right, float bottom, int color) {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawColor(color);
        canvas.restore();
    }

    /**
     * Preview mode hides the overlay without forgetting it, so it returns once preview ends.
     */
    private void updateOverlay() {
        currentState.overlay = preview ? null : overlay;
    }

    /**
     * The mark is hidden once the puzzle is solved or in preview, while markedPosition keeps the
     * caller's choice.
     */
    private void updateMarkedPosition() {
        if (puzzle.isSolved() || preview) {
            currentState.markedPosition = null;
        } else {
            currentState.markedPosition = markedPosition;
        }
    }

    /**
     * Records what each cell shows, without drawing it. Hidden cells show nothing; in preview only
     * given cells get a dot paint; a solved cell gets its value centred at digitBaseline;
     * otherwise each candidate goes in the three-by-three slot grid.
     */
    private void drawDigitsAndCandidates() {
        for (PuzzleState.Cell cell : puzzle.getCells()) {
            CellState state = currentState.stateAt(cell.getPosition());

            // Clears candidates and the dot paint but not the colour, which updateHighlights
            // already set during this refresh.
            state.reset();

            if (cell.isHidden()) {
                // nothing is shown for this cell
            } else if (preview) {
                if (cell.isGiven()) {
                    state.setPaint(theme.getNoteTextPaint(true));
                }
            } else if (cell.isSolved()) {
                Paint paint = cell.isGiven() ? theme.getNoteTextPaint(false) : theme.getTextPaint(false);
                int symbol = cell.getValue();
                state.setCandidate(symbol, cellSize / 2, digitBaseline, paint);
            } else {
                DigitSet candidates = cell.getCandidates();
                Paint paint = theme.getLabelPaint();
                boolean normalOrder = theme.isShowNumbers();
                for (int digit : candidates) {
                    int r = digit / 3;
                    if (!normalOrder) r = 2 - r;
                    int c = digit % 3;
                    // With candidateRowStep 27.5, the top row's baseline is at 28 and the bottom
                    // row's at 83; the reversed order flips which digits go on the top row.
                    float y = (r + 1) * candidateRowStep + 0.5f;
                    float x = cellSize / 2 + (c - 1) * candidateColumnStep;
                    state.setCandidate(digit, x, y, paint);
                }
            }
        }
    }

    /**
     * Swaps in another puzzle with the same size and variant while keeping the snapshots and
     * cached background, so the change draws as an ordinary transition. Throws
     * IllegalStateException if no puzzle is set yet and IllegalArgumentException on a size or
     * variant mismatch; the variant is compared by reference.
     */
    public void replacePuzzle(PuzzleState puzzle) {
        if (this.puzzle == null)
            throw new IllegalStateException();
        if (this.puzzle.getSize() != puzzle.getSize())
            throw new IllegalArgumentException();
        if (this.puzzle.getVariant() != puzzle.getVariant())
            throw new IllegalArgumentException();

        // The old puzzle's listener is removed first, so it no longer triggers redraws of this
        // view.
        this.puzzle.setOnChangeListener(null);
        this.puzzle = puzzle;
        puzzle.setOnChangeListener(this::onPuzzleChanged);

        requestRedraw();
    }

    // === animations ===

    public void requestRedraw() {
        // A refresh already pending will pick up this change too, so the animator is not
        // restarted.
        if (needsRefresh) return;

        needsRefresh = true;
        if (enableStateTransitions) {
            if (transitionAnimator == null) {
                transitionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                transitionAnimator.setDuration(166); // 166 ms
                transitionAnimator.addUpdateListener(this::onTransitionUpdate);
            }
            // Cancelling before start makes each new change begin its transition from 0.
            if (transitionAnimator.isRunning()) {
                transitionAnimator.cancel();
            }
            transitionAnimator.start();
        } else {
            // Without transitions the next frame shows the new state at once.
            transitionProgress = 1f;
            invalidate();
        }
    }

    public void flashCells(Set positions) {
        flashCellsOfKind(positions, false);
    }

    /**
     * Each listed cell gets a fade starting 50 ms from now, in the dim or accent colour, replacing
     * any fade already on that cell; an empty set does nothing, and every element must be a
     * GridCell.
     */
    public void flashCellsOfKind(Set positions, boolean dim) {
        if (positions.isEmpty()) return;

        long delay = 50;
        long time = System.currentTimeMillis() + delay;
        int color = dim ? theme.getDimColor() : theme.getAccentColor();
        for (Object item : positions) {
            GridCell p = (GridCell) item;
            cellTransitions.put(p, new CellFade(time, color));
        }
        invalidate();
    }

    public void showNegativeFlash() {
        startFlash(getNegativeFlashDrawable(), theme.getOutlineColor());
    }

    public void showPositiveFlash() {
        startFlash(getPositiveFlashDrawable(), theme.getFillColor());
    }

    // === accessors ===

    public GridCell getCellAt(float x, float y, float tolerance, float maxTolerance) {
        if (puzzle == null) return null;
        x -= offsetX;
        float margin = Math.min(maxTolerance, tolerance * cellSize);
        if (x < -margin)
            return null;
        if (x >= (gridSize * cellSize + margin))
            return null;
        y -= offsetY;
        if (y < -margin)
            return null;
        if (y >= (gridSize * cellSize + margin))
            return null;
        int c = (int) Math.floor(x / cellSize);
        c = Math.max(0, Math.min(gridSize - 1, c));
        int r = (int) Math.floor(y / cellSize);
        r = Math.max(0, Math.min(gridSize - 1, r));
        return GridCell.at(r, c);
    }

    /**
     * Returns the centre in view coordinates, adding the grid offset back.
     */
    public PointF getCellCenter(GridCell position) {
        return new PointF(position.column * cellSize + cellSize / 2 + offsetX,
                position.row * cellSize + cellSize / 2 + offsetY);
    }

    // === setters/getters ===

    public GridCell getMarkedPosition() {
        return markedPosition;
    }

    /**
     * null clears the mark; an unchanged value causes no redraw.
     */
    public void setMarkedPosition(GridCell marked) {
        if (Objects.equals(marked, markedPosition))
            return;
        markedPosition = marked;
        requestRedraw();
    }

    public void setOverlay(Overlay overlay) {
        if (this.overlay == overlay) return;
        this.overlay = overlay;
        requestRedraw();
    }

    public void clearOverlay() {
        setOverlay(null);
    }

    public Integer getHighlightedDigit() {
        return highlightedDigit;
    }

    public void setHighlightedDigit(Integer highlighted) {
        if (Objects.equals(this.highlightedDigit, highlighted))
            return;
        this.highlightedDigit = highlighted;
        requestRedraw();
    }

    public BoardPainter getTheme() {
        return theme;
    }

    /**
     * Colours come from the theme, so the cached background is dropped; requestLayout recomputes
     * metrics, and onMeasure then requests the redraw.
     */
    public void setTheme(BoardPainter theme) {
        this.theme = theme;
        gridCache = null;
        requestLayout();
    }

    /**
     * Accepts null, which leaves gridSize 0. Both snapshots are replaced with fresh ones sized for
     * the new grid, and pending fades are dropped because their cells may not exist.
     */
    public void setPuzzle(PuzzleState puzzle) {
        boolean boundsChanged = this.puzzle == null || puzzle == null;

        if (this.puzzle != null) this.puzzle.setOnChangeListener(null);

        this.puzzle = puzzle;
        this.gridSize = puzzle != null ? puzzle.getSize() : 0;
        this.gridCache = null;

        if (this.puzzle != null) this.puzzle.setOnChangeListener(this::onPuzzleReset);

        this.previousState = new BoardState(gridSize);
        this.currentState = new BoardState(gridSize);

        cellTransitions.clear();

        // Going from or to no puzzle changes what onMeasure computes, so a full layout is
        // requested; otherwise metrics are recomputed from the current size.
        if (boundsChanged) {
            requestLayout();
        } else {
            updateSize(getWidth(), getHeight());
            requestRedraw();
        }
    }

    public PuzzleState getPuzzle() {
        return puzzle;
    }

    /**
     * Finishes the running transition at its end value and drops fades and the flash, so the view
     * shows the settled state at once.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.end();
        }
        cellTransitions.clear();
        flash = null;
    }

    public boolean isHighlightCurrentDigit() {
        return highlightCurrentDigit;
    }

    public void setHighlightCurrentDigit(boolean highlightCurrentDigit) {
        if (this.highlightCurrentDigit == highlightCurrentDigit)
            return;
        this.highlightCurrentDigit = highlightCurrentDigit;
        requestRedraw();
    }

    public boolean isHighlightCurrentDigitCandidates() {
        return highlightCurrentDigitCandidates;
    }

    public void setHighlightCurrentDigitCandidates(boolean highlightCurrentDigitCandidates) {
        if (this.highlightCurrentDigitCandidates == highlightCurrentDigitCandidates)
            return;
        this.highlightCurrentDigitCandidates = highlightCurrentDigitCandidates;
        requestRedraw();
    }

    public void setDrawOuterBorder(boolean drawOuterBorder) {
        if (this.drawOuterBorder == drawOuterBorder)
            return;
        this.drawOuterBorder = drawOuterBorder;
        requestLayout();
    }

    /**
     * requestRedraw runs with the new setting; when transitions are turned off, a running animator
     * is ended so the progress lands on 1.
     */
    public void setEnableStateTransitions(boolean enableStateTransitions) {
        if (this.enableStateTransitions == enableStateTransitions)
            return;
        this.enableStateTransitions = enableStateTransitions;
        requestRedraw();
        if (!enableStateTransitions && transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.end();
        }
    }

    public void setEnforceSquareAspect(boolean enforceSquareAspect) {
        if (this.enforceSquareAspect == enforceSquareAspect)
            return;
        this.enforceSquareAspect = enforceSquareAspect;
        requestLayout();
    }

    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth == maxWidth)
            return;
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight == maxHeight)
            return;
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public float getCellSize() {
        return cellSize;
    }

    /**
     * Content drawn with the board: draw runs once with top false beneath the grid lines and once
     * with top true above the region borders. While isVisible returns true the view redraws every
     * frame.
     */
    public interface Overlay {

        boolean isVisible();

        void draw(CellPainter painter, PuzzleState puzzle, BoardPainter theme, boolean top);
    }

    /**
     * Drawing primitives in grid coordinates at the current cellSize, usable only from inside
     * Overlay.draw.
     */
    public interface CellPainter {

        void drawLinkWithEnds(GridCell p0, GridCell p1, int s0, int s1, boolean a0, boolean a1);

        void drawLink(GridCell p0, GridCell p1, boolean a0, boolean a1);

        void drawCandidateDots(GridCell position, DigitSet digits);

        void drawCandidateCrosses(GridCell position, DigitSet digits);

        void drawCellMark(GridCell position);

        void drawCellFill(GridCell position, int color);

        void drawCellDot(GridCell position);

        void drawCellBackground(GridCell position, int color);
    }

    private static class RoundedOutlineProvider extends ViewOutlineProvider {

        /**
         * Uses the same radius rule as the clip path, but covers the whole view including padding.
         */
        @Override
        public void getOutline(View view, Outline outline) {
            MimevelPuzzleView v = (MimevelPuzzleView) view;
            if (v.getTheme() != null) {
                float radius = v.getTheme().getTextSize();
                if (radius > 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    return;
                }
            }
            outline.setRect(0, 0, view.getWidth(), view.getHeight());
        }
    }

    // *** Nested classes *** //

    private static final class Flash {

        /**
         * Flash state: a drawable shown centred on the canvas, tinted with color, for 600 ms from
         * startTime.
         */
        final Drawable drawable;
        final long startTime;
        final int color;

        Flash(Drawable drawable, int color, long startTime) {
            this.drawable = drawable;
            this.startTime = startTime;
            this.color = color;
        }

        private static final float FLASH_SIZE_FRACTION = 0.62f;
        private static final float FLASH_ZOOM = 0.025f;
        private static final long FLASH_DURATION_MS = 600;

        /**
         * Scales the colour's own alpha by opacity and keeps its RGB: a colour with alpha 255 at
         * opacity 0.5 gets alpha 127.
         */
        private int applyAlpha(float opacity) {
            int alpha = (int) ((color >>> 24) * opacity);
            return (color & 0xffffff) | (alpha << 24);
        }

        /**
         * Returns -1 outside the 600 ms window, including the 50 ms before startTime, so draw
         * skips those frames.
         */
        private float getProgress(long time) {
            float t = (time - startTime) / (float) FLASH_DURATION_MS;
            if (t < 0 || t > 1) return -1f;
            return flashInterpolator.getInterpolation(t);
        }

        /**
         * Opacity and size both follow the eased progress, so the drawable brightens and grows
         * from 0.62 to 0.645 of the smaller canvas side until it ends.
         */
        void draw(Canvas canvas, long time, int width, int height) {
            float flashProgress = getProgress(time);

            if (flashProgress < 0) return;

            int color = applyAlpha(flashProgress);
            int alpha = Color.alpha(color);

            if (alpha == 0)
                return;

            float fraction = flashProgress * FLASH_ZOOM + FLASH_SIZE_FRACTION;
            float dim = Math.min(width, height);
            dim *= fraction;
            int w = (int) dim;
            int h = (int) dim;
            int left = (width - w) / 2;
            int top = (height - h) / 2;

            Drawable drawable = this.drawable;
            drawable.setBounds(left, top, left + w, top + h);
            // The tint colour is forced opaque and the transparency is applied separately with
            // setAlpha; SRC_ATOP paints the tint only over the drawable's own pixels.
            drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    0xff000000 | color, BlendModeCompat.SRC_ATOP));
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }

        boolean isFinished(long time) {
            return time - startTime >= FLASH_DURATION_MS;
        }
    }

    /**
     * Full snapshot of what is drawn: per-cell state plus overlay, mark, link set and cross set;
     * the two instances in the view trade contents through copyFrom on each refresh.
     */
    private static final class BoardState {

        private final int size;
        private final CellState[][] cells;
        public Overlay overlay;
        public GridCell markedPosition;
        public Set connections = Collections.emptySet();
        public Set crosses = Collections.emptySet();

        public BoardState(int size) {
            this.size = size;
            cells = new CellState[size][size];
            for (int r = 0; r < size; ++r) {
                for (int c = 0; c < size; ++c) {
                    cells[r][c] = new CellState(size);
                }
            }
        }

        public void clearOverlay() {
            this.overlay = null;
        }

        public CellState stateAt(GridCell p) {
            return cells[p.row][p.column];
        }

        public boolean hasOverlay() {
            return overlay != null;
        }

        /**
         * Sizes must match, or IllegalStateException is thrown. Cell states are copied field by
         * field so the snapshots stay independent, while the overlay and the sets are shared by
         * reference.
         */
        public void copyFrom(BoardState state) {
            if (size != state.size)
                throw new IllegalStateException();

            for (int r = 0; r < size; ++r) {
                for (int c = 0; c < size; ++c) {
                    cells[r][c].copyFrom(state.cells[r][c]);
                }
            }

            this.overlay = state.overlay;
            this.markedPosition = state.markedPosition;
            this.connections = state.connections;
            this.crosses = state.crosses;
        }
    }

    /**
     * Per-cell drawing state: candidate slots indexed by symbol, the paint of the small dot (null
     * for none) and the fill colour.
     */
    private static final class CellState {

        public final CandidateState[] candidates;
        public Paint paint;
        public int color;

        public CellState(int size) {
            candidates = new CandidateState[size];
            for (int i = 0; i < size; ++i) {
                candidates[i] = new CandidateState();
            }
        }

        /**
         * Hidden candidates keep their last position and paint; only the visible flag changes.
         */
        public void reset() {
            for (CandidateState c : candidates) {
                c.hide();
            }
            paint = null;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public void copyFrom(CellState state) {
            color = state.color;
            for (int i = 0; i < candidates.length; ++i) {
                candidates[i].copyFrom(state.candidates[i]);
            }
            paint = state.paint;
        }

        public void setCandidate(int symbol, float x, float y, Paint p) {
            candidates[symbol].show(x, y, p);
        }
    }

    /**
     * Fade of one cell toward a colour: its alpha rises with eased time from 0 to the colour's own
     * alpha over 450 ms, after which updateCellColors removes it.
     */
    private static final class CellFade {

        private static final long FADE_DURATION_MS = 450;

        private final long startTime;
        private final int color;

        CellFade(long startTime, int color) {
            this.startTime = startTime;
            this.color = color;
        }

        int colorAt(long time) {
            float t = (time - startTime) / (float) FADE_DURATION_MS;
            // Before startTime or after the end, 0 is returned.
            if (t < 0 || t > 1) return 0;
            float alpha = fadeInterpolator.getInterpolation(t);
            return (int) ((color >>> 24) * alpha) << 24 | (color & 0xffffff);
        }

        boolean isFinished(long time) {
            return time - startTime >= FADE_DURATION_MS;
        }
    }

    /**
     * One digit's drawing state in a cell: whether it shows, its position relative to the cell's
     * top-left corner and its paint.
     */
    private static final class CandidateState {

        public boolean visible = false;
        public float x;
        public float y;
        public Paint paint;

        public void hide() {
            visible = false;
        }

        public void show(float x, float y, Paint paint) {
            visible = true;
            this.x = x;
            this.y = y;
            this.paint = paint;
        }

        public void copyFrom(CandidateState state) {
            visible = state.visible;
            x = state.x;
            y = state.y;
            paint = state.paint;
        }
    }
}
