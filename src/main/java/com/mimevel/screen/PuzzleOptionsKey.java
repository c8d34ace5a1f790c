/*
 * Location for the puzzle options dialog, built lazily, which passes the puzzle id, name and game
 * status under named keys.
 */
package com.mimevel.screen;

import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleId;

import app.screen.LazyLocation;

public final class PuzzleOptionsKey extends LazyLocation {
    protected PuzzleOptionsKey(PuzzleId puzzleId, String puzzleName, GameInfo.Status status) {
        super(PuzzleOptionsDialogFragment::new);
        put("puzzleId", puzzleId);
        put("puzzleName", puzzleName);
        put("status", status);
    }
}
