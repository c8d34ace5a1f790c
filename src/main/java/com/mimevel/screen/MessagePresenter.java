package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.flow.Presenter;
import app.flow.ViewBinder;
import app.game.ViewIds;

/**
 * Two-button message shown over a game; both buttons and the back key hand control to the master
 * GamePresenter.
 */
public class MessagePresenter extends Presenter {

  /**
   * The master game presenter instance.
   */
  @Inject
  @Named("md:masterPresenter")
  private GamePresenter masterPresenter;

  /**
   * Called when the first button is clicked.
   */
  private void onFirstClicked() {
    masterPresenter.onLeaveGame2();
  }

  /**
   * Called when the second button is clicked.
   */
  private void onSecondClicked() {
    masterPresenter.onResumeGame2();
  }

  /**
   * Sets the text on the given text view, hiding it if text equals to
   * {@code null}.
   * 
   * @param id ID of the target text view
   * @param text text to set ({@code null} to hide)
   */
  private void setTextOrHide(ViewBinder view, int id, String text) {
    TextView tv = (TextView) view.findView(id);
    // GONE also removes the view from layout, so an absent message leaves no empty gap.
    if (text == null) {
      tv.setVisibility(View.GONE);
    } else {
      tv.setText(text);
    }
  }

  @Override
  protected void onBindView(ViewBinder view, Bundle savedInstanceState) {
    // A missing "message" argument yields null, which hides the message view.
    String message = getArgs().getString("message");
    setTextOrHide(view, ViewIds.message, message);

    MessagePresenter self = this;
    view.setClickListener(ViewIds.firstButton, () -> self.onFirstClicked());
    view.setClickListener(ViewIds.secondButton, () -> self.onSecondClicked());
  }

  @Override
  protected Object onCustomEvent(Object event) {
    // Back behaves like the second button and resumes the game; returning true marks the event as
    // handled.
    if (event == ScreenKeys.BACK_PRESSED) {
      masterPresenter.onResumeGame2();
      return true;
    } else {
      return false;
    }
  }
}
