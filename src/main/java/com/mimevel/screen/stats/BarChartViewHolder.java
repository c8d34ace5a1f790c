/*
 * Holds the title, total, maximum and bar chart views of one summary card shown in the statistics
 * list. create inflates stats_bar_chart_item with attachToRoot false, because the RecyclerView
 * adds the item view to the parent itself. It then sets the chart's format locale, so each holder
 * is ready for binding when it is returned.
 */
package com.mimevel.screen.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.game.LayoutIds;
import app.game.ViewIds;

import com.mimevel.charts.BarChart;

import java.util.Locale;

final class BarChartViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView totalText;
    public final TextView maxText;
    public final BarChart chart;

    public BarChartViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(ViewIds.title);
        this.totalText = (TextView) itemView.findViewById(ViewIds.total_text);
        this.maxText = (TextView) itemView.findViewById(ViewIds.max_text);
        this.chart = (BarChart) itemView.findViewById(ViewIds.chart);
    }

    public static BarChartViewHolder create(ViewGroup parent, Locale locale) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.stats_bar_chart_item, parent, false);
        BarChartViewHolder holder = new BarChartViewHolder(itemView);
        holder.chart.setFormatLocale(locale);
        return holder;
    }
}
