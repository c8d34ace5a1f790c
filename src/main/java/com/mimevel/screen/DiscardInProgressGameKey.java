package com.mimevel.screen;

import app.screen.LazyLocation;
import app.mimevel.storage.PuzzleId;

public final class DiscardInProgressGameKey extends LazyLocation {
    public DiscardInProgressGameKey(PuzzleId puzzleId) {
        // Opens DiscardInProgressGameDialog with the id passed as "puzzleId".
        super(DiscardInProgressGameDialog::new);
        put("puzzleId", puzzleId);
    }
}
