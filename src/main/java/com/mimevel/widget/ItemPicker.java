/*
 * Lays out a previous button, a centred item container and a next button in a row, and shows the
 * selected item of an ItemSequence using two reusable item holders. Selection changes go through
 * setSelectionWithTransition, which stores the selection, notifies the listener, refreshes the
 * buttons and then slides, cross-fades or jumps the two holders. A single ValueAnimator drives all
 * animations, and the transition field decides whether its fraction becomes a translation or an
 * alpha. SwipeTouchListener moves the holders directly while dragging and snaps or flings to a
 * neighbour on release. setAdapter and setItems must both be called before setSelection, which
 * creates the holders and measures the sample size used by onMeasure and onLayout.
 */
package com.mimevel.widget;

import app.game.LayoutIds;
import app.game.ThemeAttrs;
import app.game.ViewIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;

import com.mimevel.screen.stats.UnmodifiableLists;

import java.util.Objects;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A view which shows the currently selected item and lets the user step through the items using
 * next/previous arrows and a swipe gesture.
 * <p/>
 * The user can swipe horizontally to page through the available items. Dragging horizontally moves
 * the neighbouring items along with the currently selected item. The item is properly selected
 * after lifting the finger.
 * <p/>
 * If the items are grouped, tapping on the picker brings up an {@link AlertDialog} containing the
 * items of the group.
 */
@SuppressLint("ClickableViewAccessibility")
public final class ItemPicker<I> extends ViewGroup {

    /**
     * AccelerateInterpolator(f) maps t to t^(2f), so cross-fade alphas follow t^3 and slide alphas
     * follow t^6; at the halfway point a fading holder is at 0.125 alpha.
     */
    private static final Interpolator fadeInterpolator = new AccelerateInterpolator(1.5f);
    private static final Interpolator slideInterpolator = new AccelerateInterpolator(3f);

    /**
     * Used both for the edit-mode placeholder text and for item layouts whose width or height is
     * not a positive pixel size.
     */
    private static final int UNSPECIFIED_SPEC = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    /**
     * Called from setSelectionInternal for every change, including null, and also when a swipe
     * settles, before its slide animation runs.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(Object item);
    }

    /**
     * Pairs an inflated view with the item last bound to it; bindHolderAnimated compares that item
     * to skip rebinding, and swapHolders and startDrag use it to find which holder shows which
     * item.
     */
    public abstract static class ItemHolder {
        final View view;
        private Object item;

        protected ItemHolder(View view) {
            this.view = view;
        }
    }

    /**
     * itemLayoutRes is inflated for the two holders inside the picker, selectedLayoutRes for the
     * rows of the group dialog.
     */
    public abstract static class ItemAdapter {
        final int itemLayoutRes;
        final int selectedLayoutRes;

        public ItemAdapter(@LayoutRes int itemLayoutRes, @LayoutRes int selectedLayoutRes) {
            this.itemLayoutRes = itemLayoutRes;
            this.selectedLayoutRes = selectedLayoutRes;
        }

        /**
         * Invoked only when the holder shows a different item; animated is true only for dialog
         * rows.
         */
        public abstract void bindView(ItemHolder holder, Object item, boolean animated);

        public abstract ItemHolder createHolder(View view, boolean selected);
    }

    /**
     * The transition field holds one of these while an animation or jump is in progress, and null
     * when idle.
     */
    private enum TransitionType {
        MOVE_LEFT, MOVE_RIGHT, FADE, JUMP
    }

    @Nullable
    private OnItemSelectedListener selectionListener;

    @Nullable
    private ItemSequence items;

    @Nullable
    private ItemAdapter adapter;

    @Nullable
    private I selection;

    /**
     * Multiplied by the container width in onLayout; the default 1.1 with a 200 px container puts
     * neighbouring items 220 px apart.
     */
    private final float slideDistanceFactor;
    /**
     * Used as theme overlays in createInflater, with 0 meaning no overlay.
     */
    private final int itemLayoutRes;
    private final int selectedItemLayoutRes;
    /**
     * Lower bound for the measured width in onMeasure.
     */
    private final int minWidth;

    private final FrameLayout container;
    private final View previousButton;
    private final View nextButton;

