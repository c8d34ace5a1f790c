/*
 * Lays out a keypad of ten digit buttons and six action buttons (undo, redo, check, pencil, clear,
 * pause) in a grid, and forwards their clicks to listeners. A click reaches its listener only
 * while the keypad is enabled, and a digit click also needs the digit to be inside the value
 * range. On each layout pass, onLayout calls layoutByOrientation, which calls computeIconSize one
 * or more times; each call rebuilds the shared buttonGrid, gap, column-width and row-height
 * arrays, and layoutGrid then places the children from them. Because of this, the last
 * computeIconSize call decides what is placed. Setters either refresh button states through
 * updateButtonStates or call markLayoutDirty, so the next onLayout rebuilds the grid even when the
 * bounds have not changed.
 */
package com.mimevel.keypad;

import app.mimevel.util.DisplayUtils;

import app.game.AnimationIds;
import app.game.IconIds;
import app.game.ThemeAttrs;
import app.game.ViewIds;

import logging.Logger;
import logging.LoggerFactory;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import java.util.Arrays;

import config.Orientation;

public class Keypad extends ViewGroup {

  private static final Logger LOG = LoggerFactory.getLogger("Keypad");

  /**
   * Upper limit for every column in computeColumnWidths; it defaults to 100dp. Space beyond the
   * limit becomes slack that horizontalBias places.
   */
  private final int maxColumnWidth;
  private final int maxRowHeight;
  /**
   * Width-to-height bounds applied by clampAspectRatio to the first column and first row.
   */
  private final float minAspectRatio;
  private final float maxAspectRatio;
  /**
   * baseGap separates every pair of neighbouring cells; gap is the wider spacing that
   * layoutButtons puts between the value block and the action columns or rows.
   */
  private final int baseGap;
  private final int gap;
  /**
   * A horizontal layout with more than 12 buttons uses three rows only when the measured height is
   * at least this value; otherwise it uses two.
   */
  private final int heightThreshold;
  /**
   * Indexed by digit, so index i always holds the button for value i, whatever the range.
   */
  private final KeypadButton[] valueButtons;
  private final KeypadButton undoButton;
  private final KeypadButton redoButton;
  private final KeypadButton checkButton;
  private final KeypadButton pencilButton;
  private final KeypadButton clearButton;
  private final KeypadButton pauseButton;

  private Orientation orientation = Orientation.AUTOMATIC;

  /**
   * Written by layoutButtons as rows by columns and read by layoutGrid; the gap arrays hold one
   * entry fewer than the number of rows or columns.
   */
  private KeypadButton[][] buttonGrid;
  private int[] horizontalGaps;
  private int[] verticalGaps;
  private int[] columnWidths;
  private int[] rowHeights;
  /**
   * Width and height left after subtracting the gaps, set in computeIconSize; layoutGrid turns the
   * part not used by cells into a bias offset.
   */
  private int availableWidth;
  private int availableHeight;

  private boolean enabled = true;
  private boolean pencilMode = false;
  private boolean undoEnabled = true;
  private boolean redoEnabled = true;
  private boolean checkEnabled = true;
  private boolean pencilEnabled = true;
  private boolean pauseEnabled = true;
  /**
   * Recorded after each layout because the seven-column layout can hide one of these buttons; they
   * are also saved in and restored from instance state.
   */
  private boolean checkVisible;
  private boolean pauseVisible;

  /**
   * Set by setValueRange, which the constructor calls with 1 to 9; both fields start at zero, so
   * that first call is never skipped as a no-op.
   */
  private int minValue;
  private int maxValue;

  private ValueClickListener valueClickListener;
  private ValueLongClickListener valueLongClickListener;
  private ActionListener undoClickListener;
  private ActionListener redoClickListener;
  private ActionListener checkClickListener;
  private ActionListener pencilClickListener;
  private ActionListener clearClickListener;
  private ActionListener pauseClickListener;

  private boolean preferCheckToPause;
  private boolean leftHandedMode;
  private float horizontalBias;
  private float verticalBias;
  private boolean numPadStyle;
  private boolean layoutDirty;

  /**
   * Calls to computeIconSize(w, h) on this function run scaleIconSize with the column width as
   * buttonSize and the row height as iconSize.
   */
  private final KeypadButton.IconSizeFunction unscaledIconSizeFunction = Keypad::scaleIconSize;

  public Keypad(Context context, AttributeSet attrs) {
    this(context, attrs, AnimationIds.keypadStyle);
  }

