/*
 * Dialog location for entering a name, carrying a default name and a selection range within it.
 * The one-argument form selects the whole default; for example, "Game" gives 0 to 4.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class NameInputKey extends LazyLocation {
  public NameInputKey(String defaultName) {
    this(defaultName, 0, defaultName.length());
  }

  public NameInputKey(String defaultName, int selectionStart, int selectionEnd) {
    super(NameInputDialogPresenter::new);
    putString("defaultName", defaultName);
    putInt("selectionStart", selectionStart);
    putInt("selectionEnd", selectionEnd);
  }
}
