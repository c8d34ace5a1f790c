/*
 * Dialog location that opens a notice dialog and passes the given PuzzleOption as the serializable
 * "notice" argument.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;
import app.game.PuzzleOption;

public final class NoticeScreen extends LazyLocation {
  public NoticeScreen(PuzzleOption notice) {
    super(NoticeDialog::new);
    putSerializable("notice", notice);
  }
}
