/*
 * Compares any two Number instances by first converting each one to a BigDecimal.
 */
package app.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders numbers by their decimal value, whatever their source type, so 2 and 2.0 compare equal.
 */
final class NumberComparator implements Comparator<Number> {
    public static final NumberComparator INSTANCE = new NumberComparator();

    private NumberComparator() {
    }

    @Override
    public int compare(Number a, Number b) {
        // BigDecimal.compareTo ignores scale, which is why 2 (scale 0) and 2.0 (scale 1) return 0.
        return toDecimal(a).compareTo(toDecimal(b));
    }

    private static BigDecimal toDecimal(Number value) {
        if (value instanceof BigDecimal bd) {
            return bd;
        } else if (value instanceof BigInteger bi) {
            return new BigDecimal(bi);
        } else if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(value.doubleValue());
        } else {
            // Integer, Long and any other Number type go through longValue, which drops any
            // fractional part.
            return BigDecimal.valueOf(value.longValue());
        }
    }
}
