/*
 * Shows one bar chart card for the selected time frame. It sums the per-bar solve counts into a
 * total, takes the largest count as a maximum, and charts every bar of the frame's range. It has
 * exactly one item once a result has been set through the base adapter's setResult, and none
 * before that. It uses the presenter to format its strings.
 */
package com.mimevel.screen.stats;

import app.game.ResourceIds;
import app.text.HtmlText;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

class SummaryAdapter extends TimeFramePresenter.StatisticsAdapter {

    final TimeFramePresenter presenter;
    final Locale locale;

    SummaryAdapter(TimeFramePresenter presenter, Locale locale) {
        this.presenter = presenter;
        this.locale = locale;
    }

    @Override
    public BarChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BarChartViewHolder.create(parent, locale);
    }

    private static int unboxForSum(Integer value) {
        return value;
    }

    private static int unboxForMax(Integer value) {
        return value;
    }

    public void bindSummary(BarChartViewHolder holder, int position) {
        TimeFrame timeFrame = result.timeFrame;
        Map<Integer, Integer> puzzleCounts = result.puzzleCounts;

        holder.title.setText(ResourceIds.stats_summary_title);

        Collection<Integer> counts = puzzleCounts.values();

        // With the counts {bar 0: 2, bar 3: 5}, the total is 7 and the maximum is 5.
        int total = counts.stream().mapToInt(SummaryAdapter::unboxForSum).sum();
        holder.totalText.setText(HtmlText.fromHtml(presenter.getFormattedString(ResourceIds.stats_total_format, total)));

        // orElse(0) covers an empty map, which happens when no game was solved in the frame.
        int max = counts.stream().mapToInt(SummaryAdapter::unboxForMax).max().orElse(0);
        holder.maxText.setText(HtmlText.fromHtml(presenter.getFormattedString(ResourceIds.stats_max_format, max)));

        // The range comes from the frame, so bars that have no solves get a value through
        // getOrDefault and show 0 rather than being left out.
        holder.chart.setData(
                timeFrame.createChartRange(puzzleCounts.keySet()),
                new TimeFrameLabeler(timeFrame),
                key -> puzzleCounts.getOrDefault(key, 0)
        );
    }

    @Override
    public int getItemCount() {
        return result != null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSummary((BarChartViewHolder) holder, position);
    }
}
