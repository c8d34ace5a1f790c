/*
 * Turns touches into a highlighted circle on the touched puzzle cell plus a Ripple, and forwards
 * down, up and long-press events to a TouchClient. onTouchEvent shifts each touch by the offsets,
 * asks puzzleView for the cell, and feeds pressAt or clearPress into updatePress. updatePress
 * drives three animators whose setters store a color or the center and invalidate. onDraw blends
 * the two tints into the circle and draws the ripple at the animated center. setMimevelView must
 * run before an enabled client's touches arrive, because onTouchEvent dereferences puzzleView.
 */
package com.mimevel.widget;

import app.mimevel.util.ArgbColor;
import app.mimevel.util.DisplayUtils;
import app.mimevel.util.GridCell;
import anim.IntAnimator;
import app.anim.PointPropertyAnimator;
import app.game.AnimationIds;
import app.game.ThemeAttrs;
import app.render.AppSettings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Objects;

/**
 * Overlay that draws a press highlight and ripple over the cells of an MimevelPuzzleView and
 * reports touches to a TouchClient. offsetX/offsetY map its own coordinates to the puzzle's.
 */
public class RippleCellView extends View implements Ripple.RippleCallback {
    /**
     * Fades backgroundTint to rippleColor on press and to 0 on release, over 667 ms.
     */
    private final IntAnimator backgroundAnimator;
    /**
     * Animates tintColor between press colors; setValue jumps instead.
     */
    private final IntAnimator tintAnimator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbColor colorBuilder = new ArgbColor();
    /**
     * 8dp in pixels, passed to getCellAt as the tolerance for hitting a cell.
     */
    private final float touchSlop;
    private final int highlightColor;
    private final int dimColor;
    private final int rippleColor;

    private TouchClient client;
    private int tintColor;
    private int backgroundTint = 0;

    /**
     * Color of the current press; it is 0 after clearPress, so zero alpha marks "no press shown".
     */
    private int activeColor;

    /**
     * Null while nothing is pressed; compared with equals so repeated events on the same cell
     * change nothing.
     */
    private PointF pressPoint = null;
    private final PointF rippleCenter = new PointF();
    /**
     * Slides the circle between cell centers in 83 ms; the setter copies into rippleCenter and
     * redraws.
     */
    private final PointPropertyAnimator positionAnimator = (PointPropertyAnimator) new PointPropertyAnimator(this,
            new Property<RippleCellView, PointF>(PointF.class, "position") {
        @Override
        public PointF get(RippleCellView object) {
            return object.rippleCenter;
        }

        @Override
        public void set(RippleCellView object, PointF value) {
            object.rippleCenter.set(value);
            object.invalidate();
        }
    }).setDuration(83);

    /**
     * Current ripple, or null before the first press, after it finishes, or after
     * jumpDrawablesToCurrentState.
     */
    private Ripple ripple;
    private float rippleRadius;

    /**
     * Position of the latest handled event in this view's coordinates; used to offset the ripple
     * from the circle center.
     */
    private float touchX;
    private float touchY;

    /**
     * Read once here, so a settings change takes effect only for views created later.
     */
    private final boolean longPressEnabled;
    private LongPressTask pendingLongPress;
    /**
     * Set when a long press was consumed, and cleared on the next ACTION_DOWN.
     */
    private boolean longPressed;

    /**
     * Puzzle position minus this view's position in the window; subtracted from touches and added
     * to cell centers.
     */
    private int offsetX;
    private int offsetY;
    private MimevelPuzzleView puzzleView;

    public RippleCellView(Context context) {
        this(context, null, AnimationIds.animationTwo);
    }

    public RippleCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both setters invalidate only when the value actually changes.
        backgroundAnimator = (IntAnimator) new IntAnimator(this,
                new Property<RippleCellView, Integer>(int.class, "rippleBackgroundColor") {
            @Override
            public Integer get(RippleCellView object) {
                return object.backgroundTint;
            }

            @Override
            public void set(RippleCellView object, Integer value) {
                if (object.backgroundTint != value) {
                    object.backgroundTint = value;
                    object.invalidate();
                }
            }
        }).setDuration(667).setInterpolator(null);

