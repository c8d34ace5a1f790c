/*
 * Base for screens built around a RecyclerView, with optional progress bar, empty text, content
 * wrapper and swipe-refresh layout. onBindView looks these views up, falls back to the
 * RecyclerView as the content view, and installs the subclass adapter after configureRecyclerView.
 * onDetachView drops every view reference. Changes to the loading and empty states toggle
 * visibility between these views and throw IllegalStateException while detached.
 */
package com.mimevel.screen;

import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RecyclerViewScreen extends Presenter {

  private RecyclerView recyclerView;

  private ProgressBar progressBar;
  private TextView emptyView;
  private View contentView;
  private SwipeRefreshLayout refreshLayout;

  /**
   * Starts as true, so a first setLoadingState(true) does nothing and leaves the views as the
   * layout declares them.
   */
  private boolean loaded = true;

  protected abstract RecyclerView.Adapter<?> createAdapter();
  protected abstract void configureRecyclerView(RecyclerView recyclerView);

  protected SwipeRefreshLayout getRefreshLayout() {
    return refreshLayout;
  }

  /**
   * Throws while detached; a layout with no empty view ignores the text.
   */
  public void setEmptyText(CharSequence text) {
    if (!isAttached()) {
      throw new IllegalStateException();
    }

    if (emptyView != null) {
      emptyView.setText(text);
    }
  }

  /**
   * Always switches without animation; the animated path in updateLoadingState is not reached from
   * here.
   */
  public void setLoadingState(boolean loaded) {
    updateLoadingState(loaded, false);
  }

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    progressBar = (ProgressBar) binder.findView(ViewIds.s1);
    emptyView = (TextView) binder.findView(ViewIds.r1);
    recyclerView = (RecyclerView) binder.findView(ViewIds.t1);
    contentView = binder.findView(ViewIds.q1);
    refreshLayout = (SwipeRefreshLayout) binder.findView(ViewIds.u1);

    // Without the q1 wrapper, the RecyclerView itself is the view that is shown or hidden while
    // loading.
    if (contentView == null) {
      contentView = recyclerView;
    }

    if (recyclerView == null) {
      throw new IllegalStateException();
    }

    RecyclerView.Adapter<?> adapter = createAdapter();
    // The subclass configures the RecyclerView before the adapter is attached.
    configureRecyclerView(recyclerView);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onDetachView(ViewBinder binder) {
    recyclerView = null;
    progressBar = null;
    emptyView = null;
    contentView = null;
    refreshLayout = null;
  }

  protected void setEmptyViewVisible(boolean shown) {
    if (!isAttached()) {
      throw new IllegalStateException();
    }

    if (emptyView == null) {
      return;
    }

    // INVISIBLE rather than GONE keeps both views' layout space while they swap.
    emptyView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    recyclerView.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
  }

  private void updateLoadingState(boolean loaded, boolean animate) {
    if (!isAttached()) {
      throw new IllegalStateException();
    }

    // Unlike the empty view, the progress bar is required once the loading state is changed.
    if (progressBar == null) {
      throw new IllegalStateException();
    }

    // A repeated call with the same value returns before any view is touched.
    if (this.loaded == loaded) {
      return;
    }

    this.loaded = loaded;

    if (animate) {
      // When loaded, the content fades in and the progress bar fades out; when loading, the
      // reverse happens.
      contentView.startAnimation(
          AnimationUtils.loadAnimation(getContext(), loaded ? android.R.anim.fade_in : android.R.anim.fade_out));
      progressBar.startAnimation(
          AnimationUtils.loadAnimation(getContext(), loaded ? android.R.anim.fade_out : android.R.anim.fade_in));
    } else {
      contentView.clearAnimation();
      progressBar.clearAnimation();
    }

    // GONE takes the hidden view out of layout, unlike the INVISIBLE used for the empty view.
    contentView.setVisibility(loaded ? View.VISIBLE : View.GONE);
    progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
  }

}
