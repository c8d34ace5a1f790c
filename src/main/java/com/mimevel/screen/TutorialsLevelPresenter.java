/*
 * Lists the tutorials of one difficulty level, given by the "level" argument, in a RecyclerView
 * with 1dp dividers. The adapter keeps the Tutorial constants whose difficulty equals that level,
 * in enum order. Each row's click resolves its tutorial from the adapter position. Before opening
 * that tutorial, the presenter asks the injected parent TutorialsScreen to select the page given
 * by "pageNumber".
 */
package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import app.game.SoundEffects;
import app.game.LayoutIds;
import app.game.ViewIds;

import sudoku.hints.Tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevel.app.AppNavigator;

import decoration.Divider;

import java.util.ArrayList;
import java.util.List;

import app.model.Level;

import app.flow.Presenter;
import app.flow.ViewBinder;

import app.mimevel.util.DisplayUtils;

import logging.LoggerFactory;

final class TutorialsLevelPresenter extends Presenter {
    private static final logging.Logger log4 = LoggerFactory.getLogger("TutorialsLevelPresenter");

    @Inject
    private AppNavigator navigator;

    @Inject
    @Named("ppa:adapterParent")
    private TutorialsScreen tutorialScreens;

    private TutorialsAdapter adapter;

    @Override
    protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
        Context context = getContext();

        // Add adapter to the list view
        adapter = new TutorialsAdapter(context, getLevel());
        RecyclerView listView = (RecyclerView) view.findView(ViewIds.tutorialList);
        // Fixed size tells RecyclerView that content changes do not alter the list's own size. The
        // adapter's items never change after construction.
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setItemAnimator(new DefaultItemAnimator());

        // Add dividers
        int dividerWidth = DisplayUtils.dpToPixelsRounded(context, 1);
        // The 1dp divider is converted to pixels, so a display with density 3 gets 3 pixels.
        listView.addItemDecoration(new Divider(dividerWidth, ScreenUtils.getDividerDrawable(context)));

        // Add layout manager
        listView.setLayoutManager(new LinearLayoutManager(context));
    }

    private Level getLevel() {
        return (Level) getArgs().getSerializable("level");
    }

    private int getPageNumber() {
        return getArgs().getInt("pageNumber");
    }

    private void openTutorialScreen(Tutorial tutorial) {
        log4.info("Opening tutorial screen...");
        tutorialScreens.selectPage(getPageNumber());
        navigator.openTutorial(tutorial);
    }

    private final class TutorialViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;

        public TutorialViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(ViewIds.tutorialTitle);
            subtitleView = (TextView) view.findViewById(ViewIds.tutorialSubtitle);

            view.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            if (!isAttached())
                return;

            int position = getBindingAdapterPosition();
            // -1: the holder has no adapter position
            if (position == -1)
                return;

            // The click sound plays only once the position is valid, just before the tutorial
            // opens.
            SoundEffects.sendButtonClick();
            openTutorialScreen(adapter.getTutorial(position));
        }
    }

    private final class TutorialsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final Tutorial[] tutorials;

        private LayoutInflater inflater;

        /**
         * Matches every Tutorial constant by exact difficulty and keeps enum order. A level with
         * no tutorials gives an empty list, so the list shows no rows.
         */
        public TutorialsAdapter(Context context, Level level) {
            this.context = context;

            List<Tutorial> list = new ArrayList<>();
            for (Tutorial t : Tutorial.values()) {
                if (t.getDifficulty() == level) {
                    list.add(t);
                }
            }
            tutorials = list.toArray(new Tutorial[0]);
        }

        /**
         * Creates the inflater once, from the first parent's context, and reuses it for all later
         * rows.
         */
        private LayoutInflater getInflater(ViewGroup parent) {
            if (inflater == null)
                inflater = LayoutInflater.from(parent.getContext());
            return inflater;
        }

        public Tutorial getTutorial(int position) {
            return tutorials[position];
        }

        /**
         * The subtitle is hidden first on every bind, because recycled holders may still show an
         * earlier row's subtitle. It is shown in brackets only when getPriority() is a non-zero
         * resource id whose text differs from the title. For example, "B" under the title "A"
         * shows as "[B]", while a subtitle equal to the title stays hidden.
         */
        public void bindTutorial(TutorialViewHolder holder, int position) {
            Tutorial tutorial = tutorials[position];
            Resources resources = context.getResources();

            String title = resources.getString(tutorial.getCount());
            holder.titleView.setText(title);

            holder.subtitleView.setVisibility(View.GONE);
            int descriptionResId = tutorial.getPriority();
            if (descriptionResId != 0) {
                String subtitle = resources.getString(descriptionResId);
                if (!title.equals(subtitle)) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("[" + subtitle + "]");
                }
            }
        }

        @Override
        public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getInflater(parent).inflate(LayoutIds.tutorialListItem, parent, false);
            return new TutorialViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return tutorials.length;
        }

        /**
         * The adapter is typed with the base ViewHolder, so this cast relies on onCreateViewHolder
         * creating only TutorialViewHolder instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTutorial((TutorialViewHolder) holder, position);
        }
    }
}
