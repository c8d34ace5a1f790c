/*
 * Holds the child views of one statistics row so a RecyclerView adapter can fill them without
 * looking them up again. create inflates the statisticsItem layout against its parent. The
 * constructor then finds each child by id. When a BoardPainter is given, it themes the puzzle
 * preview with it; when none is given, it hides the preview.
 */
package com.mimevel.screen.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevel.widget.MimevelPuzzleView;
import com.mimevel.widget.SolvingTimesDetailsView;

import app.game.LayoutIds;
import app.game.ViewIds;
import app.render.BoardPainter;

/* package */ final class PuzzleStatsViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final View detailsContainer;
    public final SolvingTimesDetailsView detailsView;

    public final MimevelPuzzleView puzzleView;
    public final TextView solvedText;
    public final TextView fastestTimeText;
    public final TextView averageTimeText;
    public final TextView bestTimeText;
    public final View divider;

    public PuzzleStatsViewHolder(View itemView, BoardPainter boardPainter) {
        super(itemView);

        title = itemView.findViewById(ViewIds.title);
        detailsContainer = itemView.findViewById(ViewIds.detailsContainer);

        puzzleView = itemView.findViewById(ViewIds.puzzleView);

        solvedText = itemView.findViewById(ViewIds.statsSolvedCount);
        bestTimeText = itemView.findViewById(ViewIds.statsBestTime);
        averageTimeText = itemView.findViewById(ViewIds.statsAverageTime);
        fastestTimeText = itemView.findViewById(ViewIds.fastestTime);

        divider = itemView.findViewById(ViewIds.divider);
        detailsView = itemView.findViewById(ViewIds.solvingTimesDetails);

        // A null painter means the row has no board preview. GONE also gives up the preview's
        // layout space, which INVISIBLE would keep.
        if (boardPainter == null) {
            puzzleView.setVisibility(View.GONE);
        } else {
            puzzleView.setTheme(boardPainter);
        }
    }

    public static PuzzleStatsViewHolder create(ViewGroup parent, BoardPainter boardPainter) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is still
        // passed so the layout params of the XML root are applied.
        View view = LayoutInflater.from(context).inflate(LayoutIds.statisticsItem, parent, false);
        return new PuzzleStatsViewHolder(view, boardPainter);
    }
}
