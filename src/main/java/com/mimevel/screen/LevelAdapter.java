/*
 * Shows each Level from the given list in a LevelView, with an optional grid-size label. Rows come
 * from LevelViewHolder, which caches its views in the row's tag. bindView fills both row layouts
 * the same way.
 */
package com.mimevel.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevel.widget.LevelView;

import app.game.LayoutIds;
import app.game.PuzzleLabels;
import app.game.ViewIds;
import app.model.Level;
import app.mimevel.util.DisplayUtils;

import java.util.List;

/**
 * Lists levels. The closed view and the drop-down rows use different layouts from the
 * same list.
 */
final class LevelAdapter extends BaseAdapter {
    /**
     * One less than the number of Level constants. It is passed to LevelView as the maximum
     * level.
     */
    private static final int levelCount = Level.values().length - 1;
    private final LayoutInflater inflater;
    private final List levels;
    /**
     * Applies only to the closed view; drop-down rows always show labels.
     */
    private boolean showLabels;

    private static final class LevelViewHolder {
        private final int layoutId;
        public final LevelView levelView;
        public final TextView labelView;
        public final View view;

        /**
         * convertView is reused only when its tag is a holder built for the same layout id,
         * because closed and drop-down rows can be handed each other's views; otherwise a fresh
         * row is inflated.
         */
        public static LevelViewHolder from(View view, ViewGroup parent,
                                           LayoutInflater inflater, int layoutId) {
            if (view != null) {
                Object tag = view.getTag();
                if (tag instanceof LevelViewHolder) {
                    LevelViewHolder holder = (LevelViewHolder) tag;
                    if (holder.layoutId == layoutId) {
                        return holder;
                    }
                }
            }
            // attachToRoot is false because the adapter view adds the row itself.
            view = inflater.inflate(layoutId, parent, /* attachToRoot = */ false);
            return new LevelViewHolder(view, layoutId);
        }

        public LevelViewHolder(View view, int layoutId) {
            (this.view = view).setTag(this);
            this.layoutId = layoutId;
            levelView = (LevelView) view.findViewById(ViewIds.LEVEL_VIEW);
            // A layout may lack the label view, so bindView checks it for null.
            labelView = (TextView) view.findViewById(ViewIds.LEVEL_LABEL);
        }

    }

    public LevelAdapter(Context context, List levels) {
        this.levels = levels;
        inflater = LayoutInflater.from(context);
    }

    private View bindView(LevelViewHolder holder, Level level, boolean showLabels) {
        // CUSTOM shows as level 0, and every other level as its ordinal plus one, so the constant
        // with ordinal 2 shows as 3 out of levelCount.
        int levelNum = level == Level.CUSTOM ? 0 : level.ordinal() + 1;
        holder.levelView.setLevel(levelNum, levelCount);

        TextView labelView = holder.labelView;
        if (labelView != null) {
            labelView.setText(PuzzleLabels.gridSizeLabel(labelView.getContext(), level));
            labelView.setVisibility(showLabels ? View.VISIBLE : View.GONE);
        }

        return holder.view;
    }

    public int getCount() {
        return levels.size();
    }

    public Level getItem(int position) {
        return (Level) levels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LevelViewHolder holder = LevelViewHolder.from(convertView, parent, inflater,
                LayoutIds.LEVEL_ITEM);
        return bindView(holder, getItem(position), showLabels);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LevelViewHolder holder = LevelViewHolder.from(convertView, parent, inflater,
                LayoutIds.LEVEL_DROPDOWN_ITEM);
        return bindView(holder, getItem(position), true);
    }

    public LevelAdapter setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        return this;
    }

    public LevelAdapter configureForWidth(Context context, int desiredMinWidth) {
        // Labels show when the screen is at least desiredMinWidth dp wide; for example, 360 dp
        // against a minimum of 400 hides them.
        return setShowLabels(DisplayUtils.screenWidthDp(context) >= desiredMinWidth);
    }
}
