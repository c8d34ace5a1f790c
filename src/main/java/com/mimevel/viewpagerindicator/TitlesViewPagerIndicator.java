/*
 * Shows a horizontally scrolling row of page titles bound to a ViewPager. The inner TabStrip lays
 * the tabs out, draws a sliding indicator under the current position and scrolls this view to keep
 * it visible. setViewPager must be called first: it stores the pager and adapter, registers the
 * page listener and builds one text tab per adapter page, tagged with its index. Page scroll
 * callbacks move the indicator, page selection marks the selected tab, and tab clicks move the
 * pager. Tabs are rebuilt only when setViewPager runs.
 */
package com.mimevel.viewpagerindicator;

import app.mimevel.util.DisplayUtils;

import indicator.IndicatorAttrs;
import indicator.IndicatorIds;
import indicator.IndicatorStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlesViewPagerIndicator extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    public TitlesViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitlesViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        // The themed context has to exist before the super constructor runs, which is why
        // createThemedContext is static.
        super(createThemedContext(context, attrs, defStyleAttr), attrs, defStyleAttr);

        // getContext() now returns the themed wrapper, so the strip and every tab made later
        // resolve their styles under indicatorTheme.
        tabStrip = new TabStrip(getContext(), attrs, IndicatorAttrs.tabStripStyle);
        tabStrip.setId(IndicatorIds.tabStrip);

        var wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabStrip.setLayoutParams(new LayoutParams(wrapContent, wrapContent));
        addView(tabStrip);

        // When the strip is narrower than this view, HorizontalScrollView remeasures it at exactly
        // the viewport width, which is the EXACTLY case TabStrip needs to stretch tabs.
        setFillViewport(true);

        setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions arrive with a fractional offset, so the indicator slides between tabs
            // during a swipe.
            tabStrip.setScrollOffset(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected state of the tabs changes here; the indicator's place comes from
            // onPageScrolled.
            tabStrip.setSelectedTab(position);
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the page index set in populateTabs.
            var position = (Integer) v.getTag();
            viewPager.setCurrentItem(position);
        }
    };

    private void populateTabs() {
        // Clearing first keeps a repeated setViewPager from duplicating tabs.
        tabStrip.removeAllViews();

        var count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            var text = adapter.getPageTitle(i);

            var tab = new AppCompatTextView(getContext(), null, IndicatorAttrs.tabStyle);
            tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setText(text);
            tab.setTag(i);
            tab.setOnClickListener(tabClickListener);
            tabStrip.addView(tab);
        }
        // Marks the current page's tab right away, because onPageSelected fires only on a later
        // change.
        tabStrip.setSelectedTab(viewPager.getCurrentItem());
    }

    private static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr) {
        int[] attrsArray = new int[]{IndicatorAttrs.indicatorTheme};
        TypedArray a = context.obtainStyledAttributes(attrs, attrsArray, defStyleAttr, 0);
        // Yields 0 when the attribute is absent, and the original context is then used unchanged.
        int themeId = a.getResourceId(0, 0);
        a.recycle();

        if (themeId != 0) {
            return new ContextThemeWrapper(context, themeId);
        }
        return context;
    }

    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs are built from the adapter at once, so a pager without one is rejected.
        if (adapter == null) {
            throw new IllegalArgumentException();
        }

        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    public void setFillTabs(boolean fillTabs) {
        tabStrip.setFillTabs2(fillTabs);
    }

    private static final class TabStrip extends LinearLayout {

        private final Drawable indicatorDrawable;
        private boolean fillTabs;
        /**
         * Set on every measure and cleared once a rect is computed; while it is set, drawing first
         * recomputes the rect and scrolls to it.
         */
        private boolean indicatorDirty = true;
        /**
         * -1 until the first scroll callback, which keeps the indicator hidden.
         */
        private int selectedPosition = -1;
        private float selectedOffset = 0.0f;
        private final Rect indicatorRect = new Rect();
        /**
         * Kept by the setDividerDrawable override so stretchChildren can subtract divider space.
         */
        private int dividerWidth;

        public TabStrip(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            var a = context.obtainStyledAttributes(attrs, IndicatorStyleable.tabStrip, defStyle, 0);
            indicatorDrawable = a.getDrawable(IndicatorStyleable.tabStripIndicator);
            a.recycle();

            setOrientation(HORIZONTAL);
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // A LinearLayout skips onDraw otherwise, and with it the indicator.
            setWillNotDraw(false);
        }

        public void setFillTabs2(boolean fillTabs) {
            if (this.fillTabs == fillTabs) {
                return;
            }

            this.fillTabs = fillTabs;
            invalidate();
        }

        private void drawIndicator(Canvas canvas) {
            if (indicatorDirty) {
                scrollToIndicator();
            }
            if (indicatorRect.isEmpty()) {
                return;
            }

            indicatorDrawable.setBounds(indicatorRect);
            indicatorDrawable.draw(canvas);
        }

        private void measureChild(View child, int desiredWidth) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);
            // The height from the first measure pass is kept, and only the width is forced.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        private void stretchChildren(int widthMeasureSpec, int heightMeasureSpec) {
            int childCount = getChildCount();
            // With fewer than two tabs the natural measurement stands.
            if (childCount < 2) return;

            // Dividers sit only between children, so n tabs have n - 1 of them.
            int dividerWidthTotal = dividerWidth * (childCount - 1);
            int totalWidth = MeasureSpec.getSize(widthMeasureSpec) - dividerWidthTotal;

            // Find the widest child and the total content width
            int maxWidth = 0;
            int contentWidth = 0;
            for (int i = 0; i < childCount; ++i) {
                int childWidth =  getChildAt(i).getMeasuredWidth();
                contentWidth += childWidth;
                maxWidth = Math.max(maxWidth, childWidth);
            }

            // Equal width if every child fits into an equal share, otherwise spread the leftover space evenly.
            if (maxWidth * childCount <= totalWidth) {
                int widthForOneTab = 0;
                for (int i = 0, remainingCount = childCount; i < childCount; ++i, --remainingCount) {
                    View child = getChildAt(i);
                    widthForOneTab = Math.round((float)totalWidth / remainingCount);
                    measureChild(child, widthForOneTab);
                    totalWidth -= widthForOneTab;
                }
            } else {
                // Example: at width 300 with tabs 150, 60 and 60, 450 > 300, so the 30 pixels left
                // over are split 10 each, giving 160, 70 and 70.
                int totalWeight = totalWidth - contentWidth;
                for (int i = 0, remainingWeight = totalWeight, remainingCount = childCount; i < childCount; ++i, --remainingCount) {
                    View child = getChildAt(i);
                    int tabWeight = Math.round((float)remainingWeight / remainingCount);
                    measureChild(child, child.getMeasuredWidth() + tabWeight);
                    remainingWeight -= tabWeight;

                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawIndicator(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super runs first so each child's measured width exists before stretchChildren uses
            // it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            indicatorDirty = true;

            // Under wrap_content or unspecified widths the tabs keep their natural widths.
            if (fillTabs && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                stretchChildren(widthMeasureSpec, heightMeasureSpec);
            }
        }

        @Override
        public void setDividerDrawable(Drawable divider) {
            super.setDividerDrawable(divider);
            dividerWidth = (divider == null) ? 0 : divider.getIntrinsicWidth();
        }

        private void updateIndicatorRect() {
            indicatorRect.setEmpty();

            int childCount = getChildCount();
            int position = selectedPosition;
            float offset = selectedOffset;

            // Nothing is drawn before the first scroll callback (position -1) or past the last tab.
            if (position < 0 || position >= childCount) {
                return;
            }

            // An offset past the last tab is clamped so the indicator rests on that tab.
            if (position == childCount - 1 && offset > 0) {
                offset = 0;
            }

            if (offset == 0) {
                View child = getChildAt(position);
                int left = child.getLeft();
                // The vertical extent comes from the strip's own getTop and getBottom, not the
                // child's.
                int top = getTop();
                int right = child.getRight();
                int bottom = getBottom();
                indicatorRect.set(left, top, right, bottom);
                indicatorDirty = false;
            } else if (offset > 0) {
                View child = getChildAt(position);
                View nextChild = getChildAt(selectedPosition + 1);
                // Linear interpolation, for example child left 0, next left 100 and offset 0.25
                // give left 25; rights 100 and 220 give right 130.
                int left = Math.round((nextChild.getLeft() - child.getLeft()) * offset + child.getLeft());
                int top = getTop();
                int right = Math.round((nextChild.getRight() - child.getRight()) * offset + child.getRight());
                int bottom = getBottom();
                indicatorRect.set(left, top, right, bottom);
                indicatorDirty = false;
            }
        }

        private void scrollToIndicator() {
            updateIndicatorRect();

            // Scrolls so the indicator's left edge sits 52 dp in from the viewport edge;
            // HorizontalScrollView clamps the scroll to its valid range.
            int scrollX = DisplayUtils.dpToPixelsRounded(getContext(), 52.0F);
            // The parent is always the indicator, since only its constructor adds the strip.
            HorizontalScrollView scrollView = (HorizontalScrollView) getParent();
            scrollView.scrollTo(indicatorRect.left - scrollX, 0);
        }

        public void setScrollOffset(int position, float offset) {
            // Repeated identical callbacks are skipped to avoid redundant scrolling and redraws.
            if (selectedPosition == position && selectedOffset == offset) {
                return;
            }

            selectedPosition = position;
            selectedOffset = offset;
            scrollToIndicator();
            invalidate();
        }

        public void setSelectedTab(int position) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                // The selected flag lets tab style selectors change the look of the current tab.
                getChildAt(i).setSelected(position == i);
            }
        }
    }
}
