package com.mimevel.screen;

import app.screen.LazyLocation;
import app.mimevel.storage.PuzzleId;

/**
 * Location that passes the given puzzle id.
 */
public final class RestartAbandonedGameKey extends LazyLocation {
  /**
   * The puzzle id goes under "puzzleId"; whoever reads the arguments must use the same key.
   */
  public RestartAbandonedGameKey(PuzzleId puzzleId) {
    super(RestartAbandonedGameDialog::new);
    putParcelable("puzzleId", puzzleId);
  }
}
