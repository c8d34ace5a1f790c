/*
 * Draws a level meter with levelCount segments, the first level of them filled. Horizontal mode
 * draws a left-to-right staircase of ever taller bars; vertical mode stacks bars bottom-up, each
 * starting further right. It sizes itself as a square in onMeasure, and setLevel redraws it.
 */
package com.mimevel.widget;

import app.game.ThemeAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class LevelView extends View {
    private final boolean reversed;
    private final boolean horizontal;
    private final int filledColor;
    private final int emptyColor;

    /**
     * Defaults shown until setLevel is called.
     */
    private int level = 2;
    private int levelCount = 4;

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttrs.levelViewStyle);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.levelView, defStyle, 0);
        reversed = a.getBoolean(ThemeAttrs.levelReversed, false);
        horizontal = a.getBoolean(ThemeAttrs.levelHorizontal, false);
        filledColor = a.getColor(ThemeAttrs.levelFilledColor, Color.WHITE);
        emptyColor = a.getColor(ThemeAttrs.levelEmptyColor, Color.BLACK);
        a.recycle();
    }

    /**
     * Each bar takes the remaining width or height divided by the bars left, which spreads
     * rounding. Example with w=h=100 and 4 levels: gap=round(0.2*100/4.6)=4, w=88, widths 22 each,
     * heights 25, 50, 75 and 100.
     */
    private void drawLeftToRight(Canvas canvas, int w, int h, int levelCount, int level) {
        float gapSizeK = 0.2f;
        int gap = Math.round(Math.max(gapSizeK * (w / (levelCount + gapSizeK * (levelCount - 1))), 1));
        w -= (levelCount - 1) * gap;
        // Too narrow for one pixel per bar, so nothing is drawn.
        if (w < levelCount) {
            return;
        }
        float rightWH = h;
        int levelTop = h;
        int levelLeft = 0;
        for (int i = 0; i < levelCount; ++i) {
            int color = (i < level) ? filledColor : emptyColor;
            int levelWidth = Math.round(w / (float) (levelCount - i));
            int levelHeight = Math.round(rightWH / (float) (levelCount - i));
            levelTop -= levelHeight;
            canvas.save();
            canvas.clipRect(levelLeft, levelTop, levelLeft + levelWidth, h);
            canvas.drawColor(color);
            canvas.restore();

            levelLeft += levelWidth + gap;
            w -= levelWidth;
            rightWH -= levelHeight;
        }
    }

    /**
     * Example with w=h=100 and 4 levels: gap 4, levelsHeight 88, so bars are 22 high; their left
     * edges are 0, 25, 50 and 75, giving widths 100, 75, 50 and 25, right-aligned, moving upward.
     */
    private void drawBottomUp(Canvas canvas, int w, int h, int levelCount, int level) {
        float gapSizeK = 0.2f;
        int gap = Math.round(Math.max(gapSizeK * (h / (levelCount + gapSizeK * (levelCount - 1))), 1));
        int levelsHeight = h - (levelCount - 1) * gap;
        if (levelsHeight < levelCount) {
            return;
        }
        float bottomWH = w;
        int levelLeft = 0;
        for (int i = 0; i < levelCount; ++i) {
            int color = (i < level) ? filledColor : emptyColor;
            int nextLevelWidth = Math.round(bottomWH / (float) (levelCount - i));
            int levelHeight = Math.round(levelsHeight / (float) (levelCount - i));
            canvas.save();
            canvas.clipRect(levelLeft, h - levelHeight, w, h);
            canvas.drawColor(color);
            canvas.restore();

            levelLeft += nextLevelWidth;
            h -= levelHeight + gap;
            bottomWH -= nextLevelWidth;
            levelsHeight -= levelHeight;
        }
    }

    private void applyMeasuredSize(int measuredWidth, int measuredHeight) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * No range checks; a level of levelCount or more fills every segment.
     */
    public void setLevel(int level, int levelCount) {
        this.level = level;
        this.levelCount = levelCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) return;

        // Reversed mode drops one from both values, so setLevel(3, 5) draws 4 segments with 2
        // filled.
        int levelCount = reversed ? this.levelCount - 1 : this.levelCount;
        int level = reversed ? this.level - 1 : this.level;

        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int w = getWidth() - (pl + getPaddingRight());
        int h = getHeight() - (pt + getPaddingBottom());
        // Draws in content coordinates and undoes the translation afterwards.
        boolean translated = pl != 0 || pt != 0;
        if (translated) canvas.translate(pl, pt);
        if (horizontal) {
            drawLeftToRight(canvas, w, h, levelCount, level);
        } else {
            drawBottomUp(canvas, w, h, levelCount, level);
        }
        if (translated) canvas.translate(-pl, -pt);
    }

    /**
     * Square based on the smaller available side, with 300 used for an unspecified dimension; an
     * EXACTLY dimension keeps its size. Example with AT_MOST 200 by 500 and padding 10: min(180,
     * 480)=180, giving 200x200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int pl = getPaddingLeft(), pr = getPaddingRight();
        int pt = getPaddingTop(), pb = getPaddingBottom();
        int availableWidth = widthMode == MeasureSpec.UNSPECIFIED ? 300 : widthSize - (pl + pr);
        int availableHeight = heightMode == MeasureSpec.UNSPECIFIED ? 300 : heightSize - (pt + pb);
        int measuredWidth = Math.min(availableWidth, availableHeight);
        int measuredHeight = measuredWidth;

        if (widthMode != MeasureSpec.EXACTLY) {
            measuredWidth += pl + pr;
        } else {
            measuredWidth = widthSize;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            measuredHeight += pt + pb;
        } else {
            measuredHeight = heightSize;
        }

        applyMeasuredSize(measuredWidth, measuredHeight);
    }
}
