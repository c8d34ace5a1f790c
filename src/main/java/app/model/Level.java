/*
 * Lists puzzle levels ONE to NINE plus CUSTOM, each tied to a one-character symbol. Two static
 * lookups are built on first use: an ordered list of the standard levels, and a map from a symbol
 * back to its level.
 */
package app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enumerates the puzzle levels, each with its symbol.
 */
public enum Level {
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX("6"),
    SEVEN("7"),
    EIGHT("8"),
    NINE("9"),
    CUSTOM("c");

    private static List<Level> cachedStandardValues;
    private static Map<String, Level> valueBySymbol;

    private final String symbol;

    Level(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * On the first call this copies values() in declaration order and removes CUSTOM, so the
     * result is ONE through NINE in an unmodifiable list that later calls reuse.
     */
    public static List<Level> standardValues() {
        if (cachedStandardValues == null) {
            List<Level> list = new ArrayList<>(Arrays.asList(Level.values()));
            list.remove(CUSTOM);
            cachedStandardValues = Collections.unmodifiableList(list);
        }

        return cachedStandardValues;
    }

    /**
     * Returns null for an unknown symbol. The lookup is exact, so "C" misses while "c" gives
     * CUSTOM.
     */
    public static Level fromSymbol(String symbol) {
        if (valueBySymbol == null) {
            valueBySymbol = new HashMap<>();
            for (Level symbolType : values()) {
                valueBySymbol.put(symbolType.getSymbol(), symbolType);
            }
        }

        return valueBySymbol.get(symbol);
    }
}
