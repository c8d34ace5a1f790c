/*
 * Arranges KeypadButton children in a grid of 3, 5 or 7 columns, filled row by row. The column
 * count defaults from the screen orientation, and each supported count has its own gap pattern and
 * allowed button aspect ratios. onMeasure splits the available space among columns and rows,
 * capped at the maximum button size, keeps the first button's aspect ratio within bounds, and
 * measures every child exactly. It also records the leftover space. onLayout then uses the same
 * width, height and gap arrays plus gravity to place each child, so it depends on onMeasure having
 * run first.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mimevel.Styleables;
import com.mimevel.three.gp.R;
import com.mimevel.util.DimenUtils;
import com.mimevel.util.PreviewSetup;

import java.util.Arrays;

public class Keypad extends ViewGroup {
    /**
     * Gravity is used only to place the grid inside any leftover width or height.
     */
    private final int gravity;
    private final int maxButtonWidth;
    private final int maxButtonHeight;

    /**
     * Screens that are not in landscape get 5 columns and landscape gets 3; only 3, 5 and 7 are
     * supported by computeGaps and computeRatios.
     */
    private int columns = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
    /**
     * Leftover space after padding, gaps and buttons, set by onMeasure and later turned into
     * gravity offsets.
     */
    private int extraWidth;
    private int extraHeight;
    /**
     * Each entry is the gap after that column or row, and the last entry is 0 so the grid has no
     * trailing gap.
     */
    private int[] columnGaps;
    private int[] rowGaps;
    private int[] columnWidths;
    private int[] rowHeights;
    /**
     * Allowed range for button width divided by height, enforced by balanceSizes.
     */
    private float minRatio;
    private float maxRatio;

    public Keypad(Context context) {
        this(context, null);
    }

    public Keypad(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keypadStyle);
    }

    public Keypad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styleables = context.obtainStyledAttributes(attrs, Styleables.StyleableIds.Keypad, defStyle, 0);
        // Styleable index 0 gives the gravity, and indices 1 and 2 give the maximum button width
        // and height, defaulting to 100dp and 80dp.
        gravity = styleables.getInt(0, Gravity.CENTER);
        maxButtonWidth = styleables.getDimensionPixelSize(1, DimenUtils.dpToPx(100.0f));
        maxButtonHeight = styleables.getDimensionPixelSize(2, DimenUtils.dpToPx(80.0f));
        styleables.recycle();

        setClipToPadding(false);
        setClipChildren(false);

        computeGaps();
        computeRatios();

        // In the layout editor the keypad is filled with 15 sample buttons, five per row, to match
        // the default portrait layout.
        if (isInEditMode()) {
            PreviewSetup.init(context);
            addView(createButton(Key.UNDO));
            addView(createButton(Key.ONE));
            addView(createButton(Key.TWO));
            addView(createButton(Key.THREE));
            addView(createButton(Key.PENCIL));
            addView(createButton(Key.REDO));
            addView(createButton(Key.FOUR));
            addView(createButton(Key.FIVE));
            addView(createButton(Key.SIX));
            addView(createButton(Key.CLEAR));
            addView(createButton(Key.CHECK));
            addView(createButton(Key.SEVEN));
            addView(createButton(Key.EIGHT));
            addView(createButton(Key.NINE));
            addView(createButton(Key.PAUSE));
        }
    }

    public KeypadButton createButton(Key key) {
        KeypadButton button = new KeypadButton(getContext());
        bindButton(button, key);
        return button;
    }

    public void bindButton(KeypadButton button, Key key) {
        // Rebinding a button to the key it already shows does nothing.
        if (button.getButtonId() != key) {
            button.setButtonId(key);
            button.setText(String.valueOf(key.getLabel()));
            // The shrink is enabled only for ONE to NINE, because those are declared before every
            // other key.
            button.setShrinkInPencilMode(key.compareTo(Key.NINE) <= 0);
        }
    }

    public void setColumns(int columns) {
        if (this.columns != columns) {
            // The new count is stored before computeGaps runs, so an unsupported value throws but
            // leaves columns already changed.
            this.columns = columns;
            computeGaps();
            computeRatios();
            requestLayout();
        }
    }

    private void computeGaps() {
        int s = DimenUtils.dpToPx(3.0f);
        int m = DimenUtils.dpToPx(4.0f);
        int l = DimenUtils.dpToPx(6.0f);
        switch (columns) {
            case 3:
                columnGaps = new int[]{m, m, 0};
                // With 3 columns there are five rows, and a wider gap after the third row.
                rowGaps = new int[]{s, s, l, s, 0};
                break;
            case 5:
                // With 5 columns, wider gaps follow the first and fourth columns, setting off the
                // outer columns.
                columnGaps = new int[]{l, m, m, l, 0};
                rowGaps = new int[]{s, s, 0};
                break;
            case 7:
                columnGaps = new int[]{s, s, s, s, s, s, 0};
                rowGaps = new int[]{s, 0};
                break;
            default:
                throw new IllegalStateException("Unsupported number of columns: " + columns);
        }
    }


    private void computeRatios() {
        switch (columns) {
            case 3:
            case 5:
                minRatio = 1.1f;
                maxRatio = 2f;
                break;
            case 7:
                minRatio = 0.95f;
                maxRatio = 2f;
                break;
            default:
                throw new IllegalStateException("Unsupported number of columns: " + columns);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthWithoutButtons = getPaddingLeft() + getPaddingRight() + sum(columnGaps);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - widthWithoutButtons;
        int heightWithoutButtons = getPaddingTop() + getPaddingBottom() + sum(rowGaps);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - heightWithoutButtons;
        // Ceiling division: 15 buttons in 5 columns give 3 rows, and 16 buttons would give 4.
        int numRows = (getChildCount() + columns - 1) / columns;

        columnWidths = distributeWidths(columns, maxWidth);
        rowHeights = distributeHeights(numRows, maxHeight);
        // Only the first column and row are checked, and when a limit is broken every entry is
        // overwritten with one value.
        balanceSizes(columnWidths, rowHeights);

        int childIndex = 0;
        for (int r = 0; r < numRows; ++r) {
            // Every grid slot is measured, numRows × columns in total, with exact specs so buttons
            // take the computed size.
            for (int c = 0; c < columns; ++c, ++childIndex) {
                KeypadButton button = getButton(childIndex);
                button.measure(
                        MeasureSpec.makeMeasureSpec(columnWidths[c], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeights[r], MeasureSpec.EXACTLY));
            }
        }

        int widthWithButtons = sum(columnWidths) + widthWithoutButtons;
        // balanceSizes only ever shrinks sizes, so under an exact spec extraWidth is zero or
        // positive and becomes gravity offset.
        int width = resolveSize(widthWithButtons, widthMeasureSpec);
        extraWidth = width - widthWithButtons;

        int heightWithButtons = sum(rowHeights) + heightWithoutButtons;
        int height = resolveSize(heightWithButtons, heightMeasureSpec);
        extraHeight = height - heightWithButtons;

        setMeasuredDimension(width, height);
    }

    private int[] distributeWidths(int maxColumns, int maxWidth) {
        int[] widths = new int[maxColumns];
        for (int c = 0, allocatedWidth = maxWidth; c < maxColumns; ++c) {
            // Each column gets the remaining width divided by the remaining columns, capped at
            // maxButtonWidth; 503px over 5 columns gives 100, 100, 101, 101, 101.
            int width = Math.min(maxButtonWidth, allocatedWidth / (maxColumns - c));
            allocatedWidth -= width;
            widths[c] = width;
        }
        return widths;
    }

    private int[] distributeHeights(int maxRows, int maxHeight) {
        int[] heights = new int[maxRows];
        for (int r = 0, allocatedHeight = maxHeight; r < maxRows; ++r) {
            // Heights are shared the same way, capped at maxButtonHeight; any space lost to the
            // cap shows up later as extraHeight.
            int height = Math.min(maxButtonHeight, allocatedHeight / (maxRows - r));
            allocatedHeight -= height;
            heights[r] = height;
        }
        return heights;
    }

    // Keeps the button aspect ratio between minRatio and maxRatio
    private void balanceSizes(int[] widths, int[] heights) {
        // With width 100, height 100 gives ratio 1.0, below 1.1, so every height becomes 90; width
        // 200 and height 80 give 2.5, above 2, so every width becomes 160.
        float ratio = widths[0] / (float) heights[0];
        if (ratio < minRatio) {
            int height = (int) (widths[0] / minRatio);
            Arrays.fill(heights, height);
        } else if (ratio > maxRatio) {
            int width = (int) (heights[0] * maxRatio);
            Arrays.fill(widths, width);
        }
    }

    private int sum(int[] array) {
        int s = 0;
        for (int i : array) {
            s += i;
        }
        return s;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = getStartLeftOffset();
        int offsetY = getStartTopOffset();
        int numRows = (getChildCount() + columns - 1) / columns;
        int childIndex = 0;
        // Children are placed row by row in the same order onMeasure measured them, so child index
        // and grid slot line up.
        for (int y = offsetY, rowIndex = 0; rowIndex < numRows; ++rowIndex) {
            for (int x = offsetX, colIndex = 0; colIndex < columns; ++colIndex, ++childIndex) {
                int width = columnWidths[colIndex];
                int height = rowHeights[rowIndex];
                layoutChild(getButton(childIndex), x, y, width, height);
                // Moves past the button and its trailing gap; after the last column, x goes back
                // to the row start and y moves down by the row height plus that row's gap.
                x += width + columnGaps[colIndex];
                if (colIndex == columns - 1) {
                    y += height + rowGaps[rowIndex];
                    x = offsetX;
                }
            }
        }
    }

    private int getStartLeftOffset() {
        int offsetX = getPaddingLeft();
        if (extraWidth > 0) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                // Center splits the leftover space evenly and RIGHT takes all of it; END masks to
                // RIGHT as well, and any other horizontal gravity keeps the grid at the left
                // padding.
                case Gravity.CENTER_HORIZONTAL:
                    offsetX += extraWidth / 2;
                    break;
                case Gravity.RIGHT:
                    offsetX += extraWidth;
                    break;
            }
        }
        return offsetX;
    }

    private int getStartTopOffset() {
        int offsetY = getPaddingTop();
        if (extraHeight > 0) {
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    offsetY += extraHeight / 2;
                    break;
                // Bottom gravity pushes the grid down by all of the leftover height, while top or
                // unset gravity leaves it at the top padding.
                case Gravity.BOTTOM:
                    offsetY += extraHeight;
                    break;
            }
        }
        return offsetY;
    }

    private void layoutChild(View child, int childLeft, int childTop, int childWidth, int childHeight) {
        int childRight = childLeft + childWidth;
        int childBottom = childTop + childHeight;
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child layout params are ignored, because sizes come only from the grid computed in
        // onMeasure.
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    public KeypadButton getButton(int index) {
        // Casts without checking, so any child that is not a KeypadButton throws
        // ClassCastException here.
        return (KeypadButton) super.getChildAt(index);
    }

    @Override
    public View getChildAt(int index) {
        // Sends base-class child access through the same cast, so every child is treated as a
        // KeypadButton.
        return getButton(index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressWarnings("UnusedDeclaration")
    public enum Key {
        ONE('1'),
        TWO('2'),
        THREE('3'),
        FOUR('4'),
        FIVE('5'),
        SIX('6'),
        SEVEN('7'),
        EIGHT('8'),
        NINE('9'),
        CHECK('c'),
        PAUSE('P'),
        RESUME('r'),
        PENCIL('N'),
        CLEAR('C'),
        REDO('R'),
        UNDO('U'),
        HINT('?');

        private final char label;

        private Key(char label) {
            this.label = label;
        }

        public char getLabel() {
            return label;
        }
    }
}
