/*
 * Tallies the solving times of solved games at three levels at once: over all games, per game
 * variant, and per variant and level. accept is called once per solved game. It adds the game's
 * timer value to each tally and creates the map or SolvingTimes entry the first time a variant or
 * level appears. getPuzzles sorts the variants on its first call and caches that list. Call it
 * only after every game has been accepted, because later accepts do not change the cached order.
 */
package com.mimevel.screen.stats;

import app.game.GameVariant;
import java.util.Objects;
import app.model.SudokuVariant;
import app.model.Level;
import app.mimevel.storage.GameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/* package */ final class SolvingStatsCollector implements SolvedPuzzleConsumer {

    /**
     * Its key set is exactly the set of variants that getPuzzles sorts.
     */
    private final Map<GameVariant, Map<Level, SolvingTimes>> statsByPuzzleAndLevel;
    private final Map<GameVariant, SolvingTimes> statsByPuzzle;
    private final SolvingTimes overall;

    private List<GameVariant> sortedPuzzles;

    public SolvingStatsCollector() {
        overall = new SolvingTimes();
        statsByPuzzle = new HashMap<>();
        statsByPuzzleAndLevel = new HashMap<>();
    }

    private List<GameVariant> sortPuzzles() {
        List<GameVariant> puzzles = new ArrayList<>(statsByPuzzleAndLevel.keySet());
        puzzles.sort(this::comparePuzzles);
        return Collections.unmodifiableList(puzzles);
    }

    private int comparePuzzles(GameVariant a, GameVariant b) {
        // Both lookups succeed for any key from statsByPuzzleAndLevel, because accept fills both
        // maps for the same variant.
        SolvingTimes statsA = Objects.requireNonNull(statsByPuzzle.get(a));
        SolvingTimes statsB = Objects.requireNonNull(statsByPuzzle.get(b));

        // The result is negated so that more solves sort first, e.g. a variant with 5 solves comes
        // before one with 2.
        int diff = Long.compare(statsA.getCount(), statsB.getCount());
        if (diff != 0) {
            return -diff;
        }

        SudokuVariant vA = a.getPuzzleType();
        SudokuVariant vB = b.getPuzzleType();

        // On equal counts, non-jigsaw variants come before jigsaw ones (false sorts before true).
        // After that, ties fall back to the variant's own compareTo order.
        diff = Boolean.compare(vA.isJigsaw(), vB.isJigsaw());
        if (diff == 0) {
            diff = vA.compareTo(vB);
        }

        return diff;
    }

    private static SolvingTimes createPuzzleStats() {
        return new SolvingTimes();
    }

    private static Map<Level, SolvingTimes> createLevelMap() {
        return new HashMap<>();
    }

    private static SolvingTimes createLevelStats() {
        return new SolvingTimes();
    }

    @Override
    public void accept(GameInfo gameInfo, GameVariant variant, Level level) {
        long timerValue = gameInfo.getTimerValue();

        overall.addTime(timerValue);

        statsByPuzzle.computeIfAbsent(variant, x -> createPuzzleStats()).addTime(timerValue);

        statsByPuzzleAndLevel
                .computeIfAbsent(variant, x -> createLevelMap())
                .computeIfAbsent(level, x -> createLevelStats())
                .addTime(timerValue);
    }

    public List<GameVariant> getPuzzles() {
        if (sortedPuzzles == null) {
            sortedPuzzles = sortPuzzles();
        }

        return sortedPuzzles;
    }

    public List<Level> getLevels(GameVariant variant) {
        Map<Level, SolvingTimes> levelMap = statsByPuzzleAndLevel.get(variant);
        // A variant with no solved games gives an empty list rather than null.
        Set<Level> levels = levelMap == null ? null : levelMap.keySet();
        if (levels == null) {
            return Collections.emptyList();
        }

        List<Level> result = new ArrayList<>(levels);
        // Levels sort in their enum declaration order.
        result.sort(Enum::compareTo);
        return result;
    }

    public SolvingTimes getOverall() {
        return overall;
    }

    public SolvingTimes getPuzzleStats(GameVariant variant) {
        // Returns null for a variant with no solved games. getLevelStats also returns null for an
        // unknown variant or level.
        return statsByPuzzle.get(variant);
    }

    public SolvingTimes getLevelStats(GameVariant variant, Level level) {
        Map<Level, SolvingTimes> levelMap = statsByPuzzleAndLevel.get(variant);
        return levelMap == null ? null : levelMap.get(level);
    }
}
