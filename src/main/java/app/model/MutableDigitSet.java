/*
 * Editable digit set built on the bits inherited from DigitSet. It has factories for ranges,
 * prefixes, raw bits, single digits and lists. Every method that takes a single digit rejects
 * values outside 0 to 15 through checkDigit.
 */
package app.model;

public final class MutableDigitSet extends DigitSet
{
    public MutableDigitSet()
    {
        super(0);
    }

    private MutableDigitSet(int bits)
    {
        super(bits);
    }

    public MutableDigitSet(DigitSet ds)
    {
        super(ds.bits);
    }

    public static MutableDigitSet range(int startInclusive, int endInclusive)
    {
        // Builds the mask for bits start through end. For example, range(2,4) is ((1<<5)-1) xor
        // ((1<<2)-1) = 31 xor 3 = 28, which sets bits 2, 3 and 4.
        if (endInclusive < startInclusive || startInclusive < 0 || endInclusive >= 16)
            throw new IllegalArgumentException();
        else
            return new MutableDigitSet((1 << endInclusive + 1) - 1 ^ (1 << startInclusive) - 1);
    }

    /**
     * Sets digits 0 to size-1. For example, upTo(9) is (1<<9)-1 = 511, bits 0 to 8. Sizes outside
     * 1 to 16 throw.
     */
    public static MutableDigitSet upTo(int size)
    {
        if (size <= 0 || size > 16)
            throw new IllegalArgumentException();
        else
            return new MutableDigitSet(size >= 32 ? -1 : (1 << size) - 1);
    }

    private static int checkDigit(int d)
    {
        if (d < 0 || d >= 16)
            throw new IllegalArgumentException();
        else
            return d;
    }

    /**
     * Rejects any number with a bit above 15 set, including every negative number.
     */
    public static MutableDigitSet fromBits(int number)
    {
        if ((number & 0xffff0000) != 0)
            throw new IllegalArgumentException();
        else
            return new MutableDigitSet(number);
    }

    public static MutableDigitSet single(int d)
    {
        return new MutableDigitSet(1 << checkDigit(d));
    }

    /**
     * Adds the digits one by one, so duplicates collapse and any out-of-range digit throws partway
     * through.
     */
    public static MutableDigitSet of(int... digits)
    {
        MutableDigitSet ds = new MutableDigitSet();
        for (int digit : digits)
            ds.add(digit);

        return ds;
    }

    public void remove(int d)
    {
        // Clears digit d. If d is absent the set is unchanged.
        bits &= ~(1 << checkDigit(d));
    }

    public void removeAll(DigitSet ds)
    {
        bits &= ~ds.bits;
    }

    public void retainAll(DigitSet ds)
    {
        bits &= ds.bits;
    }

    /**
     * Copies ds's int, so later edits to either set do not affect the other.
     */
    public void set(DigitSet ds)
    {
        bits = ds.bits;
    }

    public void clear()
    {
        bits = 0;
    }

    public void add(int d)
    {
        bits |= 1 << checkDigit(d);
    }

    public void addAll(DigitSet ds)
    {
        bits |= ds.bits;
    }

    public void toggle(int d)
    {
        int bit = 1 << checkDigit(d);
        if ((bits & bit) != 0)
            bits &= ~bit;
        else
            bits |= bit;
    }
}