    /**
     * Runs linearly from 0 to 1; easing comes from tween and the alpha interpolators, not from the
     * animator.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * ValueAnimator.cancel() reports onAnimationCancel before onAnimationEnd, so clearing
     * transition here makes the end callback skip its hiding step and leaves both holders visible
     * for a drag or a new transition.
     */
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            transition = null;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only a completed animation hides holders; any holder not showing the selection is
            // made invisible so a stale neighbour is not left on screen.
            if (transition != null) {
                // the current item may be hidden at this point
                if (selection == null || !Objects.equals(selection, currentHolder.item)) {
                    currentHolder.view.setVisibility(INVISIBLE);
                }

                // the next item may be hidden at this point
                if (selection == null || !Objects.equals(selection, nextHolder.item)) {
                    nextHolder.view.setVisibility(INVISIBLE);
                }

                transition = null;
            }
        }
    };

    /**
     * Reused for every child rectangle in onLayout instead of allocating a Rect per layout pass.
     */
    private final Rect bounds = new Rect();

    private TransitionType transition;
    /**
     * Built per slide in animateSlide and evaluated with the animator fraction in
     * onAnimatorUpdate.
     */
    private MotionCurve tween;
    /**
     * Both holders are created in the first setSelection call and swapped, never recreated;
     * currentHolder is the slot whose translation a slide starts from.
     */
    private ItemHolder currentHolder;
    private ItemHolder nextHolder;
    /**
     * Stays 0 until the first layout, so slides requested earlier have equal start and end and are
     * skipped.
     */
    private float slideDistance;

    /**
     * Size reserved for the container: the largest measured item, a fixed layout size, or the
     * placeholder text in edit mode.
     */
    private int sampleWidth;
    private int sampleHeight;
    /**
     * Set by setItems and consumed by the next setSelection, so items are measured once per list
     * change.
     */
    private boolean needsSampleMeasure = true;

    private boolean dialogShowing = false;
    /**
     * Makes only the first selection jump instead of fade, and makes measureItems use a spare
     * holder once the current one is on screen.
     */
    private boolean hasShownSelection;

    /**
     * A non-zero style resource wraps the context in a ContextThemeWrapper so the inflated item
     * picks up that theme overlay.
     */
    private LayoutInflater createInflater(ViewGroup parent, boolean selected) {
        Context context = parent.getContext();
        @StyleRes int styleRes = selected ? selectedItemLayoutRes : itemLayoutRes;

        if (styleRes != 0) {
            context = new ContextThemeWrapper(context, styleRes);
        }

        return LayoutInflater.from(context);
    }

    /**
     * Requires the child to carry MarginLayoutParams; any other params type fails the cast with
     * ClassCastException.
     */
    private int getMeasuredWidthWithMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int getMeasuredHeightWithMargins(View v) {
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        return v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * Inflating with attachToRoot false still lets the parent generate layout params, so holders
     * made for the FrameLayout container get FrameLayout.LayoutParams.
     */
    private ItemHolder createHolder(ViewGroup parent, boolean selected) {
        View view = createInflater(parent, selected).inflate(selected ? adapter.selectedLayoutRes : adapter.itemLayoutRes, parent, false);
        return adapter.createHolder(view, selected);
    }

    /**
     * Relies on the container being a FrameLayout so the cast succeeds and CENTER gravity centres
     * each holder inside it.
     */
    private ItemHolder createCenteredHolder() {
        ItemHolder holder = createHolder(container, false);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.view.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        return holder;
    }

    /**
     * No animation: the holder already showing the item stays current, otherwise the slots swap,
     * then it is reset to full opacity at translation 0 and the other slot is hidden.
     */
    private void jumpTo(Object item) {
        swapHolders(item, null);
        bindHolder(currentHolder, item);
        currentHolder.view.setTranslationX(0);
        currentHolder.view.setAlpha(1);
        nextHolder.view.setVisibility(INVISIBLE);
        transition = null;
    }

    private void onContainerClick(View view) {
        showDialog();
    }

    private void onPreviousClick(View view) {
        selectPrevious();
    }

    private void onNextClick(View view) {
        selectNext();
    }

    /**
     * which is the row within the group, and offset is the sequence index of the group's first
     * item; offset 10 and row 2 select index 12.
     */
    private void onDialogItemClick(long offset, DialogInterface dialog, int which) {
        selectIndex(offset + which, TransitionType.JUMP);
        dialog.dismiss();
    }

    /**
     * Clearing the flag lets the next tap open a dialog again.
     */
    private void onDialogDismiss(DialogInterface d) {
        dialogShowing = false;
    }

    public ItemPicker(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttrs.itemPickerStyle);
    }

    public ItemPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A null interpolator makes ValueAnimator interpolate linearly.
        animator.setInterpolator(null);
        animator.addUpdateListener(this::onAnimatorUpdate);
        animator.addListener(animatorListener);

        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.ItemPicker, defStyleAttr, 0);
        slideDistanceFactor = ta.getFloat(ThemeAttrs.ItemPicker_gapSize, 1.1f);
        @LayoutRes int rootLayoutRes = ta.getResourceId(ThemeAttrs.ItemPicker_rootLayout, LayoutIds.item_picker);
        itemLayoutRes = ta.getResourceId(ThemeAttrs.ItemPicker_itemLayout, 0);
        selectedItemLayoutRes = ta.getResourceId(ThemeAttrs.ItemPicker_selectedItemLayout, 0);
        minWidth = ta.getDimensionPixelSize(ThemeAttrs.ItemPicker_android_minWidth, 0);
        ta.recycle();

        // Lets children draw outside this view's bounds.
        setClipChildren(false);

        // The root layout is inflated only to take its two buttons and its padding; the root
        // itself is never added to this view.
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(context).inflate(rootLayoutRes, this, false);

        // Reporting that it can always scroll horizontally makes parents that query
        // canScrollHorizontally treat horizontal swipes as belonging to the container.
        container = new FrameLayout(context) {
            @Override
            public boolean canScrollHorizontally(int direction) {
                return true;
            }
        };
        // Taps recognised by the listener call performClick, which reaches this click listener and
        // opens the group dialog.
        container.setOnTouchListener(new SwipeTouchListener());
        container.setOnClickListener(this::onContainerClick);

        previousButton = inflated.findViewById(ViewIds.previous);
        // Stays disabled until updateButtons sees a selection with a neighbour on that side.
        previousButton.setEnabled(false);
        previousButton.setOnClickListener(this::onPreviousClick);

        nextButton = inflated.findViewById(ViewIds.next);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this::onNextClick);

        // A view can have only one parent, so the buttons are detached from the inflated root
        // before being added here.
        inflated.removeAllViews();

        addView(container);
        addView(previousButton);
        addView(nextButton);

        // copy the padding of the inflated root layout
        setPadding(inflated.getPaddingLeft(), inflated.getPaddingTop(),
                   inflated.getPaddingRight(), inflated.getPaddingBottom());

        // Layout previews never get an adapter or items, so a placeholder text supplies a sample
        // size.
        if (isInEditMode()) {
            measureSample(context);
        }
    }

    /**
     * Returns the list of items of this picker.
     */
    public ItemSequence getItemList() {
        return items;
    }

    /**
     * Returns the currently selected item or {@code null}, if nothing is selected.
     */
    @Nullable
    public I getSelection() {
        return selection;
    }

    /**
     * Measuring at exactly the rectangle size before layout keeps each child's measured size equal
     * to its laid-out bounds.
     */
    private void layoutInRect(View v, Rect r) {
        v.measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
        v.layout(r.left, r.top, r.right, r.bottom);
    }

    /**
     * Buttons sit at the padded edges, vertically centred, and the container is centred between
     * their outer margins; with width 300, no padding or margins, 40 px buttons and a 100 px
     * sample, the container spans 100 to 200.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int h = bottom - top - paddingTop - paddingBottom;

        // layout the previous button
        MarginLayoutParams previousLp = (MarginLayoutParams) previousButton.getLayoutParams();
        bounds.set(0, 0, previousButton.getMeasuredWidth(), previousButton.getMeasuredHeight());
        bounds.offset(paddingLeft + previousLp.leftMargin, paddingTop + (h - bounds.height()) / 2);
        layoutInRect(previousButton, bounds);

        int leftBorder = bounds.right + previousLp.rightMargin;

        // layout the next button
        MarginLayoutParams nextLp = (MarginLayoutParams) nextButton.getLayoutParams();
        bounds.set(0, 0, nextButton.getMeasuredWidth(), nextButton.getMeasuredHeight());
        bounds.offset(paddingLeft + (right - left - paddingLeft - paddingRight) - bounds.width() - nextLp.rightMargin, paddingTop + (h - bounds.height()) / 2);
        layoutInRect(nextButton, bounds);

        int rightBorder = bounds.left - nextLp.leftMargin;

        bounds.set(0, 0, sampleWidth, sampleHeight);
        bounds.offset(leftBorder + (rightBorder - leftBorder - bounds.width()) / 2, paddingTop + (h - bounds.height()) / 2);
        layoutInRect(container, bounds);

        // Recomputed on every layout so slides follow the container's current width.
        slideDistance = container.getWidth() * slideDistanceFactor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container's own measurement is not used; its size comes from the sample size in
        // onLayout.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Buttons, margins, padding and the sample width laid side by side, raised to minWidth if
        // smaller.
        int width = Math.max(
                getPaddingLeft() + getMeasuredWidthWithMargins(previousButton) + sampleWidth + getMeasuredWidthWithMargins(nextButton) + getPaddingRight(),
                minWidth);
        // Tallest of the two buttons and the sample, plus vertical padding.
        int height = getPaddingTop() + Math.max(Math.max(getMeasuredHeightWithMargins(previousButton), getMeasuredHeightWithMargins(nextButton)), sampleHeight) + getPaddingBottom();

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * The adapter can be set only once and must not be null; holders inflated from it are kept for
     * the life of the view.
     */
    public void setAdapter(@Nullable ItemAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException();
        }
        if (this.adapter != null) {
            throw new IllegalStateException();
        }

        this.adapter = adapter;
    }

    /**
     * Re-evaluates the arrows, which also check isEnabled, and mirrors the state onto the
     * container.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateButtons();
        container.setEnabled(isEnabled());
    }

    /**
     * Changes the list of items being displayed.
     *
     * @param items the list of items
     * @throws NullPointerException if {@code items} is null
     */
    public void setItems(ItemSequence items) {
        // The field is assigned before the validity check so setSelection(null) validates against
        // the new list; that call needs an adapter, otherwise it throws IllegalStateException.
        Objects.requireNonNull(items);
        this.items = items;

        // reset the selection if it's no longer valid
        if (selection != null && items.indexOf(selection) == null) {
            setSelection(null);
        }

        // Set after any reset so the next setSelection remeasures against the new items.
        needsSampleMeasure = true;
        updateButtons();
    }

    /**
     * Changes the list of items being displayed.
     * <p/>
     * The provided list is copied into an immutable list before being processed further.
     *
     * @param items a list of items
     * @see #setItems(ItemSequence)
     */
    public void setItems(Collection<I> items) {
        // The whole copy forms a single group, so tapping opens the dialog whenever the list has
        // two or more items.
        List<I> list = UnmodifiableLists.copyOf(items);
        int size = list.size();

        setItems(new ItemSequence() {
            @Override
            public List getItems() {
                return list;
            }

            @Override
            public boolean isValidIndex(long offset) {
                return SequenceNavigation.hasPrevious(this, offset);
            }

            @Override
            public List getGroupAt(long offset) {
                return list;
            }

            @Override
            public boolean hasItemAt(long offset) {
                return SequenceNavigation.hasNext(this, offset);
            }

            @Override
            public Object getItemAt(long offset) {
                // Out-of-range offsets give null; with 3 items, offset 3 or -1 returns null, and a
                // null item hides its holder during drags.
                return offset < 0 || offset > size - 1 ? null : list.get((int) offset);
            }

            @Override
            public Long indexOf(Object item) {
                // Null for absent items, which setSelection and setItems treat as not in the list.
                int index = list.indexOf(item);
                return index == -1 ? null : Long.valueOf(index);
            }
        });
    }

    /**
     * Changes the list of items being displayed.
     *
     * @param items a list of items
     * @see #setItems(ItemSequence)
     */
    @SafeVarargs
    public final void setItems(I... items) {
        setItems(Arrays.asList(items));
    }

    /**
     * Registers the given selection listener.
     */
    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Changes the current selection, which must be one of the items supplied with {@link #setItems(ItemSequence)}.
     */
    public void setSelection(@Nullable I item) {
        // Both an adapter and items are required, and a non-null item must be in the current
        // sequence.
        if (adapter == null || items == null) {
            throw new IllegalStateException();
        }
        if (item != null && items.indexOf(item) == null) {
            throw new IllegalArgumentException();
        }

        // Holders are created lazily because they need the adapter's layouts.
        if (currentHolder == null) {
            currentHolder = createCenteredHolder();
            nextHolder = createCenteredHolder();
        }

        // measure the items if the item list has changed
        if (needsSampleMeasure) {
            // Runs before the equality check, so a changed list is remeasured even when the
            // selection stays the same.
            measureItems();
            needsSampleMeasure = false;
        }

        if (Objects.equals(selection, item)) {
            return;
        }

        // don't animate the first selection
        setSelectionWithTransition(item, hasShownSelection ? TransitionType.FADE : TransitionType.JUMP);
        hasShownSelection = true;
    }

    /**
     * Unboxes the Long from indexOf, so the selection must be non-null and in the list or this
     * throws NullPointerException; callers check selection first or are reachable only with one.
     */
    private long getSelectionIndex() {
        return items.indexOf(selection);
    }

    private void selectNext() {
        long index = getSelectionIndex();
        // Steps forward only when hasItemAt reports an item after the current index; otherwise the
        // same index is selected again.
        selectIndex(items.hasItemAt(index) ? index + 1 : index, TransitionType.MOVE_LEFT);
    }

    private void selectPrevious() {
        long index = getSelectionIndex();
        // Steps back only when isValidIndex allows it for the current index.
        selectIndex(items.isValidIndex(index) ? index - 1 : index, TransitionType.MOVE_RIGHT);
    }

    private void selectIndex(long index, TransitionType type) {
        // getItemAt may return null for an index outside the sequence, which then becomes the
        // selection.
        Object item = items.getItemAt(index);
        setSelectionWithTransition(item, type);
    }

    private void showDialog() {
        if (dialogShowing || items == null) {
            return;
        }

        // With no selection, the group at index 0 is shown.
        long index = selection == null ? 0 : getSelectionIndex();
        List groupItems = items.getGroupAt(index);
        // A group of zero or one item offers no choice, so no dialog is opened.
        if (groupItems.size() <= 1) {
            return;
        }

        dialogShowing = true;
        // Converts between dialog rows and sequence indices; a group starting at 10 with selection
        // 12 checks row 2.
        long offset = items.indexOf(groupItems.get(0));

        AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return groupItems.size();
            }

            @Override
            public Object getItem(int position) {
                return groupItems.get(position);
            }

            // A recycled view is reused only if its tag is a holder that owns that very view;
            // otherwise a new holder is inflated from selectedLayoutRes and tagged.
            private ItemHolder getOrCreateHolder(View convertView, ViewGroup parent) {
                if (convertView != null) {
                    Object o = convertView.getTag();
                    if (o instanceof ItemHolder) {
                        ItemHolder holder = (ItemHolder) o;
                        if (holder.view == convertView) {
                            return holder;
                        }
                    }
                }

                ItemHolder holder = createHolder(parent, true);
                holder.view.setTag(holder);
                return holder;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemHolder holder = getOrCreateHolder(convertView, parent);
                bindHolderAnimated(holder, getItem(position), true);

                // Marks the row whose sequence index equals the current selection.
                holder.view.setActivated(position + offset == index);

                return holder.view;
            }
        };
        b.setSingleChoiceItems(listAdapter, (int) (index - offset), (d, which) -> onDialogItemClick(offset, d, which));

        AlertDialog dialog = b.create();
        dialog.setOnDismissListener(this::onDialogDismiss);
        dialog.show();
    }

    /**
     * The text view is added to the container so the preview shows it; its unconstrained size
     * becomes the sample size.
     */
    private void measureSample(Context context) {
        TextView textView = new TextView(context);
        textView.setText("[Items]");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(textView);
        textView.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        sampleWidth = textView.getMeasuredWidth();
        sampleHeight = textView.getMeasuredHeight();
        needsSampleMeasure = false;
    }

    /**
     * Before anything is shown, currentHolder is used as the scratch view; afterwards a spare
     * holder is bound so the visible one is not rebound.
     */
    private void measureItems() {
        ItemHolder holder = hasShownSelection ? createCenteredHolder() : currentHolder;
        View view = holder.view;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int wSpec = lp.width;
        int hSpec = lp.height;

        // Positive width and height in the item's layout params are taken directly, with no need
        // to bind every item.
        if (wSpec > 0 && hSpec > 0) {
            setSampleSize(wSpec, hSpec);
            return;
        }

        wSpec = makeChildMeasureSpec(wSpec);
        hSpec = makeChildMeasureSpec(hSpec);

        int width = 0;
        int height = 0;

        // Every item is bound and measured in turn and the largest width and height are kept;
        // widths 80, 120 and 95 give a sample width of 120.
        for (Object item : items.getItems()) {
            bindHolder(holder, item);
            view.measure(wSpec, hSpec);

            width = Math.max(width, view.getMeasuredWidth());
            height = Math.max(height, view.getMeasuredHeight());
        }

        setSampleSize(width, height);
    }

    /**
     * Only positive pixel sizes become EXACTLY; 0 and the negative match_parent and wrap_content
     * constants measure unconstrained.
     */
    private int makeChildMeasureSpec(int size) {
        return size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) : UNSPECIFIED_SPEC;
    }

    private void setSampleSize(int width, int height) {
        sampleWidth = width;
        sampleHeight = height;
        // The sample size feeds onMeasure and onLayout, so a new layout pass is needed.
        requestLayout();
    }

    private void updateButtons() {
        // Each arrow is enabled only when the view is enabled, something is selected and the
        // sequence reports a neighbour on that side.
        previousButton.setEnabled(isEnabled() && selection != null && items.isValidIndex(getSelectionIndex()));
        nextButton.setEnabled(isEnabled() && selection != null && items.hasItemAt(getSelectionIndex()));
    }

    private void setSelectionWithTransition(@Nullable Object item, TransitionType transition) {
        Object prevSelection = selection;

        // The listener runs and the buttons update before the animation starts.
        setSelectionInternal((I) item);
        animateTransition(prevSelection, selection, transition);
    }

    private void setSelectionInternal(@Nullable I item) {
        selection = item;

        if (selectionListener != null) {
            selectionListener.onItemSelected(item);
        }

        updateButtons();
    }

    /**
     * Keeps whichever holder already shows currentItem as current, or whichever shows nextItem as
     * next, so bound views are reused; after sliding A to B, sliding B to C swaps so B's holder
     * becomes current and A's holder is rebound to C.
     */
    private void swapHolders(Object currentItem, Object nextItem) {
        if (currentItem != null && currentItem.equals(currentHolder.item)) {
            return;
        }
        if (nextItem != null && nextItem.equals(nextHolder.item)) {
            return;
        }

        ItemHolder rm = currentHolder;
        currentHolder = nextHolder;
        nextHolder = rm;
    }

    private void bindHolder(ItemHolder holder, Object item) {
        bindHolderAnimated(holder, item, false);
    }

    /**
     * A null item only hides the view and leaves holder.item unchanged, so showing the same item
     * again later skips bindView.
     */
    private void bindHolderAnimated(ItemHolder holder, Object item, boolean animated) {
        if (item == null) {
            holder.view.setVisibility(View.INVISIBLE);
            return;
        }

        holder.view.setVisibility(View.VISIBLE);

        if (!Objects.equals(holder.item, item)) {
            adapter.bindView(holder, item, animated);
            holder.item = item;
        }
    }

    /**
     * position runs 0 to 1; at 0.5 both holders are at 0.5^3 = 0.125 alpha.
     */
    private void fadeHolders(float position) {
        currentHolder.view.setAlpha(fadeInterpolator.getInterpolation(1 - position));
        nextHolder.view.setAlpha(fadeInterpolator.getInterpolation(position));
    }

    /**
     * position is the current holder's translation, and the next holder stays exactly one
     * slideDistance to its right.
     */
    private void slideHolders(float position) {
        currentHolder.view.setTranslationX(position);
        nextHolder.view.setTranslationX(position + slideDistance);

        // Fraction of a full step travelled, capped at 1; with slideDistance 220 and position -110
        // it is 0.5, giving the current holder 0.5^6 ≈ 0.016 alpha.
        float alpha = Math.min(1, Math.abs(position / slideDistance));
        currentHolder.view.setAlpha(slideInterpolator.getInterpolation(1 - alpha));
        nextHolder.view.setAlpha(slideInterpolator.getInterpolation(alpha));
    }

    private void onAnimatorUpdate(ValueAnimator animator) {
        float position = animator.getAnimatedFraction();

        // JUMP and null need no per-frame work.
        if (transition == TransitionType.MOVE_LEFT || transition == TransitionType.MOVE_RIGHT) {
            slideHolders(tween.valueAt(position));
        } else if (transition == TransitionType.FADE) {
            fadeHolders(position);
        }
    }

    private void animateTransition(Object fromItem, Object toItem, TransitionType transition) {
        // Holders join the container on the first transition, after they have been created in
        // setSelection.
        if (container.getChildCount() == 0) {
            container.addView(currentHolder.view);
            container.addView(nextHolder.view);
        }

        // Cancelling clears transition through the listener so the new transition starts from a
        // clean state.
        animator.cancel();

        switch (transition) {
            case MOVE_LEFT:
                // The old item starts in the current slot at 0 and moves one step left, bringing
                // the new item in from the right.
                animateSelection(fromItem, toItem, 0, -slideDistance);
                break;
            case MOVE_RIGHT:
                // The new item is placed in the current slot one step to the left, so both move
                // right until the new item reaches 0.
                animateSelection(toItem, fromItem, -slideDistance, 0);
                break;
            case FADE:
                crossFade(fromItem, toItem);
                break;
            case JUMP:
                jumpTo(toItem);
                break;
            default:
                // Unreachable for the four declared transition types.
                throw new AssertionError();
        }
    }

    private void animateSelection(Object fromItem, Object toItem, float beginTranslationX, float endTranslationX) {
        animateSlide(fromItem, toItem, beginTranslationX, endTranslationX, 250);
    }

    private void animateSlide(Object fromItem, Object toItem, float beginTranslationX, float endTranslationX, long duration) {
        // Equal ends, for example while slideDistance is still 0 before layout, clear transition
        // and return without binding the holders.
        if (beginTranslationX == endTranslationX) {
            transition = null;
            return;
        }

        // Maps the animator's linear fraction to a translation between the two ends;
        // onAnimatorUpdate evaluates it every frame.
        tween = new MotionCurve(beginTranslationX, endTranslationX, 0, 1, 0, 0);
        swapHolders(fromItem, toItem);
        bindHolder(currentHolder, fromItem);
        bindHolder(nextHolder, toItem);
        slideHolders(beginTranslationX);

        // The direction is derived from the translations, so button slides and swipe settles set
        // the same state.
        transition = beginTranslationX < endTranslationX ? TransitionType.MOVE_RIGHT : TransitionType.MOVE_LEFT;

        animator.setDuration(duration);
        animator.start();
    }

    private void crossFade(Object fromItem, Object toItem) {
        swapHolders(fromItem, toItem);
        bindHolder(currentHolder, fromItem);
        currentHolder.view.setTranslationX(0);
        bindHolder(nextHolder, toItem);
        nextHolder.view.setTranslationX(0);
        fadeHolders(0);
        transition = TransitionType.FADE;

        // Fades run for 200 ms, slides for 250 ms from the buttons and 125 ms after a swipe.
        animator.setDuration(200);
        animator.start();
    }

    /**
     * index is the sequence index of the item in the current slot and offset is that holder's
     * translation; together they describe the strip of items under the finger.
     */
    private class SwipeTouchListener implements OnTouchListener {

        /**
         * Time of the previous touch event, used to tell a fling from a slow release.
         */
        private long lastEventTime = -1;
        private long index;
        private long dragStartIndex;
        private float offset;
        private float dragStartOffset;
        private boolean flinging;

        private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                handleDown();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Uses the total distance from the down event rather than the incremental
                // distanceX, so each drag position is recomputed from the drag start.
                drag(e2.getX() - e1.getX());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                handleFling(velocityX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickContainer();
                return true;
            }
        };

        @NonNull
        private final GestureDetectorCompat gestureDetector;

        SwipeTouchListener() {
            gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        }

        private void handleDown() {
            startDrag();
        }

        private void handleFling(float velocityX) {
            // Falls back to snapping after a slow release, on a rightward fling with no item at
            // index, or on a leftward fling with no item after index.
            if (flinging || velocityX >= 0 && getItemAt(index) == null || velocityX < 0 && !items.hasItemAt(index)) {
                snapToNearest();
                return;
            }

            // project the end position of the fling
            float flingDuration = 250 * 0.5f;
            // Projects where the strip would be after 125 ms at the fling speed.
            float endPos = offset + velocityX / 1000f * flingDuration;
            // True when the projection passes half a step left: endPos <= -slideDistance/2. With
            // slideDistance 220, offset -50 and velocity -1000 px/s, endPos is -175, so the next
            // item is chosen.
            boolean right = -endPos >= (endPos + slideDistance);

            animateToNeighbor(right);
        }

        private void drag(float offsetX) {
            // The finger takes over any running animation; the cancel callback clears transition
            // and leaves both holders visible.
            if (animator.isStarted()) {
                animator.cancel();
            }

            clampOffset(offsetX);

            Object item = getItemAt(index);
            Object nextItem = getItemAt(index + 1);

            swapHolders(item, nextItem);
            bindHolder(currentHolder, item);
            bindHolder(nextHolder, nextItem);
            slideHolders(offset);
        }

        /**
         * Rubber band for dragging past either end: (1 - 10^-d) * 0.25, approaching a quarter
         * step; an overshoot of d = 1 step moves only 0.225 of slideDistance.
         */
        private float getDragOffset(float delta) {
            return (float) ((1 - Math.pow(10, -delta)) * 0.25);
        }

        /**
         * Normalises the raw offset so index names the item in the current slot and offset lies
         * between -slideDistance and 0, except past the ends where getDragOffset damps it.
         */
        private void clampOffset(float offsetX) {
            offset = dragStartOffset + offsetX;
            index = dragStartIndex;

            // move one item to the right
            while (offset < -slideDistance && items.hasItemAt(index)) {
                offset += slideDistance;
                index++;
            }

            // limit the last item's offset
            if (offset < 0 && !items.hasItemAt(index)) {
                offset = -getDragOffset(-offset / slideDistance) * slideDistance;
            }

            // move one item to the left
            while (offset > 0 && items.isValidIndex(index)) {
                offset -= slideDistance;
                index--;
            }

            // limit the first item's offset
            if (offset > 0 && !items.isValidIndex(index)) {
                offset = getDragOffset(offset / slideDistance) * slideDistance;
            }
        }

        private void clickContainer() {
            container.performClick();
        }

        /**
         * True once offset is at or past -slideDistance/2; with slideDistance 220, offset -120
         * settles on the next item and -100 returns to the current one.
         */
        private void snapToNearest() {
            // settle on whichever neighbouring item is closer
            boolean right = -offset >= offset + slideDistance;
            animateToNeighbor(right);
        }

        private Object getItemAt(long offset) {
            return items.getItemAt(offset);
        }

        /**
         * Only updates the selection, listener and buttons; the caller runs the slide animation.
         */
        private void selectItem(Object item) {
            if (Objects.equals(selection, item)) {
                return;
            }

            setSelectionInternal((I) item);
        }

        /**
         * Both items stay in their slots; the slide runs from the current offset to -slideDistance
         * for the next item or to 0 for the current one.
         */
        private void animateToNeighbor(boolean next) {
            Object item = getItemAt(index);
            Object nextItem = getItemAt(index + 1);
            if (next) {
                selectItem(nextItem);
                animateSlide(item, nextItem, offset, -slideDistance, 125);
            } else {
                selectItem(item);
                animateSlide(item, nextItem, offset, 0, 125);
            }
        }

        private void startDrag() {
            // After an interrupted animation the selection may be in either slot, so the drag
            // starts from the translation of whichever holder shows it and continues without a
            // jump.
            ItemHolder pickedUpHolder = Objects.equals(currentHolder.item, selection) ?
                    currentHolder :
                    nextHolder;
            dragStartOffset = pickedUpHolder.view.getTranslationX();
            dragStartIndex = getSelectionIndex();
            // Normalises the start position so index and offset are valid before any move event
            // arrives.
            clampOffset(0);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // don't accept gestures while nothing is selected
            if (selection == null) {
                return false;
            }

            int action = event.getActionMasked();
            // Both the end of a gesture and its cancellation settle the strip.
            boolean endSeen = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            long eventTime = event.getEventTime();

            // an up/cancel event arriving at least 40 ms after the previous event suppresses the fling
            flinging = endSeen && eventTime - lastEventTime >= 40;
            lastEventTime = eventTime;

            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }

            // An up or cancel the detector did not consume as a fling or tap, such as the end of a
            // slow drag, snaps to the nearer item.
            if (endSeen) {
                snapToNearest();
            }

            // Every event is consumed while there is a selection, so the gesture stream stays with
            // the container.
            return true;
        }
    }
}
