/*
 * Holds the title and pie chart views of one statistics card. create inflates stats_pie_chart_item
 * without attaching it to the parent. It gives the chart a format locale and a colour offset, so
 * two cards built from the same layout can start at different colours.
 */
package com.mimevel.screen.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.game.LayoutIds;
import app.game.ViewIds;

import com.mimevel.charts.PieChart;

import java.util.Locale;

final class PieChartViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final PieChart chart;

    public PieChartViewHolder(View itemView) {
        super(itemView);
        this.title = (TextView) itemView.findViewById(ViewIds.title);
        this.chart = (PieChart) itemView.findViewById(ViewIds.chart);
    }

    public static PieChartViewHolder create(ViewGroup parent, Locale locale, int offset) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(LayoutIds.stats_pie_chart_item, parent, false);
        PieChartViewHolder holder = new PieChartViewHolder(itemView);
        holder.chart.setFormatLocale(locale);
        holder.chart.setColorOffset(offset);
        return holder;
    }
}
