package app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enumerates the possible symbols.
 */
public enum SymbolType {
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

    private static List<SymbolType> cachedStandardValues;
    private static Map<String, SymbolType> valueBySymbol;

    private final String symbol;

    SymbolType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public static List<SymbolType> standardValues() {
        if (cachedStandardValues == null) {
            List<SymbolType> list = new ArrayList<>(Arrays.asList(SymbolType.values()));
            // Only CUSTOM is dropped, so the standard values are ONE to NINE in declaration order.
            list.remove(CUSTOM);
            cachedStandardValues = Collections.unmodifiableList(list);
        }

        return cachedStandardValues;
    }

    public static SymbolType fromSymbol(String symbol) {
        // Built on first use from every constant, CUSTOM included.
        if (valueBySymbol == null) {
            valueBySymbol = new HashMap<>();
            for (SymbolType symbolType : values()) {
                valueBySymbol.put(symbolType.getSymbol(), symbolType);
            }
        }

        // An unknown or null symbol gives null.
        return valueBySymbol.get(symbol);
    }
}