  public Keypad(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Reads layout tuning from the style. Each value falls back to the default shown when the
    // attribute is missing, and the TypedArray has to be recycled once all values are read.
    TypedArray a =
        context.obtainStyledAttributes(attrs, ThemeAttrs.keypadAttrs, defStyle, 0);

    horizontalBias = a.getFloat(ThemeAttrs.keypadHorizontalBias, 0.5f);
    verticalBias = a.getFloat(ThemeAttrs.keypadVerticalBias, 0.5f);

    maxColumnWidth =
        a.getDimensionPixelSize(ThemeAttrs.keypadMaxColumnWidth, DisplayUtils.dpToPixelsRounded(context, 100.0f));
    maxRowHeight =
        a.getDimensionPixelSize(ThemeAttrs.keypadMaxRowHeight, DisplayUtils.dpToPixelsRounded(context, 80.0f));
    minAspectRatio = a.getFloat(ThemeAttrs.keypadMinAspectRatio, 0.85f);
    maxAspectRatio = a.getFloat(ThemeAttrs.keypadMaxAspectRatio, 1.8f);
    baseGap = a.getDimensionPixelSize(ThemeAttrs.keypadBaseGap, 0);
    gap = a.getDimensionPixelSize(ThemeAttrs.keypadGap, DisplayUtils.dpToPixelsRounded(context, 4.0f));
    heightThreshold =
        a.getDimensionPixelSize(ThemeAttrs.keypadHeightThreshold, DisplayUtils.dpToPixelsRounded(context, 120.0f));

    a.recycle();

    // Children are added in creation order, digits 0 to 9 and then the six actions;
    // setBackgroundHighlighting walks them in this order.
    valueButtons = new KeypadButton[10];
    valueButtons[0] =
        createButton(context, ViewIds.value0, IconIds.value0, this::onValueZeroClick);
    valueButtons[1] = createButton(context, ViewIds.value1, IconIds.value1, this::onValueOneClick);
    valueButtons[2] = createButton(context, ViewIds.value2, IconIds.value2, this::onValueTwoClick);
    valueButtons[3] = createButton(context, ViewIds.value3, IconIds.value3, this::onValueThreeClick);
    valueButtons[4] = createButton(context, ViewIds.value4, IconIds.value4, this::onValueFourClick);
    valueButtons[5] = createButton(context, ViewIds.value5, IconIds.value5, this::onValueFiveClick);
    valueButtons[6] = createButton(context, ViewIds.value6, IconIds.value6, this::onValueSixClick);
    valueButtons[7] = createButton(context, ViewIds.value7, IconIds.value7, this::onValueSevenClick);
    valueButtons[8] = createButton(context, ViewIds.value8, IconIds.value8, this::onValueEightClick);
    valueButtons[9] = createButton(context, ViewIds.value9, IconIds.value9, this::onValueNineClick);

    undoButton = createButton(context, ViewIds.undo, IconIds.undo, this::onUndoClick);
    redoButton = createButton(context, ViewIds.redo, IconIds.redo, this::onRedoClick);
    checkButton = createButton(context, ViewIds.check, IconIds.check, this::onCheckClick);
    pencilButton = createButton(context, ViewIds.pencil, IconIds.pencil, this::onPencilClick);
    clearButton = createButton(context, ViewIds.clear, IconIds.clear, this::onClearClick);
    pauseButton = createButton(context, ViewIds.pause, IconIds.pause, this::onPauseClick);

    // Turning off clipping lets a button draw past its own cell and the padding.
    setClipChildren(false);
    setClipToPadding(false);

    setValueRange(1, 9);
  }

  private KeypadButton createButton(
      Context context, int id, int iconId, OnClickListener clickListener) {
    // Adds the new button as a child of this group and sets its id, icon, icon scale, icon-size
    // function and click handler.
    KeypadButton button = new KeypadButton(context);
    button.setId(id);
    button.setIcon(iconId);
    button.setIconScale(0.564f);
    button.setUnscaledIconSizeFunction(unscaledIconSizeFunction);
    button.setOnClickListener(clickListener);
    addView(button);
    return button;
  }

  /**
   * Returns min(1.5 × buttonSize, iconSize), rounded. For a 60-pixel-wide column and 70-pixel row
   * the result is min(90, 70) = 70.
   */
  private static int scaleIconSize(int buttonSize, int iconSize) {
    float size = 1.5f * buttonSize;
    size = Math.min(size, iconSize);
    return Math.round(size);
  }

  private void onValueZeroClick(View v) {
    onValueClick(0);
  }

  private void onValueOneClick(View v) {
    onValueClick(1);
  }

  private void onValueTwoClick(View v) {
    onValueClick(2);
  }

  private void onValueThreeClick(View v) {
    onValueClick(3);
  }

  private void onValueFourClick(View v) {
    onValueClick(4);
  }

  private void onValueFiveClick(View v) {
    onValueClick(5);
  }

  private void onValueSixClick(View v) {
    onValueClick(6);
  }

