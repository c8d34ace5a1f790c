/*
 * Enumerates solver techniques, each with a difficulty, a one-character code and a display label.
 * Static methods build fresh EnumSets of techniques for callers, and techniquesFor picks a
 * cumulative set by level. Class initialization checks that no two constants share a code and
 * fails if any do.
 */
package app.explanation;

import app.model.Difficulty;
import app.model.Level;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * A list of all known Sudoku solver techniques.
 */
public enum Technique {
    /**
     * Codes are compared as chars, so case matters: 'p' and 'P' are distinct codes here.
     */
    FULL_HOUSE(Difficulty.VERY_EASY, 'F', "Full House"),
    HIDDEN_SINGLE_BLOCK(Difficulty.VERY_EASY, 'B', "Hidden Single Block"),
    HIDDEN_SINGLE(Difficulty.EASY, 'H', "Hidden Single"),
    NAKED_SINGLE(Difficulty.MODERATE, 'N', "Naked Single"),
    INTERSECTION_POINTING(Difficulty.MODERATE, 'I', "Intersection (Pointing)"),
    PAIR(Difficulty.MODERATE, 'P', "Pair"),
    INTERSECTION_CLAIMING(Difficulty.CHALLENGING, 'C', "Intersection (Claiming)"),
    TRIPLE(Difficulty.CHALLENGING, 'T', "Triple"),
    HIDDEN_PAIR(Difficulty.CHALLENGING, 'p', "Hidden Pair"),
    X_WING(Difficulty.CHALLENGING, 'W', "X-Wing"),
    SIMPLE_COLORS_2(Difficulty.CHALLENGING, '2', "Simple Colors 2"),
    SIMPLE_COLORS_4(Difficulty.TRICKY, '4', "Simple Colors 4"),
    QUAD(Difficulty.TRICKY, 'Q', "Quad"),
    XY_WING(Difficulty.TRICKY, 'Y', "XY-Wing"),
    COMMON_VICTIMS(Difficulty.TRICKY, 'v', "Common Victims"),
    SWORDFISH(Difficulty.TRICKY, 'S', "Swordfish"),
    HIDDEN_TRIPLE(Difficulty.HARD, 't', "Hidden Triple"),
    SIMPLE_COLORS_6(Difficulty.HARD, '6', "Simple Colors 6"),
    W_WING(Difficulty.HARD, 'u', "W-Wing"),
    JELLYFISH(Difficulty.HARD, 'J', "Jellyfish"),
    FINNED_X_WING(Difficulty.HARD, 'w', "Finned X-Wing"),
    XYZ_WING(Difficulty.HARD, 'z', "XYZ-Wing"),
    X_CHAIN_4(Difficulty.HARD, 'x', "X-Chain 4"),
    HIDDEN_QUAD(Difficulty.VERY_HARD, 'q', "Hidden Quad"),
    SASHIMI_X_WING(Difficulty.VERY_HARD, 'h', "Sashimi X-Wing"),
    XY_CHAIN_4(Difficulty.VERY_HARD, 'l', "XY-Chain 4"),
    SIMPLE_COLORS_8(Difficulty.VERY_HARD, '8', "Simple Colors 8"),
    FINNED_SWORDFISH(Difficulty.VERY_HARD, 's', "Finned Swordfish"),
    X_CHAIN_6(Difficulty.VERY_HARD, 'X', "X-Chain 6"),
    SASHIMI_SWORDFISH(Difficulty.EXTREME, 'i', "Sashimi Swordfish"),
    FINNED_JELLYFISH(Difficulty.EXTREME, 'j', "Finned Jellyfish"),
    SASHIMI_JELLYFISH(Difficulty.EXTREME, 'm', "Sashimi Jellyfish"),
    XY_CHAIN_6(Difficulty.EXTREME, 'L', "XY-Chain 6");

    private final Difficulty difficulty;
    private final char code;
    private final String label;
    /**
     * Filled by the static block after all constants exist; an enum constructor cannot refer to
     * this non-constant static field.
     */
    private static final Map BY_CODE = new HashMap<>();

