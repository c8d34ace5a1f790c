/*
 * Draws a translucent halo and ripple over a separate puzzle view, following the finger from cell
 * to cell and reporting touches to a Listener. layout works out this view's offset from the puzzle
 * view in window coordinates and the halo radius, and onTouchEvent uses that offset to turn each
 * touch into puzzle coordinates and a cell. updateActive then animates the halo's colour and
 * position, and it starts or ends the ripple when the halo appears or disappears. On ACTION_DOWN a
 * delayed LongPressTask is posted, and if the client accepts the long press, the rest of that
 * gesture is swallowed. setMimevelView must be called before touches arrive, because onTouchEvent
 * uses puzzleView without a null check.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mimevel.CloudManager;
import com.mimevel.Styleables;
import com.mimevel.animation.ColorAnimator;
import com.mimevel.animation.PositionAnimator;
import com.mimevel.model.Board;
import com.mimevel.model.CellPosition;
import com.mimevel.three.gp.R;
import com.mimevel.util.ColorBlender;
import com.mimevel.util.DimenUtils;

public class FingertipOverlay extends View implements Ripple.RippleListener {
    /**
     * Halo colour for cells that are not given; invalidColor is used for given cells.
     */
    private final int validColor;
    private final int invalidColor;

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorBlender colorBlender = new ColorBlender();

    private MimevelPuzzleView puzzleView;

    private int offsetX;
    private int offsetY;
    /**
     * Extra slop passed to findCell so touches slightly outside a cell can still resolve to it.
     */
    private float tolerance = DimenUtils.dpToPxFloat(8.0f);
    /**
     * Stays zero until layout runs with a puzzle view attached, and drawHalo draws nothing while
     * it is zero.
     */
    private float radius;
    private Listener client;
    /**
     * Set only by LongPressTask when the client consumes a long press, and reset on the next
     * ACTION_DOWN when long press is enabled.
     */
    private boolean longPressTriggered;
    private final boolean longPressEnabled = CloudManager.isLongPressEnabled();
    private LongPressTask pendingLongPress;

    /**
     * The cell centre the halo is currently heading for, or null when no halo is shown; it is
     * compared with equals so repeated moves within one cell do nothing.
     */
    private PointF activePosition = null;
    private final PointF position = new PointF();
    private int color;
    /**
     * The colour most recently requested, as opposed to color, which is the animated value being
     * drawn.
     */
    private int currentColor;
    private PositionAnimator<FingertipOverlay> positionAnimator = new PositionAnimator<>(this,
            new Property<FingertipOverlay, PointF>(PointF.class, "position") {
                @Override
                public PointF get(FingertipOverlay object) {
                    return object.position;
                }

                @Override
                public void set(FingertipOverlay object, PointF value) {
                    // Invalidates the old area before the position changes and the new area after
                    // it, so both the old and new halo spots are redrawn.
                    object.invalidateRegion();
                    object.position.set(value);
                    object.invalidateRegion();
                }
            })
            .setDuration(83);

    private final int rippleColor;
    private final float rippleStrokeWidth = DimenUtils.dpToPxFloat(1.0f);
    private Ripple ripple;
    /**
     * The last touch point in this view's coordinates, used later to place the ripple hotspot.
     */
    private float touchX;
    private float touchY;
    /**
     * Animated tint that onDraw blends over the halo colour; it fades in to rippleColor and back
     * to transparent.
     */
    private int rippleBackgroundColor = 0x00000000;
    private ColorAnimator<FingertipOverlay> rippleColorAnimator = new ColorAnimator<>(this,
            new Property<FingertipOverlay, Integer>(int.class, "rippleBackgroundColor") {
                @Override
                public Integer get(FingertipOverlay object) {
                    return object.rippleBackgroundColor;
                }

                @Override
                public void set(FingertipOverlay object, Integer value) {
                    // Skips invalidation when an animation frame leaves the value unchanged.
                    if (object.rippleBackgroundColor != value) {
                        object.rippleBackgroundColor = value;
                        object.invalidateRegion();
                    }
                }
            })
            .setDuration(667L)
            .setInterpolator(null);

    private ColorAnimator<FingertipOverlay> colorAnimator = new ColorAnimator<>(this,
            new Property<FingertipOverlay, Integer>(int.class, "color") {
                @Override
                public Integer get(FingertipOverlay object) {
                    return object.color;
                }

                @Override
                public void set(FingertipOverlay object, Integer value) {
                    if (object.color != value) {
                        object.color = value;
                        object.invalidateRegion();
                    }
                }
            });

    public FingertipOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.StyleableIds.FingertipOverlay, defStyle, 0);
        // Styleable index 1 gives the editable colour and index 2 the given-cell colour, with
        // defaults used when the style does not set them.
        validColor = a.getColor(1, 0x20000000);
        invalidColor = a.getColor(2, 0x30800000);
        // The ripple uses half the alpha of the styled colour, so the default 0x40000000 becomes
        // 0x20000000.
        rippleColor = withHalfAlpha(a.getColor(0, 0x40000000));
        a.recycle();
    }

    public FingertipOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fingertipOverlayStyle);
    }

    /**
     * Shifts the alpha byte right by one and puts it back, keeping RGB unchanged; for example
     * alpha 0x40 becomes 0x20 and 0xFF becomes 0x7F.
     */
    private int withHalfAlpha(int color) {
        int alpha = Color.alpha(color);
        return ((alpha >> 1) << 24) | (0x00FFFFFF & color);
    }

    public void setClient(Listener client) {
        this.client = client;
    }

    public void setMimevelView(MimevelPuzzleView puzzleView) {
        this.puzzleView = puzzleView;
        // Requests layout so that layout recomputes the offset and radius for the new puzzle view.
        requestLayout();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Keeps the bounds in the parent's coordinates; they are used as the ripple's area and
        // their centre as its origin.
        bounds.set(l, t, r, b);

        if (puzzleView != null) {
            int[] thisViewLocation = new int[2];
            int[] puzzleViewLocation = new int[2];
            getLocationInWindow(thisViewLocation);
            puzzleView.getLocationInWindow(puzzleViewLocation);
            // For example, with the puzzle view at (40,300) and this view at (0,100) in the
            // window, the offset is (40,200), so a touch at (140,260) here is (100,60) inside the
            // puzzle view.
            offsetX = puzzleViewLocation[0] - thisViewLocation[0];
            offsetY = puzzleViewLocation[1] - thisViewLocation[1];
            // The radius is 1.25 times the smaller cell side, but never below 50dp; cells 32px by
            // 36px give 40px before the minimum is applied.
            radius = 1.25f * Math.min(puzzleView.getCellWidth(), puzzleView.getCellHeight());
            radius = Math.max(DimenUtils.dpToPxFloat(50.0f), radius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Listener c = client;

        if (action == MotionEvent.ACTION_DOWN && c != null) {
            // Called on every down event, even when input turns out to be disabled just below.
            c.onTouchStart();
        }

        if (c == null || !c.isInputEnabled()) {
            // Returning false on a down event means this view receives no further events of that
            // gesture.
            return false;
        }

        touchX = event.getX();
        touchY = event.getY();
        float px = touchX - offsetX;
        float py = touchY - offsetY;
        CellPosition cellPosition = puzzleView.findCell(px, py, 0.5f, tolerance);
        boolean editable = isEditableCell(cellPosition);

        if (action == MotionEvent.ACTION_DOWN) {
            // A down event that misses every cell declines the whole gesture.
            if (cellPosition == null) {
                return false;
            }

            if (longPressEnabled) {
                longPressTriggered = false;
                pendingLongPress = new LongPressTask(cellPosition, editable);
                postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
        }

        // Sliding to a different cell, or off the board where cellPosition is null, cancels the
        // pending long press.
        if (action == MotionEvent.ACTION_MOVE && pendingLongPress != null && !pendingLongPress.cell.equals(cellPosition)) {
            cancelLongPress();
        }

        if (longPressTriggered) {
            // Once a long press is consumed, the remaining moves and the final up event are
            // absorbed without updating the halo or calling onRelease.
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (cellPosition == null) {
                endTouch();
            } else {
                // Converts the cell centre from puzzle-view coordinates back into this view's
                // coordinates by adding the offset.
                PointF center = puzzleView.getCellCenter(cellPosition);
                center.x += offsetX;
                center.y += offsetY;
                moveTo(center, editable);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            endTouch();
            // The halo is cleared and any pending long press is cancelled before the release is
            // reported, with the cell under the finger, which may be null.
            c.onRelease(cellPosition, editable);
        } else {
            // Any other action value, such as ACTION_CANCEL, only hides the halo and cancels the
            // long press.
            endTouch();
        }

        return true;
    }

    private boolean isEditableCell(CellPosition cellPosition) {
        if (cellPosition == null) {
            return false;
        }

        Board puzzle = puzzleView.getPuzzle();
        // A cell is editable only when a puzzle is loaded and that cell is not given.
        return puzzle != null && !puzzle.isGiven(cellPosition.row, cellPosition.column);
    }

    private void moveTo(PointF target, boolean editable) {
        updateActive(target, editable ? validColor : invalidColor);
    }

    private void clearActive() {
        updateActive(null, 0);
    }

    private void updateActive(PointF target, int color) {
        if (!objectsEqual(activePosition, target)) {
            // Jump directly to the new state while the halo is fully transparent, animate otherwise
            if (currentColor >>> 24 == 0) {
                colorAnimator.setValue(color);
                // A null target leaves the position where it is, so the halo fades out in place.
                if (target != null) {
                    positionAnimator.setValue(target);
                }
            } else {
                colorAnimator.animateTo(color);
                if (target != null) {
                    positionAnimator.animateTo(target);
                }
            }

            // The ripple starts only on the change from no halo to a halo and ends only on the
            // reverse; moving between cells just animates the halo.
            if (activePosition == null && target != null) {
                rippleColorAnimator.animateTo(rippleColor);
                ripple = new Ripple(this, bounds, bounds.exactCenterX(), bounds.exactCenterY());
                ripple.setMaxRadius((int) radius, rippleStrokeWidth);
                ripple.enter();
            } else if (activePosition != null && target == null) {
                rippleColorAnimator.animateTo(0x00000000);
                if (ripple != null) {
                    ripple.exit();
                }
            }

            activePosition = target;
            currentColor = color;
        }
    }

    private void endTouch() {
        clearActive();
        cancelLongPress();
    }

    /**
     * Removes the posted task so it cannot fire after the finger moves away or lifts.
     */
    private void cancelLongPress() {
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Drops the ripple at once instead of letting it finish its exit animation.
        if (ripple != null) {
            ripple.cancel();
            ripple = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawn halo colour is the animated colour with the ripple tint blended over it.
        colorBlender.setBaseColor(color);
        colorBlender.setOverlayColor(rippleBackgroundColor);
        drawHalo(canvas, colorBlender.getBlendedColor());
        drawRipple(canvas);
    }

    private void drawHalo(Canvas canvas, int color) {
        // Draws nothing before a radius is known or when the colour's alpha is zero.
        if (radius <= 0 || (color >>> 24) == 0x00) {
            return;
        }
        paint.setColor(color);
        canvas.drawCircle(position.x, position.y, radius, paint);
    }

    private void drawRipple(Canvas canvas) {
        if (ripple != null) {
            // The ripple is drawn with the canvas moved to the halo, so its hotspot is the touch
            // point measured from the halo plus the bounds centre; with centre (200,300), halo
            // (150,250) and touch (160,240) the hotspot is (210,290).
            float x = bounds.exactCenterX() + touchX - position.x;
            float y = bounds.exactCenterY() + touchY - position.y;
            ripple.setHotspot(x, y);
            canvas.translate(position.x, position.y);
            paint.setColor(rippleColor);
            ripple.draw(canvas, paint);
            // Undoes the translation so that later drawing on this canvas is not shifted.
            canvas.translate(-position.x, -position.y);
        }
    }

    private boolean objectsEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    @Override
    public void onRippleEnd(Ripple ripple) {
        // An older ripple that ends after a newer one has started must not clear the newer
        // reference.
        if (this.ripple == ripple) {
            this.ripple = null;
        }
    }

    @Override
    public void invalidateSelf() {
        // Ripple invalidations are limited to the halo's square instead of the whole view.
        invalidateRegion();
    }

    private void invalidateRegion() {
        // Uses floor and ceil so that partly covered edge pixels of the halo square are still
        // redrawn.
        int l = (int) Math.floor(position.x - radius);
        int t = (int) Math.floor(position.y - radius);
        int r = (int) Math.ceil(position.x + radius);
        int b = (int) Math.ceil(position.y + radius);
        invalidate(l, t, r, b);
    }

    /**
     * Holds the cell and its editability as they were on the down event, so the callback reports
     * that cell even if the puzzle changes later.
     */
    private final class LongPressTask implements Runnable {
        public final CellPosition cell;
        private final boolean editable;

        public LongPressTask(CellPosition cell, boolean editable) {
            this.cell = cell;
            this.editable = editable;
        }

        @Override
        public void run() {
            // Only when the client returns true is the long press treated as consumed; otherwise
            // the gesture carries on as a normal drag and release.
            if (client != null && client.onLongPress(cell, editable)) {
                longPressTriggered = true;
                endTouch();
            }
        }
    }

    /**
     * Receives touch start, long-press and release events; isInputEnabled is checked on every
     * event and decides whether the overlay handles it at all.
     */
    public interface Listener {
        void onTouchStart();

        boolean isInputEnabled();

        boolean onLongPress(CellPosition cellPosition, boolean editable);

        void onRelease(CellPosition cellPosition, boolean editable);
    }
}
