/*
 * Holds one row of a game list: the stored game info, an optional puzzle description and a
 * creation time. It also takes an id from a process-wide counter, so each instance gets a distinct
 * value even when two rows refer to the same game.
 */
package com.mimevel.screen;

import java.time.Instant;
import java.util.Objects;

import app.puzzle.PuzzleInfo;
import app.mimevel.storage.GameInfo;
import app.mimevel.storage.PuzzleId;

import java.util.concurrent.atomic.AtomicLong;

final class GameListItem {
    /**
     * Shared by all instances; getAndIncrement is atomic, so ids stay distinct across threads,
     * counting up from zero.
     */
    private final static AtomicLong idCounter = new AtomicLong();

    private final long uniqueId = idCounter.getAndIncrement();
    private final GameInfo gameInfo;
    private final PuzzleInfo puzzleName;
    private final Instant dateCreated;

    public GameListItem(GameInfo gameInfo) {
        // Uses a null puzzle description and Instant.EPOCH as the creation time.
        this(gameInfo, null, Instant.EPOCH);
    }

    public GameListItem(GameInfo gameInfo, PuzzleInfo puzzleName, Instant dateCreated) {
        this.gameInfo = gameInfo;
        this.puzzleName = puzzleName;
        // A null creation time throws NullPointerException, while puzzleName may be null.
        this.dateCreated = Objects.requireNonNull(dateCreated);
    }

    public GameListItem(PuzzleId puzzleId, PuzzleInfo puzzleName, Instant dateCreated) {
        // Builds an empty GameInfo from the id instead of taking a stored one.
        this.gameInfo = GameInfo.createEmpty(puzzleId);
        this.puzzleName = puzzleName;
        this.dateCreated = Objects.requireNonNull(dateCreated);
    }

    public Instant getDateCreated() {
        return dateCreated;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public long getId() {
        return uniqueId;
    }

    public PuzzleId getGameId() {
        return gameInfo.getPuzzleId();
    }

    public PuzzleInfo getPuzzleName() {
        return puzzleName;
    }

    public boolean isInProgress() {
        // True only when the game is neither not started nor solved.
        return !gameInfo.isNotStarted() && !gameInfo.isSolved();
    }

    public boolean isSolved() {
        return gameInfo.isNotStarted();
    }

    public boolean isAbandoned() {
        return gameInfo.isSolved();
    }

    @Override
    public String toString() {
        return "GameListItem{" +
                "gameInfo=" + gameInfo +
                ", puzzleName=" + puzzleName +
                ", dateCreated=" + dateCreated +
                '}';
    }
}