  private void onValueSevenClick(View v) {
    onValueClick(7);
  }

  private void onValueEightClick(View v) {
    onValueClick(8);
  }

  private void onValueNineClick(View v) {
    onValueClick(9);
  }

  /**
   * Drops the click while disabled, and ignores digits outside minValue..maxValue. The listener
   * also gets the current pencil mode.
   */
  private void onValueClick(int value) {
    LOG.debug("onValue(value={})", value);

    if (!enabled) {
      return;
    }

    if (valueClickListener != null && value >= minValue && value <= maxValue) {
      valueClickListener.onValueSelected(value, pencilMode);
    }
  }

  private void onUndoClick(View v) {
    LOG.trace("onUndo()");

    if (!enabled) {
      return;
    }

    if (undoClickListener != null) {
      undoClickListener.onAction();
    }
  }

  private void onRedoClick(View v) {
    LOG.trace("onRedo()");

    if (!enabled) {
      return;
    }

    if (redoClickListener != null) {
      redoClickListener.onAction();
    }
  }

  private void onCheckClick(View v) {
    LOG.trace("onCheck()");

    if (!enabled) {
      return;
    }

    if (checkClickListener != null) {
      checkClickListener.onAction();
    }
  }

  private void onClearClick(View v) {
    LOG.trace("onClear()");

    if (!enabled) {
      return;
    }

    if (clearClickListener != null) {
      clearClickListener.onAction();
    }
  }

  private boolean handleClearLongClick(View v) {
    return onClearLongClick();
  }

  /**
   * Always returns false, so a long press on clear is never reported as consumed.
   */
  private boolean onClearLongClick() {
    LOG.trace("onClearLongClick()");

    return false;
  }

  private void onPauseClick(View v) {
    LOG.trace("onPause()");

    if (!enabled) {
      return;
    }

    if (pauseClickListener != null) {
      pauseClickListener.onAction();
    }
  }

  private void onPencilClick(View v) {
    LOG.trace("onPencil()");

    if (!enabled) {
      return;
    }

    if (pencilClickListener != null) {
      pencilClickListener.onAction();
    }
  }

  private boolean handleValueLongClick(int value, View v) {
    return onValueLongClick(value);
  }

  /**
   * The && chain calls the listener only when it is set and the digit is in range; its boolean
   * becomes the long-click result, which tells the view whether the press was consumed.
   */
  private boolean onValueLongClick(int value) {
    LOG.debug("onValueLongClick(value={})", value);

    if (!enabled) {
      return false;
    }

    return valueLongClickListener != null && value >= minValue && value <= maxValue
        && valueLongClickListener.onValueLongSelected(value, pencilMode);
  }

  /**
   * Measures with EXACTLY specs before layout so that the child's measured size matches its cell.
   */
  private void layoutChild(View v, int x, int y, int width, int height) {
    v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    v.layout(x, y, x + width, y + height);
  }

  /**
   * Splits the width evenly over the remaining columns, capping each at maxColumnWidth, so any
   * remainder goes to the later columns. For 3 columns in 100 pixels: 100/3 = 33, then 67/2 = 33,
   * then 34, giving [33, 33, 34]. For 400 pixels, every column is capped at 100 and 100 pixels are
   * left as slack.
   */
  private int[] computeColumnWidths(int count, int availableWidth) {
    int[] widths = new int[count];
    for (int i = 0; i < count; i++) {
      int w = Math.min(maxColumnWidth, availableWidth / (count - i));
      availableWidth -= w;
      widths[i] = w;
    }
    return widths;
  }

  /**
   * Same even split as computeColumnWidths, capped at maxRowHeight instead.
   */
  private int[] computeRowHeights(int count, int availableHeight) {
    int[] heights = new int[count];
    for (int i = 0; i < count; i++) {
      int h = Math.min(maxRowHeight, availableHeight / (count - i));
      availableHeight -= h;
      heights[i] = h;
    }
    return heights;
  }

  private void layoutGrid(int l, int t) {
    final KeypadButton[][] buttons = buttonGrid;
    final int rows = buttons.length;
    final int cols = buttons[0].length;

    // Slack left after the cells. For example, 100 unused pixels with a bias of 0.5 start the grid
    // 50 pixels in from the padding edge.
    final int availableW = availableWidth - sumOf(columnWidths);
    final int availableH = availableHeight - sumOf(rowHeights);

    int y = t + scaleVertical(availableH);
    for (int r = 0; r < rows; r++) {
      int rowH = rowHeights[r];
      int x = l + scaleHorizontal(availableW);
      for (int c = 0; c < cols; c++) {
        int colW = columnWidths[c];
        layoutChild(buttonGrid[r][c], x, y, colW, rowH);
        x += colW;
        // Gaps are added only between cells, never after the last column or row.
        if (c < cols - 1) {
          x += horizontalGaps[c];
        }
      }
      y += rowH;
      if (r < rows - 1) {
        y += verticalGaps[r];
      }
    }
  }

