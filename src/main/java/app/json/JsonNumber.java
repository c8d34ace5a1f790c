/*
 * Represents JSON numbers through private subclasses holding an int, long, double, BigInteger or
 * BigDecimal. The static factories choose the subclass and return the shared ZERO for any zero
 * input. Every subclass exposes the same accessors, so callers can read a value as a Number, int,
 * long or BigDecimal without knowing which holder they got. Equality across holders is numeric and
 * is delegated to NumberComparator on asNumber. Hashing uses decimalValue with trailing zeros
 * stripped, so an IntNumber 1 and a DoubleNumber 1.0 hash alike.
 */
package app.json;

import java.math.BigDecimal;
import java.math.BigInteger;

abstract class JsonNumber extends JsonValue {
    /**
     * Shared zero for all numeric types, so 0, 0L, 0.0 and BigDecimal 0.00 all become this one
     * instance, and asNumber reports it as Integer 0.
     */
    public static final JsonValue ZERO = new JsonNumber() {
        @Override
        public Number asNumber() {
            return 0;
        }

        @Override
        public int asInt() {
            return 0;
        }

        @Override
        public long asLong() {
            return 0;
        }

        @Override
        public BigDecimal decimalValue() {
            return BigDecimal.ZERO;
        }

        @Override
        public String toString() {
            return "0";
        }
    };

    public static JsonValue fromDouble(double value) {
        // NaN and the infinities are rejected because JSON has no literal for them.
        if (!Double.isFinite(value)) {
            throw new IllegalArgumentException("Not a finite Double");
        }
        // Both 0.0 and -0.0 compare equal to 0 here, so negative zero loses its sign and becomes
        // ZERO.
        if (value == 0) {
            return ZERO;
        }
        return new DoubleNumber(value);
    }

    public static JsonValue fromFloat(float value) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("Not a finite Float");
        }
        if (value == 0) {
            return ZERO;
        }
        // Going through Float.toString keeps the shortest decimal form, so 0.1f becomes 0.1
        // instead of the widened 0.10000000149011612.
        return new DoubleNumber(Double.parseDouble(Float.toString(value)));
    }

    public static JsonValue fromInt(int value) {
        if (value == 0) {
            return ZERO;
        }
        return new IntNumber(value);
    }

    public static JsonValue fromLong(long value) {
        if (value == 0) {
            return ZERO;
        }
        return new LongNumber(value);
    }

    public static JsonValue ofNumber(Number value) {
        // Byte and Short are widened to int, so they share IntNumber with Integer.
        if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
            return fromInt(value.intValue());
        } else if (value instanceof Long) {
            return fromLong((Long) value);
        } else if (value instanceof Float) {
            return fromFloat((Float) value);
        } else if (value instanceof Double) {
            return fromDouble((Double) value);
        } else if (value instanceof BigInteger) {
            if (BigInteger.ZERO.equals(value)) {
                return ZERO;
            } else {
                return new BigIntegerNumber((BigInteger) value);
            }
        } else if (value instanceof BigDecimal dn) {
            // compareTo ignores scale, so 0.00 is also mapped to ZERO, which BigDecimal.equals
            // would miss.
            if (BigDecimal.ZERO.compareTo(dn) == 0) {
                return ZERO;
            } else {
                return new BigDecimalNumber(dn);
            }
        } else {
            // Any other Number type, such as AtomicInteger, is refused. A null argument also fails
            // here, with a NullPointerException from value.getClass().
            throw new IllegalArgumentException("Unsupported Number instance " + value.getClass());
        }
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    @Override
    public JsonValue parseNumber() {
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JsonNumber jn)) {
            return false;
        }
        // Only whether the comparator returns zero matters, and zero means equal even when the two
        // holders differ in type.
        return NumberComparator.INSTANCE.compare(this.asNumber(), jn.asNumber()) == 0;
    }

    @Override
    public final int hashCode() {
        // Stripping makes scale irrelevant: DoubleNumber 2.0 yields BigDecimal 2.0, which is
        // stripped to 2, the same result as IntNumber 2.
        return decimalValue().stripTrailingZeros().hashCode();
    }

    private static final class DoubleNumber extends JsonNumber {
        private final double value;

        private DoubleNumber(double value) {
            this.value = value;
        }

        @Override
        public Number asNumber() {
            return value;
        }

        @Override
        public int asInt() {
            // The cast truncates toward zero and clamps out-of-range values, so 3.9 gives 3 and
            // 1e20 gives Integer.MAX_VALUE.
            return (int) value;
        }

        @Override
        public long asLong() {
            return (long) value;
        }

        @Override
        public BigDecimal decimalValue() {
            // BigDecimal.valueOf uses the double's shortest string form, so 0.1 gives 0.1 rather
            // than its exact binary expansion.
            return BigDecimal.valueOf(value);
        }

        @Override
        public String toString() {
            return Double.toString(value);
        }
    }

    private static final class IntNumber extends JsonNumber {
        private final int value;

        private IntNumber(int value) {
            this.value = value;
        }

        @Override
        public Number asNumber() {
            return value;
        }

        @Override
        public int asInt() {
            return value;
        }

        @Override
        public long asLong() {
            return value;
        }

        @Override
        public BigDecimal decimalValue() {
            return BigDecimal.valueOf(value);
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }

    private static final class LongNumber extends JsonNumber {
        private final long value;

        private LongNumber(long value) {
            this.value = value;
        }

        @Override
        public Number asNumber() {
            return value;
        }

        @Override
        public int asInt() {
            // Narrowing keeps only the low 32 bits, so 4294967297L gives 1.
            return (int) value;
        }

        @Override
        public long asLong() {
            return value;
        }

        @Override
        public BigDecimal decimalValue() {
            return BigDecimal.valueOf(value);
        }

        @Override
        public String toString() {
            return Long.toString(value);
        }
    }

    private static final class BigDecimalNumber extends JsonNumber {
        private final BigDecimal value;

        private BigDecimalNumber(BigDecimal value) {
            this.value = value;
        }

        @Override
        public Number asNumber() {
            return value;
        }

        @Override
        public int asInt() {
            // intValue discards the fraction and, like a narrowing cast, keeps only the low-order
            // bits of a value that is too large.
            return value.intValue();
        }

        @Override
        public long asLong() {
            return value.longValue();
        }

        @Override
        public BigDecimal decimalValue() {
            return value;
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    private static final class BigIntegerNumber extends JsonNumber {
        private final BigInteger value;

        private BigIntegerNumber(BigInteger value) {
            this.value = value;
        }

        @Override
        public Number asNumber() {
            return value;
        }

        @Override
        public int asInt() {
            return value.intValue();
        }

        @Override
        public long asLong() {
            return value.longValue();
        }

        @Override
        public BigDecimal decimalValue() {
            return new BigDecimal(value);
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }
}
