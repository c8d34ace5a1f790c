/*
 * Item adapter that shows TimeFrame values in an ItemPicker. The base class receives separate
 * layouts for normal and selected items, createHolder wraps each view in a TimeFrameHolder, and
 * bindView casts the generic holder and item before setting the frame's label.
 */
package com.mimevel.screen.stats;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mimevel.widget.ItemPicker;

import app.game.LayoutIds;
import app.game.ViewIds;

final class TimeFramePicker extends ItemPicker.ItemAdapter {

    private final Context context;

    public TimeFramePicker(Context context) {
        super(LayoutIds.time_frame_item, LayoutIds.time_frame_item_selected);
        this.context = context;
    }

    @Override
    public void bindView(ItemPicker.ItemHolder holder, Object item, boolean selected) {
        bindItem((TimeFrameHolder) holder, (TimeFrame) item, selected);
    }

    /**
     * The text comes from TimeFrame.getLabel, so it depends on the frame's scope, its locale and
     * the current year; the selected flag is not used here.
     */
    public void bindItem(TimeFrameHolder holder, TimeFrame item, boolean selected) {
        holder.label.setText(item.getLabel(context));
    }

    @Override
    public TimeFrameHolder createHolder(View view, boolean selected) {
        return new TimeFrameHolder(view);
    }

    public static final class TimeFrameHolder extends ItemPicker.ItemHolder {
        public final TextView label;

        public TimeFrameHolder(View view) {
            super(view);
            // Looks up the label view once per holder, so binding only sets its text.
            this.label = (TextView) view.findViewById(ViewIds.label);
        }
    }
}
