/*
 * Places the title, time, puzzle and keypad-container children by hand in onLayout: it looks the
 * children up once, measures the title bar, then computes four shared Rects in content
 * coordinates. Landscape puts a keypad column beside the puzzle square and portrait puts a keypad
 * strip under it. The Rects are then shifted by the padding, and each child is measured to its
 * Rect and laid out. Before the Rects are computed, each Keypad inside the container gets an
 * orientation, a bias and the left-handed flag to suit the chosen arrangement.
 */
package com.mimevel.widget;

import app.game.PuzzleLabels;
import app.game.ThemeAttrs;
import app.game.ViewIds;
import logging.Logger;
import logging.LoggerFactory;
import config.Orientation;
import app.mimevel.util.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevel.keypad.Keypad;

import java.util.Objects;

public class GameLayout extends ViewGroup {
    private static final Logger logger = LoggerFactory.getLogger("GameLayout");

    /**
     * Largest side of the puzzle square in pixels; a zero attribute becomes Integer.MAX_VALUE, so
     * the Math.min calls that use it stop limiting anything.
     */
    private final int maxSize;
    private final int gap;
    /**
     * Floor for the keypad's share (width in landscape, height in portrait) when that share would
     * otherwise drop below the 30% or 25% minimum.
     */
    private final int minSize;
    /**
     * Cap on keypad width (landscape) or height (portrait); zero or less means no cap.
     */
    private final int maxKeypadSize;

    /**
     * The four Rects are reused on every pass; title and time are emptied in onLayout, so they
     * stay empty when no title bar gets placed.
     */
    private final Rect titleRect = new Rect();
    private final Rect timeRect = new Rect();
    private final Rect puzzleRect = new Rect();
    private final Rect keypadRect = new Rect();
    private TextView titleView;
    private TextView timeView;
    private MimevelPuzzleView puzzleView;
    private ViewGroup keypadContainer;
    private boolean hasTitleBar;
    /**
     * In landscape this puts the keypad left of the puzzle, and it is forwarded to every Keypad
     * child.
     */
    private boolean leftHanded = false;