        tintAnimator = new IntAnimator(this, new Property<RippleCellView, Integer>(int.class, "color") {
            @Override
            public Integer get(RippleCellView object) {
                return object.tintColor;
            }

            @Override
            public void set(RippleCellView object, Integer value) {
                if (object.tintColor != value) {
                    object.tintColor = value;
                    object.invalidate();
                }
            }
        });

        // Reads three theme colors, each with a default, and recycles the typed array.
        var a = context.obtainStyledAttributes(attrs, ThemeAttrs.rippleCellAttrs, defStyleAttr, 0);
        highlightColor = a.getColor(ThemeAttrs.rippleCellAttrIndex1, 0x20_00_00_00);
        dimColor = a.getColor(ThemeAttrs.rippleCellAttrIndex2, 0x30_80_00_00);
        rippleColor = halveAlpha(a.getColor(ThemeAttrs.rippleCellAttrIndex0, 0x40_00_00_00));
        a.recycle();

        touchSlop = DisplayUtils.dpToPixels(context, 8);

        var settings = AppSettings.getInstance(context);
        longPressEnabled = settings.isLongPressEnabled();
    }

    /**
     * Halves only the alpha channel: 0x40_00_00_00 becomes 0x20_00_00_00. The shifted alpha is at
     * most 127, so bit 31 stays clear.
     */
    private int halveAlpha(int color) {
        int alpha = Color.alpha(color) >> 1;
        return (alpha << 24) | (color & 0x00_FF_FF_FF);
    }

    private void updatePress(PointF point, int color) {
        // Returns early when the point equals the current one, whatever the color.
        if (Objects.equals(pressPoint, point)) return;

        // With no visible press, the tint and position jump, so the circle appears on the new cell
        // instead of sliding from the old one.
        if (activeColor >>> 24 == 0) {
            tintAnimator.setValue(color);
            if (point != null) positionAnimator.setValue(point);
        } else {
            tintAnimator.animateTo(color);
            if (point != null) positionAnimator.animateTo(point);
        }

        // Only the change from released to pressed creates a ripple; moving between cells keeps
        // the same one. Release fades the background and starts the ripple's exit.
        if (pressPoint == null && point != null) {
            backgroundAnimator.animateTo(rippleColor);
            ripple = new Ripple(getContext(), this, 0, 0, rippleRadius);
            ripple.startEnterAnimation();
        } else if (pressPoint != null && point == null) {
            backgroundAnimator.animateTo(0);
            if (ripple != null) ripple.startExitAnimation();
        }

        // Stored last, because the branches above compare against the previous press.
        pressPoint = point;
        activeColor = color;
    }

    private void clearPress() {
        updatePress(null, 0);
    }

    private void pressAt(PointF point, boolean disabled) {
        int color = disabled ? dimColor : highlightColor;
        updatePress(point, color);
    }

    private void drawCircle(Canvas canvas, int color) {
        // Skips drawing until layout has set a radius, which needs a puzzle view, and when the
        // blended color is fully transparent.
        if (rippleRadius <= 0 || color >>> 24 == 0) return;
        paint.setColor(color);
        canvas.drawCircle(rippleCenter.x, rippleCenter.y, rippleRadius, paint);
    }

    private void drawRipple(Canvas canvas) {
        if (ripple == null) return;
        ripple.setOffset(touchX - rippleCenter.x, touchY - rippleCenter.y);
        paint.setColor(rippleColor);
        ripple.draw(canvas, paint, rippleCenter.x, rippleCenter.y);
    }

    @Override
    public void onRippleFinished(Ripple ripple) {
        // Ignores finish callbacks from an older ripple that a newer press has replaced.
        if (this.ripple == ripple) {
            this.ripple = null;
        }
    }

    @Override
    public void invalidateSelf() {
        invalidate();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (ripple != null) {
            ripple.endAnimators();
            ripple = null;
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Offsets and radius are set only once a puzzle view is attached, which is why
        // setMimevelView requests layout. Radius is 1.25 cells but at least 50dp; a 32px cell gives
        // 40px before that floor applies.
        if (puzzleView != null) {
            var location = new int[2];
            var puzzleLocation = new int[2];
            getLocationInWindow(location);
            puzzleView.getLocationInWindow(puzzleLocation);
            offsetX = puzzleLocation[0] - location[0];
            offsetY = puzzleLocation[1] - location[1];
            rippleRadius = 1.25f * puzzleView.getCellSize();
            rippleRadius = Math.max(DisplayUtils.dpToPixels(getContext(), 50), rippleRadius);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fading background tint is overlaid on the press tint to give one circle color.
        int color = colorBuilder.set(tintColor).overlay(backgroundTint).toArgb();
        drawCircle(canvas, color);
        drawRipple(canvas);
    }

    private boolean isCellDisabled(GridCell cell) {
        // A null cell or a missing puzzle counts as enabled; otherwise a non-editable cell is
        // disabled.
        if (cell == null) return false;
        var puzzle = puzzleView.getPuzzle();
        return puzzle != null && !puzzle.getCell(cell).isEditable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        var client = this.client;

        // onTouchDown is reported for every down, even when isEnabled2 then rejects the gesture.
        if (action == MotionEvent.ACTION_DOWN && client != null) {
            client.onTouchDown();
        }

        if (client == null || !client.isEnabled2()) {
            return false;
        }

        touchX = ev.getX();
        touchY = ev.getY();

        float localX = touchX - offsetX;
        float localY = touchY - offsetY;

        // The lookup uses puzzle coordinates and may return null when no cell is hit.
        var cell = puzzleView.getCellAt(localX, localY, 0.5f, touchSlop);
        boolean disabled = isCellDisabled(cell);

        if (action == MotionEvent.ACTION_DOWN) {
            // Returning false for a down that hits no cell tells Android not to send the rest of
            // this gesture here.
            if (cell == null) return false;

            if (longPressEnabled) {
                longPressed = false;
                pendingLongPress = new LongPressTask(cell, disabled);
                postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Moving onto another cell, or off the grid where cell is null, cancels the pending
            // long press.
            if (pendingLongPress != null && !pendingLongPress.cell.equals(cell)) {
                cancelPendingLongPress();
            }
        }

        // Because longPressed stays true until the next down, the ACTION_UP after a consumed long
        // press never reaches onTouchUp.
        if (longPressed) {
            // do not interfere with long press action
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (cell == null) {
                resetTouch();
            } else {
                // Shifts the center from puzzle coordinates into this view's coordinates before it
                // is used as the circle position.
                var center = puzzleView.getCellCenter(cell);
                center.x += offsetX;
                center.y += offsetY;
                pressAt(center, disabled);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // The press is cleared before reporting, and a null cell is reported too when the
            // finger lifts off the grid.
            resetTouch();
            client.onTouchUp(cell, disabled);
        } else {
            // ACTION_CANCEL and any other action only clear the press and the pending long press.
            resetTouch();
        }

        return true;
    }

    private void cancelPendingLongPress() {
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    private void resetTouch() {
        clearPress();
        cancelPendingLongPress();
    }

    public void setClient(TouchClient client) {
        this.client = client;
    }

    /**
     * Requests layout so that layout computes the offsets and ripple radius for this puzzle view.
     */
    public void setMimevelView(MimevelPuzzleView puzzleView) {
        this.puzzleView = puzzleView;
        requestLayout();
    }

    /**
     * onTouchUp may receive a null cell. onLongPress returns true to consume the press, which
     * clears the highlight and suppresses onTouchUp.
     */
    public interface TouchClient {
        void onTouchDown();

        void onTouchUp(GridCell cell, boolean disabledCell);

        boolean isEnabled2();

        boolean onLongPress(GridCell cell, boolean disabledCell);
    }

    /**
     * Captures the cell and its disabled state as they were at ACTION_DOWN.
     */
    private final class LongPressTask implements Runnable {

        public final GridCell cell;
        private final boolean disabled;

        public LongPressTask(GridCell cell, boolean disabled) {
            this.cell = cell;
            this.disabled = disabled;
        }

        @Override
        public void run() {
            if (client != null) {
                // resetTouch also removes this task and nulls pendingLongPress.
                if (client.onLongPress(cell, disabled)) {
                    longPressed = true;
                    resetTouch();
                }
            }
        }
    }
}
