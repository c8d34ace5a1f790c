/*
 * Full-size overlay that places one content child below the anchor, strokes an optional outline
 * path around the anchor and fills a triangular arrow pointing up from the content. Tooltip
 * configures it through the package-private setters before adding it; onLayout and draw then take
 * content bounds from the anchor path, or from the anchor rect when there is no path. A click on
 * the content, or a release inside the anchor rect, removes the view from its parent and notifies
 * the DismissListener.
 */
package app.tooltip;

import app.mimevel.util.DisplayUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import logging.Logger;
import logging.LoggerFactory;

class TooltipContainerView extends ViewGroup {
    private static final Logger LOG = LoggerFactory.getLogger("TooltipContainerView");

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Path arrowPath = new Path();
    private final Rect contentRect = new Rect();
    private final RectF contentBounds = new RectF();

    private float cornerRadius;
    private float arrowHeight;
    private float arrowHalfWidth;
    private float outlineStrokeWidth;
    private float anchorDistance;
    private int outlineColor;
    private int fillColor;
    private Path anchorPath;
    private DismissListener dismissListener;

    public TooltipContainerView(Context context) {
        this(context, null);
    }

    public TooltipContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without this, a ViewGroup with no background skips its own draw call, and the draw
        // override below would never run.
        setWillNotDraw(false);
        // The outline is only stroked, so the anchor stays visible inside the circle.
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    private void onContentClick(@SuppressWarnings("unused") View v) {
        dismiss(false);
    }

    private void dismiss(boolean fromAnchorTouch) {
        LOG.debug("dismiss(fromAnchor={})", fromAnchorTouch);
        ((ViewGroup) getParent()).removeView(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(fromAnchorTouch);
        }
    }

    private void layoutChild(View child, int x, int y, int width, int height) {
        // Re-measures only when the size differs, so the AT_MOST measurement taken in onLayout is
        // kept as it is.
        if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        child.layout(x, y, x + width, y + height);
    }

    private void drawOutline(Canvas canvas) {
        if ((anchorPath != null) && outlineStrokeWidth > 0) {
            outlinePaint.setStrokeWidth(outlineStrokeWidth);
            outlinePaint.setColor(outlineColor);
            canvas.drawPath(anchorPath, outlinePaint);
        }
    }

    private void drawArrow(Canvas canvas, View contentView) {
        // A zero height, the default when no styling was copied, draws no arrow.
        if (arrowHeight > 0) {
            float xCenter = contentBounds.centerX();
            // The arrow's base lies on the content's top edge and its tip points up toward the
            // anchor by arrowHeight.
            float arrowBase = contentView.getY();

            Path arrowPath = this.arrowPath;
            arrowPath.rewind();
            // arrowHalfWidth holds the full base width, so halving it gives each side's offset.
            // Example: height 10 gives about 11.55, so the base spans xCenter ± 5.77.
            arrowPath.moveTo(xCenter - arrowHalfWidth / 2, arrowBase);
            arrowPath.lineTo(xCenter, arrowBase - arrowHeight);
            arrowPath.lineTo(xCenter + arrowHalfWidth / 2, arrowBase);
            arrowPath.close();

            fillPaint.setColor(fillColor);
            canvas.drawPath(arrowPath, fillPaint);
        }
    }

    private View getContentView() {
        // Exactly one child, the inflated content, is required, and Tooltip adds it before
        // attaching the container.
        if (getChildCount() != 1) throw new IllegalStateException();
        return getChildAt(0);
    }

    private void updateBounds() {
        // Bounds are computed once and then cached; they are recomputed only while empty, so later
        // path or rect changes are not picked up.
        if (contentBounds.isEmpty()) {
            if (anchorPath == null) {
                contentBounds.set(contentRect);
            } else {
                // For the circle path the bounds are its centre ± radius.
                anchorPath.computeBounds(contentBounds, true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LOG.verbose("onLayout(changed={}, left={}, top={}, right={}, bottom={})", changed, left, top, right, bottom);

        View v = getContentView();
        // The click listener is set only if none exists, so a listener set elsewhere on the
        // content is kept and the tap-to-dismiss is not added.
        if (!v.hasOnClickListeners()) {
            v.setOnClickListener(this::onContentClick);
        }

        int width = right - left;
        int height = bottom - top;

        /* determine maximal allowed content size */
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

        updateBounds();

        // A 6 dp margin applies to one edge per branch, the one the content extends toward.
        int margin = DisplayUtils.dpToPixelsRounded(getContext(), 6);
        final int minX = margin;
        final int maxX = width - margin - v.getMeasuredWidth();
        int x;
        float centerX = contentBounds.centerX();
        // Content sits on the side of the anchor facing the screen centre. Example: width 1080,
        // centerX 200, arrowHalfWidth 12, cornerRadius 8, content 400 wide gives x = 180, so the
        // content extends toward the centre.
        if (centerX > (width / 2f)) {
            // Right half: the content's right edge lies past the anchor centre by the same
            // offsets, and x is clamped to the left margin. Example: centerX 900, offsets 12 and
            // 8, content 400 wide gives x = 520.
            x = (int) (centerX + arrowHalfWidth + cornerRadius - v.getMeasuredWidth());
            x = Math.max(x, minX);
        } else {
            x = (int) (centerX - arrowHalfWidth - cornerRadius);
            x = Math.min(x, maxX);
        }

        // The content's top starts below the anchor bounds, past half the outline stroke, the gap
        // and the arrow. Example: bounds bottom 300, stroke 4, distance 8 and arrow 10 give y =
        // 320.
        int y = (int) (contentBounds.bottom + (outlineStrokeWidth / 2f) + anchorDistance + arrowHeight);

        layoutChild(v, x, y, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        LOG.debug("draw(canvas={})", canvas);

        // Nothing extra is drawn until Tooltip has set the anchor rect.
        if (contentRect.isEmpty()) return;

        updateBounds();

        View view = getContentView();

        // The outline and arrow wait until the content has been laid out with a non-zero size.
        if ((view.getWidth() != 0) && (view.getHeight() != 0)) {
            drawOutline(canvas);
            drawArrow(canvas, view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, so views beneath the overlay can still
        // receive them.
        if (contentRect.isEmpty()) return false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (contentRect.contains(x, y)) {
            // DOWN and MOVE inside the rect are consumed so that the UP also arrives here; only
            // the UP dismisses.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
                dismiss(true);
            }
            return true;
        }

        return false;
    }

    void setContentRect(Rect contentRect) {
        // The values are copied into the owned rect, so the caller's Rect can be reused.
        this.contentRect.set(contentRect);
    }

    void setAnchorDistance(float anchorDistance) {
        this.anchorDistance = anchorDistance;
    }

    void setAnchorPath(Path anchorPath) {
        this.anchorPath = anchorPath;
    }

    void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
        // base width of an equilateral triangle with the given height
        this.arrowHalfWidth = (float) (arrowHeight / Math.sqrt(3f / 4f));
    }

    void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    void setOutlineStrokeWidth(float outlineStrokeWidth) {
        this.outlineStrokeWidth = outlineStrokeWidth;
    }

    void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