  /**
   * Checks only the first column and first row, then fills every entry with one value. A result
   * outside the bounds always shrinks the larger side. For example, w = 60 and h = 100 gives a
   * ratio of 0.6, below 0.85, so every row becomes (int)(60 / 0.85) = 70. Likewise w = 200 and h =
   * 80 gives 2.5, above 1.8, so every column becomes 144. The removed space becomes slack in
   * layoutGrid.
   */
  private void clampAspectRatio(int[] colWidths, int[] rowHeights) {
    final int w = colWidths[0];
    final int h = rowHeights[0];
    float ratio = (float) w / h;

    if (ratio < minAspectRatio) {
      Arrays.fill(rowHeights, (int) (w / minAspectRatio));
    } else if (ratio > maxAspectRatio) {
      Arrays.fill(colWidths, (int) (h * maxAspectRatio));
    }
  }

  /**
   * Besides returning a size, this overwrites buttonGrid, the gap arrays, availableWidth/Height,
   * columnWidths and rowHeights with the layout it tried.
   */
  private int computeIconSize(int width, int height, int buttonCount, boolean horizontal) {
    int rowCount = chooseRowCount(buttonCount, horizontal);
    int colCount = countColumns(buttonCount, rowCount);

    buttonGrid = new KeypadButton[rowCount][colCount];
    verticalGaps = new int[rowCount - 1];
    horizontalGaps = new int[colCount - 1];
    layoutButtons(buttonGrid, verticalGaps, horizontalGaps, rowCount, colCount);

    // Gaps are taken off first, so the cells share only what is left.
    availableWidth = width - sumOf(horizontalGaps);
    availableHeight = height - sumOf(verticalGaps);

    columnWidths = computeColumnWidths(colCount, availableWidth);
    rowHeights = computeRowHeights(rowCount, availableHeight);

    clampAspectRatio(columnWidths, rowHeights);

    int w = columnWidths[0];
    int h = rowHeights[0];
    return unscaledIconSizeFunction.computeIconSize(w, h);
  }

