package com.mimevel.screen;

import app.screen.LazyLocation;
import app.mimevel.storage.PuzzleId;

public final class PuzzleIdScreen extends LazyLocation {
    public PuzzleIdScreen(PuzzleId puzzleId) {
        // Opens DeleteGameDialog with the id passed as "puzzleId".
        super(DeleteGameDialog::new);
        put("puzzleId", puzzleId);
    }
}
