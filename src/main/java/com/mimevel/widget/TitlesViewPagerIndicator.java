/*
 * Keeps a horizontally scrollable tab strip in step with a ViewPager. setViewPager reads the
 * adapter and builds one tab per page in an inner IndicatorBar, each tab tagged with its page
 * index. A tab click moves the pager to that page. Pager callbacks send the selected index and the
 * fractional scroll position back to the bar. The bar computes an indicator rectangle, sliding it
 * between adjacent tabs as the pager scrolls, and scrolls this view so the indicator stays near
 * the left edge. Optional fill mode stretches the tabs to use the full width.
 */
package com.mimevel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ac;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevel.Styleables;
import com.mimevel.three.gp.R;
import com.mimevel.util.DimenUtils;

/**
 * Horizontally scrolling row of page titles for a ViewPager, with an
 * indicator drawn under the current page's title.
 */
public class TitlesViewPagerIndicator extends HorizontalScrollView {

    /**
     * Computed once when the class loads. The strip is scrolled so the indicator's left edge sits
     * this far from the visible left edge.
     */
    private static final int SCROLL_OFFSET = DimenUtils.dpToPx(52.0f);

    private final IndicatorBar tabBar;
    private ViewPager pager;
    private PagerAdapter adapter;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position that populateTabs stored on each tab.
            int position = (Integer) v.getTag();
            pager.setCurrentItem(position);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void a(int pos) {
            // Only the tabs' selected flags change here; the indicator position comes from
            // onPageScrolled.
            tabBar.setSelectedIndex(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The bar gets the left page index plus the fraction of the way to the next page, from
            // 0 up to below 1.
            tabBar.setScrollPosition(position, positionOffset);
        }
    };