    public GameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.gameLayoutAttrs, defStyle, 0);
        maxSize = unlimitedIfZero(a.getDimensionPixelSize(ThemeAttrs.maxSizeIndex, 0));
        gap = a.getDimensionPixelSize(ThemeAttrs.gapIndex, 0);
        minSize = a.getDimensionPixelSize(ThemeAttrs.minSizeIndex, 0);
        maxKeypadSize = a.getDimensionPixelSize(ThemeAttrs.maxKeypadSizeIndex, 0);
        a.recycle();

        // Lets children draw beyond their own bounds and into this layout's padding.
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    private int unlimitedIfZero(int value) {
        return value > 0 ? value : Integer.MAX_VALUE;
    }

    /**
     * Used in landscape; only children that are Keypad instances are changed, and the horizontal
     * bias is mirrored (0.80 vs 0.20) for left-handed mode.
     */
    private void arrangeKeypadsVertical() {
        for (int i = 0; i < keypadContainer.getChildCount(); ++i) {
            View child = keypadContainer.getChildAt(i);
            if (child instanceof Keypad) {
                Keypad keypad = (Keypad) child;
                keypad.setOrientation(Orientation.VERTICAL);
                keypad.setLeftHandedMode(leftHanded);
                keypad.setHorizontalBias(leftHanded ? 0.80f : 0.20f);
                keypad.setVerticalBias(0.5f);
            }
        }
    }

    private void arrangeKeypadsHorizontal() {
        for (int i = 0; i < keypadContainer.getChildCount(); ++i) {
            View child = keypadContainer.getChildAt(i);
            if (child instanceof Keypad) {
                Keypad keypad = (Keypad) child;
                keypad.setOrientation(Orientation.HORIZONTAL);
                keypad.setLeftHandedMode(leftHanded);
                keypad.setHorizontalBias(0.5f);
                keypad.setVerticalBias(0.15f);
            }
        }
    }

    /**
     * Runs once, because puzzleView stays non-null afterwards. Puzzle and keypad container must
     * exist or requireNonNull throws. The title view is optional and decides hasTitleBar, and the
     * child count must then be exactly 4 or 2, else IllegalStateException. Later code reads
     * timeView whenever hasTitleBar is true.
     */
    private void findViews() {
        if (puzzleView != null) {
            return;
        }

        titleView = findViewById(ViewIds.titleViewId);
        timeView = findViewById(ViewIds.timeViewId);
        puzzleView = Objects.requireNonNull((MimevelPuzzleView) findViewById(ViewIds.puzzleViewId));
        keypadContainer = Objects.requireNonNull((ViewGroup) findViewById(ViewIds.keypadContainerId));
        hasTitleBar = titleView != null;

        int expectedChildCount = hasTitleBar ? 4 : 2;
        if (getChildCount() != expectedChildCount) {
            throw new IllegalStateException();
        }
    }

    /**
     * Works in dp: screen height minus status bar and 56, with 15% of the screen height held back
     * for a title. Example, portrait 360x640 dp with a 24 dp status bar: 640-24-56=560, then
     * 560-360-96=104, which is below 120, so false.
     */
    public static boolean fitsHorizontally(Activity activity) {
        var displaySize = DisplayUtils.screenSizeDp(activity, new PointF());
        float heightDp = (displaySize.y - DisplayUtils.statusBarHeightDp(activity)) - 56;
        float heightReservedForTitle = 0.15f * displaySize.y;
        return PuzzleLabels.isLandscape(activity)
                ? heightDp - heightReservedForTitle >= 280
                : heightDp - Math.min(480, displaySize.x) - heightReservedForTitle >= 120;
    }

    /**
     * Null views (missing title or time) are skipped; the EXACTLY specs force the child's measured
     * size to equal the Rect before layout.
     */
    private void layoutChild(View view, Rect rect) {
        if (view == null) {
            return;
        }

        logger.debug("layoutChild(view={}, rect={})", view, rect);

        view.measure(
                MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY)
        );
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Keypad column beside the puzzle. Example with width 800, height 600, gap 20, no title, no
     * maxSize, minSize 0: iMaxSize=600 leaves 180 for the keypad, which is below 240 (30%), so
     * puzzle=800-20-240=540 and keypad=240.
     */
    private void layoutHorizontally(int width, int height) {
        logger.debug("layoutHorizontally(width={}, height={})", width, height);

        arrangeKeypadsVertical();

        int gap = this.gap;
        int titleBarHeight = getTitleBarHeight();

        // The title bar is kept only if a full maxSize square still fits beneath it, so with
        // maxSize unlimited it is dropped here.
        boolean titleBarEnabled = hasTitleBar && maxSize <= height - titleBarHeight;
        if (!titleBarEnabled) {
            titleBarHeight = 0;
        }

        int iMaxSize = Math.min(maxSize, Math.min(width, height - titleBarHeight));
        int maxKeypadWidth = width - gap - iMaxSize;
        int maxKeypadWidth2 = Math.max(minSize, (int) (0.3f * width));
        int keypadWidth;
        int puzzleSize;
        if (maxKeypadWidth2 <= 0 || maxKeypadWidth >= maxKeypadWidth2) {
            puzzleSize = iMaxSize;
            keypadWidth = maxKeypadWidth;
        } else {
            puzzleSize = width - gap - maxKeypadWidth2;
            keypadWidth = maxKeypadWidth2;
        }

        // Apply maxKeypadSize, then never let the keypad be wider than the puzzle square.
        keypadWidth = maxKeypadSize <= 0 || keypadWidth <= maxKeypadSize ? keypadWidth : maxKeypadSize;
        keypadWidth = Math.min(keypadWidth, puzzleSize);

        // Centres the pair horizontally and puts 33% of the spare height above; in the example,
        // sizeDelta=0 and offsetY=round(0.33*60)=20.
        int sizeDelta = width - (puzzleSize + gap + keypadWidth);
        int offsetX = sizeDelta / 2;
        int offsetY = Math.round(0.33f * (height - (puzzleSize + titleBarHeight)));

        puzzleRect.set(0, 0, puzzleSize, puzzleSize);
        puzzleRect.offset(offsetX, offsetY);

        keypadRect.set(0, 0, keypadWidth, puzzleSize);
        keypadRect.offset(offsetX, offsetY);

        // Both Rects start at the same origin, so one of them is pushed past the other plus the
        // gap.
        if (leftHanded) {
            puzzleRect.offset(keypadRect.width() + gap, 0);
        } else {
            keypadRect.offset(puzzleRect.width() + gap, 0);
        }

        // Time is right-aligned just above the puzzle and the title takes the remaining width;
        // timeRect has zero width when the time view is GONE.
        if (titleBarEnabled) {
            puzzleRect.offset(0, titleBarHeight);
            keypadRect.offset(0, titleBarHeight);
            if (timeView.getVisibility() != View.GONE) {
                timeRect.set(0, 0, timeView.getMeasuredWidth(), timeView.getMeasuredHeight());
                timeRect.offset(puzzleRect.right - timeRect.width(), puzzleRect.top - timeRect.height());
            }
            titleRect.set(0, 0, puzzleRect.width() - timeRect.width(), titleView.getMeasuredHeight());
            titleRect.offset(puzzleRect.left, puzzleRect.top - titleRect.height());
        }
    }

    /**
     * Puzzle square on top with a keypad strip of the same width below. Example with width 400,
     * height 800, gap 10, minSize 0, no cap: puzzle=400 and keypad=390, above the 200 (25%) floor.
     */
    private void layoutVertically(int width, int height) {
        logger.debug("layoutVertically(width={}, height={})", width, height);

        arrangeKeypadsHorizontal();

        int gap = this.gap;

        int puzzleSize = Math.min(maxSize, Math.min(width, height));

        int maxKeypadHeight = height - gap - puzzleSize;
        int minKeypadHeight = Math.max(minSize, (int) (0.25f * height));
        int keypadHeight;
        if (minKeypadHeight <= 0 || maxKeypadHeight >= minKeypadHeight) {
            keypadHeight = maxKeypadHeight;
        } else {
            keypadHeight = minKeypadHeight;
            puzzleSize = height - gap - keypadHeight;
        }

        // Capping the keypad height leaves spare vertical space, which ends up in gapY.
        if (maxKeypadSize > 0 && keypadHeight > maxKeypadSize) {
            keypadHeight = maxKeypadSize;
        }

        int sizeDelta = width - puzzleSize;
        int offsetX = sizeDelta / 2;

        puzzleRect.set(0, 0, puzzleSize, puzzleSize);
        puzzleRect.offset(offsetX, 0);

        keypadRect.set(0, 0, puzzleSize, keypadHeight);
        keypadRect.offset(offsetX, puzzleRect.bottom + gap);

        int gapY = height - (puzzleSize + gap + keypadHeight);
        int titleBarHeight = getTitleBarHeight();

        // The title bar is used only if the spare height exceeds 1.3 times its height, and then it
        // consumes that height; its Rects start at y=0 before the shared offset.
        if (hasTitleBar && gapY > 1.3f * titleBarHeight) {
            gapY -= titleBarHeight;
            puzzleRect.offset(0, titleBarHeight);
            keypadRect.offset(0, titleBarHeight);
            if (timeView.getVisibility() != View.GONE) {
                timeRect.set(0, 0, timeView.getMeasuredWidth(), timeView.getMeasuredHeight());
                timeRect.offset(puzzleRect.right - timeRect.width(), 0);
            }
            titleRect.set(0, 0, puzzleRect.width() - timeRect.width(), titleView.getMeasuredHeight());
            titleRect.offset(offsetX, 0);
        }

        // The spare height is split so that 29.3% goes above the title and puzzle and the keypad
        // moves by 41.3%; with gapY=100, the puzzle moves down 29, the keypad 41, and their gap
        // widens by 12.
        int offsetY = Math.round(0.29304f * gapY);
        titleRect.offset(0, offsetY);
        timeRect.offset(0, offsetY);
        puzzleRect.offset(0, offsetY);
        keypadRect.offset(0, Math.round(0.41304f * gapY));
    }

    /**
     * Reads measured heights, so measureTitleBar must have run in the same pass; it is 0 without a
     * title bar.
     */
    private int getTitleBarHeight() {
        return hasTitleBar ? Math.max(titleView.getMeasuredHeight(), timeView.getMeasuredHeight()) : 0;
    }

    private void measureTitleBar(int width, int height) {
        // measure the time view with the widest expected text, then restore its content
        CharSequence text = timeView.getText();
        timeView.setText("000:00:00");

        // AT_MOST lets both views wrap their content, bounded by the content area.
        var w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        var h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        titleView.measure(w, h);
        timeView.measure(w, h);

        timeView.setText(text);
    }

    /**
     * The order matters: findViews sets hasTitleBar, the title bar is measured before the layout
     * methods read its height, and the Rects are cleared before being filled. Sizes are computed
     * without padding, which is added back at the end.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        logger.trace("onLayout(changed={}, left={}, top={}, right={}, bottom={})",
                changed, left, top, right, bottom);

        findViews();

        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        int width = (right - left) - (pr + pl);
        int height = (bottom - top) - (pb + pt);

        logger.debug("width = {}, height = {}", width, height);

        if (hasTitleBar) {
            measureTitleBar(width, height);
        }

        titleRect.setEmpty();
        timeRect.setEmpty();

        // The arrangement follows the context's landscape check, not this view's width and height.
        if (PuzzleLabels.isLandscape(getContext())) {
            layoutHorizontally(width, height);
        } else {
            layoutVertically(width, height);
        }

        titleRect.offset(pl, pt);
        timeRect.offset(pl, pt);
        puzzleRect.offset(pl, pt);
        keypadRect.offset(pl, pt);

        layoutChild(titleView, titleRect);
        layoutChild(timeView, timeRect);
        layoutChild(puzzleView, puzzleRect);
        layoutChild(keypadContainer, keypadRect);
    }

    /**
     * Unchanged values are ignored; a change triggers a relayout, which reapplies the Keypad
     * settings and side placement.
     */
    public void setLeftHandedMode(boolean leftHandedMode) {
        if (leftHanded == leftHandedMode) {
            return;
        }

        leftHanded = leftHandedMode;
        requestLayout();
    }
}