  private void layoutButtons(
      KeypadButton[][] buttons,
      int[] verticalGaps,
      int[] horizontalGaps,
      int rowCount,
      int colCount) {
    // Reset on every pass because the seven-column two-row layout may hide the check or pause
    // button.
    checkButton.setVisibility(View.VISIBLE);
    pauseButton.setVisibility(View.VISIBLE);

    Arrays.fill(verticalGaps, baseGap);
    Arrays.fill(horizontalGaps, baseGap);

    // Placement below depends on the row count from chooseRowCount and the column count from
    // countColumns.
    if (rowCount == 1) {
      throw null;
    } else if (rowCount == 2) {
      // Undo and redo take the first column. Clear, check, pencil and pause take the last two
      // columns.
      buttons[0][0] = undoButton;
      buttons[1][0] = redoButton;
      buttons[0][colCount - 2] = clearButton;
      buttons[1][colCount - 2] = checkButton;
      buttons[0][colCount - 1] = pencilButton;
      buttons[1][colCount - 1] = pauseButton;

      // Only reached with 15 buttons in two rows. The values fill columns 1 to 5, and the
      // second-row value overwrites the check that was placed at [1][5], so the last cell of row 2
      // holds check or pause, and the other button is hidden.
      if (colCount == 7 && getNumberOfValueButtons() == 9) {
        if (numPadStyle) {
          buttons[0][1] = valueButtons[mapValueIndex(5)];
          buttons[0][2] = valueButtons[mapValueIndex(6)];
          buttons[0][3] = valueButtons[mapValueIndex(7)];
          buttons[0][4] = valueButtons[mapValueIndex(8)];
          buttons[1][1] = valueButtons[mapValueIndex(0)];
          buttons[1][2] = valueButtons[mapValueIndex(1)];
          buttons[1][3] = valueButtons[mapValueIndex(2)];
          buttons[1][4] = valueButtons[mapValueIndex(3)];
          buttons[1][5] = valueButtons[mapValueIndex(4)];
        } else {
          buttons[0][1] = valueButtons[mapValueIndex(0)];
          buttons[0][2] = valueButtons[mapValueIndex(1)];
          buttons[0][3] = valueButtons[mapValueIndex(2)];
          buttons[0][4] = valueButtons[mapValueIndex(3)];
          buttons[1][1] = valueButtons[mapValueIndex(4)];
          buttons[1][2] = valueButtons[mapValueIndex(5)];
          buttons[1][3] = valueButtons[mapValueIndex(6)];
          buttons[1][4] = valueButtons[mapValueIndex(7)];
          buttons[1][5] = valueButtons[mapValueIndex(8)];
        }

        if (preferCheckToPause) {
          buttons[1][colCount - 1] = checkButton;
          pauseButton.setVisibility(View.GONE);
        } else {
          checkButton.setVisibility(View.GONE);
        }
      } else {
        // The value block lies between the first column and the last two. For 12 buttons in 6
        // columns, the values fill columns 1 to 3, and the wide gap is set after column 0 and
        // after column 3.
        fillButtons(buttons, 0, 1, 2, colCount - 2);
        horizontalGaps[0] = gap;
        horizontalGaps[colCount - 3] = gap;
      }

      // Moves the undo/redo column to the right edge and the pencil/pause column to the left, in
      // both rows.
      if (leftHandedMode) {
        swapButtons(buttons, 0, colCount - 1, 0, rowCount);
      }
    } else if (rowCount == 3) {
      buttons[0][0] = undoButton;
      buttons[1][0] = redoButton;
      buttons[2][0] = checkButton;
      buttons[0][colCount - 1] = pencilButton;
      buttons[1][colCount - 1] = clearButton;
      buttons[2][colCount - 1] = pauseButton;

      // Three rows keep one action column on each side, with the values in columns 1 to
      // colCount−2. For example, 15 buttons give 5 columns, so columns 1 to 3 hold nine values.
      fillButtons(buttons, 0, 1, 3, colCount - 1);
      horizontalGaps[0] = gap;
      horizontalGaps[colCount - 2] = gap;

      if (leftHandedMode) {
        swapButtons(buttons, 0, colCount - 1, 0, rowCount);
      }
    } else if (rowCount == 4 || rowCount == 5) {
      // Only three columns are used here; countColumns gives exactly 3 for 10 to 15 buttons in 4
      // or 5 rows. The values fill the top rowCount−2 rows, the actions fill the bottom two, and
      // the wide gap separates them.
      fillButtons(buttons, 0, 0, rowCount - 2, 3);
      buttons[rowCount - 2][0] = pencilButton;
      buttons[rowCount - 2][1] = undoButton;
      buttons[rowCount - 2][2] = checkButton;
      buttons[rowCount - 1][0] = clearButton;
      buttons[rowCount - 1][1] = redoButton;
      buttons[rowCount - 1][2] = pauseButton;
      verticalGaps[rowCount - 3] = gap;

      if (leftHandedMode) {
        // Swaps columns 0 and 2 only in the two action rows, leaving the value order unchanged.
        swapButtons(buttons, 0, 2, rowCount - 2, rowCount);
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  private void layoutByOrientation(int width, int height, int buttonCount) {
    switch (orientation) {
      case HORIZONTAL:
        computeIconSize(width, height, buttonCount, true);
        break;
      case VERTICAL:
        computeIconSize(width, height, buttonCount, false);
        break;
      case AUTOMATIC:
        computeIconSizeAutomatic(width, height, buttonCount);
        break;
      default:
        throw new IllegalStateException();
    }
  }

  // Tries both layouts and keeps the one giving the larger icons.
  private void computeIconSizeAutomatic(int width, int height, int buttonCount) {
    // With width 700 and height 400, 700 ≥ 1.4 × 400 = 560, so the vertical layout is tried first.
    final float widthThreshold = 1.4f;
    if (width >= widthThreshold * height) {
      int iconSizeVertical = computeIconSize(width, height, buttonCount, false);
      LOG.debug("Icon size vertical = {}", iconSizeVertical);

      int iconSizeHorizontal =
          computeIconSize(width, height, buttonCount, true);
      LOG.debug("Icon size horizontal = {}", iconSizeHorizontal);

      // The loser was computed last and left its arrays behind, so the winner is computed again.
      // On a tie, no recompute happens and the layout tried second stays.
      if (iconSizeVertical > iconSizeHorizontal) {
        int iconSize = computeIconSize(width, height, buttonCount, false);
        LOG.debug("Icon size updated = {}", iconSize);
      }
    } else {
      int iconSizeHorizontal =
          computeIconSize(width, height, buttonCount, true);
      LOG.debug("Icon size horizontal = {}", iconSizeHorizontal);

      int iconSizeVertical = computeIconSize(width, height, buttonCount, false);
      LOG.debug("Icon size vertical = {}", iconSizeVertical);

      if (iconSizeHorizontal > iconSizeVertical) {
        int iconSize = computeIconSize(width, height, buttonCount, true);
        LOG.debug("Icon size updated = {}", iconSize);
      }
    }
  }

  /**
   * Accepts at most 15 buttons. A horizontal layout uses 2 rows up to 12 buttons, and otherwise 2
   * or 3 depending on the view's measured height rather than the height argument. A vertical
   * layout uses 4 rows up to 12 buttons and 5 above that.
   */
  private int chooseRowCount(int buttonCount, boolean horizontal) {
    if (buttonCount > 15) {
      throw new IllegalArgumentException();
    } else if (horizontal) {
      if (buttonCount <= 12) {
        return 2;
      }

      int height = getMeasuredHeight();
      return height < heightThreshold ? 2 : 3;
    } else {
      if (buttonCount <= 12) {
        return 4;
      }

      return 5;
    }
  }

  /**
   * Ceiling division, e.g. 13 buttons in 3 rows need 5 columns. Two-row layouts of 15 and 10
   * buttons are fixed at 7 and 5 columns.
   */
  private int countColumns(int buttonCount, int rowCount) {
    if (buttonCount == 15 && rowCount == 2) {
      return 7;
    }

    if (buttonCount == 10 && rowCount == 2) {
      return 5;
    }

    return (buttonCount + rowCount - 1) / rowCount;
  }

  /**
   * Non-positive slack, meaning the grid fills or overflows the space, gives no offset. Otherwise
   * the offset is the bias times the slack: a slack of 50 with bias 0.3 gives 15.
   */
  private int scaleHorizontal(int value) {
    if (value <= 0) {
      return 0;
    } else {
      return Math.round(horizontalBias * value);
    }
  }

  private int scaleVertical(int value) {
    if (value <= 0) {
      return 0;
    } else {
      return Math.round(verticalBias * value);
    }
  }

  /**
   * numPadStyle chooses a bottom-up fill; otherwise the values run top-down. Both fill every cell
   * of the block from top..bottom−1 and left..right−1 in mapValueIndex order.
   */
  private void fillButtons(KeypadButton[][] buttons, int top, int left, int bottom, int right) {
    if (numPadStyle) {
      fillColumns(buttons, top, left, bottom, right);
    } else {
      fillRows(buttons, top, left, bottom, right);
    }
  }

  /**
   * Row-major order from the top-left cell, wrapping to the next row at right.
   */
  private void fillRows(KeypadButton[][] buttons, int top, int left, int bottom, int right) {
    int n = 0, r = top, c = left;
    while (r != bottom) {
      int idx = mapValueIndex(n++);
      buttons[r][c] = valueButtons[idx];

      if (++c == right) {
        ++r;
        c = left;
      }
    }
  }

  // Fills the rows from the bottom up, like a numeric keypad.
  private void fillColumns(KeypadButton[][] buttons, int top, int left, int bottom, int right) {
    // With range 1 to 9 in a 3×3 block, the bottom row gets 1, 2, 3 and the top row gets 7, 8, 9.
    int n = 0, r = bottom - 1, c = left;
    while (r != top - 1) {
      int idx = mapValueIndex(n++);
      buttons[r][c] = valueButtons[idx];

      if (++c == right) {
        --r;
        c = left;
      }
    }
  }

  // When the range starts at zero, the zero button is placed last.
  private int mapValueIndex(int index) {
    // With range 0 to 9, positions 0 to 8 map to digits 1 to 9 and position 9 maps to 0. Otherwise
    // position 0 maps to minValue.
    if (minValue == 0) {
      return index == maxValue ? 0 : index + 1;
    } else {
      return index + minValue;
    }
  }

  /**
   * Digits in range plus the six action buttons; for example, 1 to 9 gives 15.
   */
  private int getNumberOfButtons() {
    return getNumberOfValueButtons() + 6;
  }

  private int getNumberOfValueButtons() {
    return maxValue - minValue + 1;
  }

  private void swapButtons(KeypadButton[][] buttons, int c1, int c2, int top, int bottom) {
    for (int r = top; r < bottom; r++) {
      KeypadButton tmp = buttons[r][c1];
      buttons[r][c1] = buttons[r][c2];
      buttons[r][c2] = tmp;
    }
  }

  private int sumOf(int[] array) {
    int s = 0;
    for (int v : array) {
      s += v;
    }
    return s;
  }

  /**
   * Value buttons and clear follow only the master enabled flag; each other action also needs its
   * own flag. Pencil mode is pushed to the pencil button and to every value button.
   */
  private void updateButtonStates() {
    for (KeypadButton b : valueButtons) {
      b.setEnabled(enabled);
    }

    undoButton.setEnabled(enabled && undoEnabled);
    redoButton.setEnabled(enabled && redoEnabled);
    checkButton.setEnabled(enabled && checkEnabled);
    pencilButton.setEnabled(enabled && pencilEnabled);
    clearButton.setEnabled(enabled);
    pauseButton.setEnabled(enabled && pauseEnabled);

    pencilButton.setChecked(pencilMode);
    pencilButton.setPencilMode(pencilMode);

    for (KeypadButton b : valueButtons) {
      b.setSmall(pencilMode);
      b.setPencilMode(pencilMode);
    }
  }

  /**
   * The flag makes the next onLayout rebuild the grid even when its bounds are unchanged.
   */
  private void markLayoutDirty() {
    layoutDirty = true;
    requestLayout();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    LOG.trace("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, l, t, r, b);

    // Rebuilding the grid repeats several computeIconSize passes, so it runs only when the bounds
    // or settings changed.
    if (!changed && !layoutDirty) {
      return;
    }

    layoutDirty = false;

    // Compute padding
    final int pl = getPaddingLeft();
    final int pr = getPaddingRight();
    final int pt = getPaddingTop();
    final int pb = getPaddingBottom();

    // Compute available size
    final int width = r - l - pl - pr;
    // Inner size after padding; layoutGrid adds the left and top padding back as the origin.
    final int height = b - t - pt - pb;

    Context context = getContext();
    LOG.trace("width = {} px = {} dp", width, DisplayUtils.pixelsToDp(context, width));
    LOG.trace("height = {} px = {} dp", height, DisplayUtils.pixelsToDp(context, height));

    // Layout the buttons
    final int buttonCount = getNumberOfButtons();
    layoutByOrientation(width, height, buttonCount);
    layoutGrid(pl, pt);

    // Read after layoutButtons, which may have hidden check or pause in the seven-column layout.
    checkVisible = (checkButton.getVisibility() == View.VISIBLE);
    pauseVisible = (pauseButton.getVisibility() == View.VISIBLE);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Expects the Bundle built by onSaveInstanceState, with the parent state under "s". A later
    // layout pass that rebuilds the grid overwrites the restored flags.
    Bundle bundle = (Bundle) state;
    Parcelable superState = bundle.getParcelable("s");

    super.onRestoreInstanceState(superState);

    checkVisible = bundle.getBoolean("c");
    pauseVisible = bundle.getBoolean("p");
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();

    Bundle bundle = new Bundle();
    bundle.putParcelable("s", superState);
    bundle.putBoolean("c", checkVisible);
    bundle.putBoolean("p", pauseVisible);
    return bundle;
  }

  public boolean isCheckVisible() {
    return checkVisible;
  }

  public void setBackgroundHighlighting(boolean highlighted) {
    for (int i = 0, n = getChildCount(); i < n; i++) {
      // The cast assumes every child is a KeypadButton, which holds for the children that
      // createButton adds.
      KeypadButton btn = (KeypadButton) getChildAt(i);
      btn.setBackgroundHighlighting(highlighted);
    }
  }

  public void setCheckEnabled(boolean checkEnabled) {
    if (this.checkEnabled == checkEnabled) {
      return;
    }

    this.checkEnabled = checkEnabled;

    updateButtonStates();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Compares against this class's own flag, so calling with the current value does nothing.
    if (this.enabled == enabled) {
      return;
    }

    super.setEnabled(enabled);

    this.enabled = enabled;

    updateButtonStates();
  }

  public void setHorizontalBias(float bias) {
    // The equality test comes before validation; a new bias must lie in 0..1 inclusive.
    if (horizontalBias == bias) {
      return;
    }

    if (bias < 0 || bias > 1) {
      throw new IllegalArgumentException();
    }

    horizontalBias = bias;

    markLayoutDirty();
  }

  public void setLeftHandedMode(boolean leftHandedMode) {
    if (this.leftHandedMode == leftHandedMode) {
      return;
    }

    this.leftHandedMode = leftHandedMode;

    markLayoutDirty();
  }

  public void setMiniConfig(MiniConfig config) {
    markLayoutDirty();
  }

  /**
   * Indexed by digit (0 to 9), not by grid position, and unaffected by the value range.
   */
  public KeypadButton getValueButton(int value) {
    return valueButtons[value];
  }

  public KeypadButton getCheckButton() {
    return checkButton;
  }

  public KeypadButton getClearButton() {
    return clearButton;
  }

  public KeypadButton getPauseButton() {
    return pauseButton;
  }

  public KeypadButton getPencilButton() {
    return pencilButton;
  }

  public KeypadButton getRedoButton() {
    return redoButton;
  }

  public KeypadButton getUndoButton() {
    return undoButton;
  }

  public float getHorizontalBias() {
    return horizontalBias;
  }

  public float getVerticalBias() {
    return verticalBias;
  }

  public void setNumPadStyle(boolean numPadStyle) {
    if (this.numPadStyle == numPadStyle) {
      return;
    }

    this.numPadStyle = numPadStyle;

    markLayoutDirty();
  }

  public void setOnCheckClickListener(ActionListener listener) {
    this.checkClickListener = listener;
  }

  public void setOnClearClickListener(ActionListener listener) {
    this.clearClickListener = listener;
  }

  public void setOnClearLongClickListener(ClearLongClickListener listener) {
    // Long presses on clear go through handleClearLongClick, which reports them as not consumed.
    this.clearButton.setOnLongClickListener(this::handleClearLongClick);
  }

  public void setOnPauseClickListener(ActionListener listener) {
    this.pauseClickListener = listener;
  }

  public void setOnPencilClickListener(ActionListener listener) {
    this.pencilClickListener = listener;
  }

  public void setOnRedoClickListener(ActionListener listener) {
    this.redoClickListener = listener;
  }

  public void setOnUndoClickListener(ActionListener listener) {
    this.undoClickListener = listener;
  }

  public void setOnValueClickListener(ValueClickListener listener) {
    this.valueClickListener = listener;
  }

  public void setOnValueLongClickListener(ValueLongClickListener listener) {
    this.valueLongClickListener = listener;

    // Each handler captures its own digit; onValueLongClick later checks the enabled flag, the
    // range and whether a listener is set.
    for (int i = 0; i < valueButtons.length; i++) {
      final int value = i;
      valueButtons[i].setOnLongClickListener(v -> handleValueLongClick(value, v));
    }
  }

  public void setOrientation(Orientation orientation) {
    if (this.orientation == orientation) {
      return;
    }

    // Takes effect on the next layout pass, which this setter requests.
    this.orientation = Objects.requireNonNull(orientation);
    markLayoutDirty();
  }

  public void setPauseEnabled(boolean pauseEnabled) {
    if (this.pauseEnabled == pauseEnabled) {
      return;
    }

    this.pauseEnabled = pauseEnabled;

    updateButtonStates();
  }

  public void setPencilEnabled(boolean pencilEnabled) {
    if (this.pencilEnabled == pencilEnabled) {
      return;
    }

    this.pencilEnabled = pencilEnabled;

    updateButtonStates();
  }

  public void setPencilMode(boolean pencilMode) {
    if (this.pencilMode == pencilMode) {
      return;
    }

    this.pencilMode = pencilMode;

    updateButtonStates();
  }

  public void setPreferCheckToPause(boolean preferCheckToPause) {
    if (this.preferCheckToPause == preferCheckToPause) {
      return;
    }

    this.preferCheckToPause = preferCheckToPause;

    markLayoutDirty();
  }

  public void setRedoEnabled(boolean redoEnabled) {
    if (this.redoEnabled == redoEnabled) {
      return;
    }

    this.redoEnabled = redoEnabled;

    updateButtonStates();
  }

  public void setUndoEnabled(boolean undoEnabled) {
    if (this.undoEnabled == undoEnabled) {
      return;
    }

    this.undoEnabled = undoEnabled;

    updateButtonStates();
  }

  public void setValueRange(int min, int max) {
    // Arguments are validated before the no-op check: min must be at least 0, max must be at most
    // 9, and the range needs at least four values. (0, 3) is accepted; (2, 4) has only three
    // values and is rejected.
    if (min < 0 || max < min || max >= valueButtons.length) {
      throw new IllegalArgumentException();
    }

    final int numberOfValues = max - min + 1;
    if (numberOfValues < 4) {
      throw new IllegalArgumentException();
    }

    if (minValue == min && maxValue == max) {
      return;
    }

    minValue = min;
    maxValue = max;

    // Digits outside the range are disabled and set to GONE.
    for (int i = 0; i < valueButtons.length; i++) {
      boolean show = i >= min && i <= max;
      valueButtons[i].setEnabled(show);
      valueButtons[i].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    markLayoutDirty();
  }

  public void setVerticalBias(float bias) {
    if (verticalBias == bias) {
      return;
    }

    if (bias < 0 || bias > 1) {
      throw new IllegalArgumentException();
    }

    verticalBias = bias;

    markLayoutDirty();
  }

  /**
   * The long-click handlers stay on the buttons, but with the listener cleared, onValueLongClick
   * returns false.
   */
  public void clearListeners() {
    valueClickListener = null;
    valueLongClickListener = null;
    undoClickListener = null;
    redoClickListener = null;
    checkClickListener = null;
    pencilClickListener = null;
    clearClickListener = null;
    pauseClickListener = null;
  }

  public abstract static class MiniConfig {

  }

  public interface ClearLongClickListener {

  }

  public interface ActionListener {

    void onAction();
  }

  public interface ValueClickListener {

    void onValueSelected(int value, boolean pencilMode);
  }

  public interface ValueLongClickListener {

    /**
     * The returned boolean becomes the long-click result, telling the view whether the press was
     * consumed.
     */
    boolean onValueLongSelected(int value, boolean pencilMode);
  }
}
