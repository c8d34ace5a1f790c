/*
 * Builds and shows one tooltip over a parent ViewGroup. show inflates the text layout, wraps it in
 * a TooltipContainerView, copies styling from the inflated layout, and attaches it once the anchor
 * view is laid out. The anchor comes from either a fixed view or a ViewSupplier, and a supplier is
 * polled until it returns a view, which is then cached. Attaching hands the anchor's highlight
 * path and rect to the container and adds it full-size to the parent, either at once or from a
 * one-shot layout listener on the parent.
 */
package app.tooltip;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevel.tooltip.TooltipConstraintLayout;

import app.ui.LayoutResIds;
import app.ui.ViewResIds;
import logging.Logger;
import logging.LoggerFactory;

public class Tooltip {
    private static final Logger LOG = LoggerFactory.getLogger("Tooltip");

    private final ViewGroup parent;
    private final CharSequence text;
    private final AnchorShape anchorShape;
    private final DismissListener dismissListener;

    private TooltipContainerView container;
    private View anchorView;
    private ViewSupplier anchorSupplier;

    private Tooltip(Builder builder) {
        parent = builder.parent;
        text = builder.text;
        anchorShape = builder.anchorShape;
        anchorView = builder.anchorView;
        anchorSupplier = builder.anchorSupplier;
        dismissListener = builder.dismissListener;

        // Validation runs after the fields are copied, so build throws IllegalStateException when
        // text is missing or when both or neither anchor sources are set.
        if (parent == null) throw new IllegalStateException();
        if (text == null) throw new IllegalStateException();
        if (anchorView == null && anchorSupplier == null) throw new IllegalStateException();
        if (anchorView != null && anchorSupplier != null) throw new IllegalStateException();
    }

    private View resolveAnchorView() {
        // The assignment sits inside the condition: the supplier is asked only while no view is
        // cached and is dropped once it returns one, so later calls reuse that view. A null result
        // leaves both fields unchanged for the next try.
        if (anchorView == null && (anchorView = anchorSupplier.getView()) != null) {
            anchorSupplier = null;
        }
        return anchorView;
    }

    private boolean isLaidOut(View v) {
        // The size checks are added because a view laid out at zero size would give an empty
        // anchor rect.
        return v != null && v.isLaidOut() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    public static Builder builder(ViewGroup parent) {
        if (parent == null) {
            throw new IllegalArgumentException();
        }

        return new Builder(parent);
    }

    public static final class Builder {
        private final ViewGroup parent;
        private CharSequence text;
        private View anchorView;
        private ViewSupplier anchorSupplier;
        private AnchorShape anchorShape;
        private DismissListener dismissListener;

        private Builder(ViewGroup parent) {
            this.parent = parent;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }

        public Builder setAnchorSupplier(ViewSupplier supplier) {
            this.anchorSupplier = supplier;
            return this;
        }

        public Builder setAnchorShape(AnchorShape shape) {
            this.anchorShape = shape;
            return this;
        }

        /**
         * The string is resolved at once through the parent's resources.
         */
        public Builder setText(int textId) {
            this.text = parent.getResources().getString(textId);
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }
    }

    private void attachToAnchor(View anchorView) {
        // Without a shape the container gets no anchor path, so it draws no outline and lays out
        // from the anchor rect instead.
        if (anchorShape != null) {
            Path anchorPath = anchorShape.createPath(parent, anchorView);
            container.setAnchorPath(anchorPath);
        }

        Rect contentRect = new Rect();
        // The container's contentRect is always the unpadded anchor rect, whatever provider the
        // shape uses, and it drives touch hit-testing and the draw check.
        contentRect = AnchorRects.absoluteRect.computeRect(contentRect, parent, anchorView);
        container.setContentRect(contentRect);

        // Matching the parent lets the container place the content anywhere in it and receive
        // touches over the anchor area.
        parent.addView(container, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestLayout();
    }

    public void show() {
        LOG.trace("show()");
        // container is never cleared, not even after dismissal, so a second show on the same
        // Tooltip throws.
        if (container != null) throw new IllegalStateException();

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(LayoutResIds.TOOLTIP, parent, false);
        TextView textView = contentView.findViewById(ViewResIds.TOOLTIP_TEXT);
        textView.setText(text);
        container = new TooltipContainerView(context);
        container.setDismissListener(dismissListener);

        // Styling is copied only when the layout root is a TooltipConstraintLayout; otherwise the
        // container keeps zero defaults, which suppress both the arrow and the outline.
        if (contentView instanceof TooltipConstraintLayout) {
            TooltipConstraintLayout contentLayout = (TooltipConstraintLayout) contentView;
            container.setFillColor(contentLayout.getBackgroundColor());
            container.setCornerRadius(contentLayout.getCornerRadius());
            container.setArrowHeight(contentLayout.getArrowHeight());
            container.setAnchorDistance(contentLayout.getAnchorDistance());
            container.setOutlineColor(contentLayout.getOutlineColor());
            container.setOutlineStrokeWidth(contentLayout.getOutlineStrokeWidth());
        }
        // The highest possible elevation draws the container above sibling views with lower
        // elevation.
        container.setElevation(Float.MAX_VALUE);
        container.addView(contentView);

        View anchor = resolveAnchorView();
        if (isLaidOut(anchor)) {
            attachToAnchor(anchor);
        } else {
            // The listener sits on the parent, so each parent layout pass rechecks the anchor
            // until it is laid out.
            parent.addOnLayoutChangeListener(new LayoutChangeListener());
        }
    }

    // Waits until the anchor view has been laid out, then attaches the tooltip once.
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        private boolean attached;

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The flag limits attachment to at most one per listener, whether or not further
            // callbacks arrive.
            if (attached) return;

            LOG.trace("onLayoutChange()");

            View anchorView = resolveAnchorView();
            if (isLaidOut(anchorView)) {
                attached = true;
                // Removed before attaching, because attachToAnchor adds a view to the parent and
                // so causes further layout passes.
                parent.removeOnLayoutChangeListener(this);
                attachToAnchor(anchorView);
            }
        }
    }
}