    static {
        // Every technique needs a unique code
        for (Technique technique : values()) {
            // put returns the constant already stored under the code, so a non-null result is a
            // duplicate. Throwing here aborts class initialization, so Technique cannot be used at
            // all. The message shows labels because toString returns them.
            Technique previous = (Technique) BY_CODE.put(technique.code, technique);
            if (previous != null) {
                throw new IllegalStateException("conflict: " + technique + " -- " + previous);
            }
        }
    }

    private Technique(Difficulty difficulty, char code, String label) {
        this.difficulty = difficulty;
        this.code = code;
        this.label = label;
    }

    /**
     * Each call returns a new mutable set, so callers may change it freely.
     */
    public static EnumSet allTechniques() {
        return EnumSet.allOf(Technique.class);
    }

    /**
     * Unlike singles, this set also holds NAKED_SINGLE.
     */
    public static EnumSet easyTechniques() {
        return EnumSet.of(FULL_HOUSE, HIDDEN_SINGLE_BLOCK, HIDDEN_SINGLE, NAKED_SINGLE);
    }

    /**
     * CUSTOM is treated as NINE. The tests below are cumulative and rely on Level's
     * declaration order, because enum compareTo compares ordinals, so each larger type gets every
     * technique of the smaller ones. NAKED_SINGLE, the naked and hidden subsets, the wings and the
     * XY-chains are never added here.
     */
    public static EnumSet techniquesFor(Level symbolType) {
        // A null level gets past this check and throws NullPointerException at the first
        // compareTo.
        if (symbolType == Level.CUSTOM) {
            symbolType = Level.NINE;
        }

        EnumSet result = EnumSet.noneOf(Technique.class);
        // Example: Level.FOUR passes the first three tests and yields HIDDEN_SINGLE_BLOCK,
        // FULL_HOUSE, HIDDEN_SINGLE and INTERSECTION_POINTING; a level declared before ONE yields
        // an empty set.
        if (symbolType.compareTo(Level.ONE) >= 0) {
            result.add(HIDDEN_SINGLE_BLOCK);
            result.add(FULL_HOUSE);
        }

        if (symbolType.compareTo(Level.THREE) >= 0) {
            result.add(HIDDEN_SINGLE);
        }

        if (symbolType.compareTo(Level.FOUR) >= 0) {
            result.add(INTERSECTION_POINTING);
        }

        if (symbolType.compareTo(Level.FIVE) >= 0) {
            result.add(INTERSECTION_CLAIMING);
            result.add(X_WING);
            result.add(SIMPLE_COLORS_2);
        }

        if (symbolType.compareTo(Level.SIX) >= 0) {
            result.add(SIMPLE_COLORS_4);
            result.add(COMMON_VICTIMS);
            result.add(SWORDFISH);
        }

        if (symbolType.compareTo(Level.SEVEN) >= 0) {
            result.add(SIMPLE_COLORS_6);
            result.add(JELLYFISH);
            result.add(FINNED_X_WING);
            result.add(X_CHAIN_4);
        }

        if (symbolType.compareTo(Level.EIGHT) >= 0) {
            result.add(SASHIMI_X_WING);
            result.add(SIMPLE_COLORS_8);
            result.add(FINNED_SWORDFISH);
            result.add(X_CHAIN_6);
        }

        if (symbolType.compareTo(Level.NINE) >= 0) {
            result.add(SASHIMI_SWORDFISH);
            result.add(FINNED_JELLYFISH);
            result.add(SASHIMI_JELLYFISH);
        }

        return result;
    }

    /**
     * Same as easyTechniques without NAKED_SINGLE.
     */
    public static EnumSet singles() {
        return EnumSet.of(FULL_HOUSE, HIDDEN_SINGLE_BLOCK, HIDDEN_SINGLE);
    }

    /**
     * Returns the same text as toString: the label, not the constant name, so X_WING gives
     * "X-Wing".
     */
    public String getName() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