    public TitlesViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TitlesViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlesViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeUtils.wrap(context, attrs, defStyleAttr, R.attr.viewPagerIndicatorTheme), attrs, defStyleAttr);

        // The bar uses this view's context and attributes, and is styled by
        // viewPagerIndicatorBarStyle.
        tabBar = new IndicatorBar(getContext(), attrs, R.attr.viewPagerIndicatorBarStyle);
        tabBar.setId(R.id.new_game_indicator_tab_bar);
        tabBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tabBar);

        // With fill-viewport on, a bar narrower than this view is measured again at exactly the
        // viewport width. That EXACTLY mode is what lets fill mode spread the tabs.
        setFillViewport(true);
    }

    public void setFillTabs(boolean fillTabs) {
        tabBar.setFillTabs(fillTabs);
    }

    /**
     * Bind the indicator to the pager and create a tab for each of its pages.
     */
    public void setViewPager(ViewPager pager) {
        final PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter is rejected before any state changes.
        if (adapter == null) {
            throw new IllegalArgumentException();
        }

        this.pager = pager;
        this.adapter = adapter;

        pager.a(pageChangeListener);
        // populateTabs reads both the adapter and the pager, so the two fields must be set before
        // it is called.
        populateTabs();
    }

    /**
     * Re-populate the tab bar with one title tab for each adapter page.
     */
    private void populateTabs() {
        // Old tabs are cleared first, so binding again does not leave duplicates.
        tabBar.removeAllViews();
        final int adapterCount = adapter.getCount();
        int position = 0;
        while (position < adapterCount) {
            final CharSequence title = adapter.getPageTitle(position);

            final TextView tab = new ac(getContext(), null, R.attr.viewPagerIndicatorTextStyle);
            tab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setText(title);
            // The position stored here is what the click listener passes to setCurrentItem.
            tab.setTag(position);
            tab.setOnClickListener(tabClickListener);
            tabBar.addView(tab);

            position++;
        }

        // Marks the current page's tab as selected. The indicator stays hidden until the first
        // scroll callback.
        tabBar.setSelectedIndex(pager.getCurrentItem());
    }

    /**
     * The LinearLayout row that holds the tab views and draws the indicator drawable under the
     * selected tab, using a bounds rectangle that is recomputed on scroll and after measuring.
     */
    private static final class IndicatorBar extends LinearLayout {
        private final Drawable indicatorDrawable;
        private final Rect indicatorBounds;
        /**
         * Stays -1 until the first setScrollPosition; any index outside the tab range hides the
         * indicator.
         */
        private int selectedPosition;
        private float positionOffset;
        private boolean fillTabs;
        private int dividerWidth;
        /**
         * Set at construction and after every measure, and cleared once valid bounds are computed,
         * so the next draw scrolls to the tab's new position.
         */
        private boolean scrollPending;

        public IndicatorBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            indicatorBounds = new Rect();
            scrollPending = true;
            selectedPosition = -1;
            positionOffset = 0;

            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.StyleableIds.PagerIndicator, defStyle, 0);
            // The drawable is read from index 1 of the PagerIndicator styleable.
            indicatorDrawable = a.getDrawable(1);
            a.recycle();

            setOrientation(HORIZONTAL);
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        public void setFillTabs(boolean fillTabs) {
            if (this.fillTabs != fillTabs) {
                this.fillTabs = fillTabs;
                invalidate();
            }
        }

        public void setScrollPosition(int position, float positionOffset) {
            // Repeated callbacks with the same values do no scrolling or redrawing.
            if (this.selectedPosition != position || this.positionOffset != positionOffset) {
                this.selectedPosition = position;
                this.positionOffset = positionOffset;
                scrollToSelected();
                invalidate();
            }
        }

        public void setSelectedIndex(int position) {
            final int tabCount = getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View child = getChildAt(i);
                // Exactly one tab ends up selected when the index is in range; an index out of
                // range clears them all.
                child.setSelected(position == i);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measuring can move the tabs, so the next draw recomputes the bounds and the scroll.
            scrollPending = true;

            if (fillTabs && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                distributeWidths(widthMeasureSpec, heightMeasureSpec);
            }
        }

        private void distributeWidths(int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = getChildCount();
            // A single tab, or no tab at all, keeps its natural width.
            if (childCount < 2) {
                return;
            }

            // One divider sits between each pair of tabs; for example, 3 tabs with 2px dividers in
            // a 606px spec leave 602px.
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - (childCount - 1) * dividerWidth;

            int totalWidth = 0;
            int maxTabWidth = 0;
            for (int i = 0; i < childCount; i++) {
                int w = getChildAt(i).getMeasuredWidth();
                totalWidth += w;
                maxTabWidth = Math.max(maxTabWidth, w);
            }
            // If the widest tab times the tab count fits, every tab gets an equal share. For
            // example, 600px with tabs of at most 150px across 3 tabs gives 200px each.
            if (maxTabWidth * childCount <= availableWidth) {
                // evenly divide all tabs
                int remainingWidth = availableWidth;
                int remainingCount = childCount;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    // Each share is rounded from what is left, so rounding errors cancel out. For
                    // example, 100px over 3 tabs gives 33, then round(67/2)=34, then 33, for a
                    // total of exactly 100.
                    int idealChildWidth = Math.round((float) remainingWidth / remainingCount);
                    measureChildWidth(child, idealChildWidth);
                    remainingWidth -= idealChildWidth;
                    remainingCount--;
                }
            } else {
                // try to fill the width
                int remainingWidth = availableWidth - totalWidth;
                int remainingCount = childCount;
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int measuredChildWidth = child.getMeasuredWidth();
                    int idealChildWidth = Math.round((float) remainingWidth / remainingCount);
                    measureChildWidth(child, measuredChildWidth + idealChildWidth);
                    remainingWidth -= idealChildWidth;
                    remainingCount--;
                }
            }
        }

        /**
         * The width is forced to the given size and the height stays at the current measured
         * height.
         */
        private void measureChildWidth(View child, int childWidth) {
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The indicator is drawn after the bar's own content.
            drawIndicator(canvas);
        }

        private void drawIndicator(Canvas canvas) {
            // The scroll is deferred to draw time, after layout, when the tab edges are current.
            if (scrollPending) {
                scrollToSelected();
            }

            // The bounds are empty when no tab is valid, and then nothing is drawn.
            if (!indicatorBounds.isEmpty()) {
                indicatorDrawable.setBounds(indicatorBounds);
                indicatorDrawable.draw(canvas);
            }
        }

        private void scrollToSelected() {
            // Recompute the bounds first, because the scroll target is the indicator's new left
            // edge minus SCROLL_OFFSET. HorizontalScrollView clamps the target to its scroll
            // range.
            updateIndicatorBounds();
            ((HorizontalScrollView) getParent()).scrollTo(indicatorBounds.left - SCROLL_OFFSET, 0);
        }

        private void updateIndicatorBounds() {
            indicatorBounds.setEmpty();

            int childCount = getChildCount();
            // Nothing is drawn before the first scroll callback (position -1) or past the last tab.
            if (selectedPosition < 0 || selectedPosition >= childCount) {
                return;
            }

            // A local copy, so the last-tab clamp below does not change the stored offset.
            float positionOffset = this.positionOffset;

            // if this is the last item, no further offset required
            if (selectedPosition == childCount - 1 && positionOffset > 0) {
                positionOffset = 0;
            }

            // A settled page: the indicator spans the current tab exactly.
            if (positionOffset == 0) {
                View current = getChildAt(selectedPosition);
                int left = current.getLeft();
                int right = current.getRight();
                indicatorBounds.set(left, getTop(), right, getBottom());
                scrollPending = false;
            } else if (positionOffset > 0) {
                View current = getChildAt(selectedPosition);
                View next = getChildAt(selectedPosition + 1);
                int left = Math.round(current.getLeft() + positionOffset * (next.getLeft() - current.getLeft()));
                int right = Math.round(current.getRight() + positionOffset * (next.getRight() - current.getRight()));
                indicatorBounds.set(left, getTop(), right, getBottom());
                scrollPending = false;
            }
        }

        @Override
        public void setDividerDrawable(Drawable drawable) {
            super.setDividerDrawable(drawable);
            // The intrinsic width is taken as each divider's spacing, and a null drawable counts
            // as 0.
            dividerWidth = (drawable == null) ? 0 : drawable.getIntrinsicWidth();
        }
    }
}
