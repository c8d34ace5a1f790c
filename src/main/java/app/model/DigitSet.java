/*
 * Bit-set representation of digits 0 to 15 packed into one int, where bit d stands for digit d.
 * DigitSet declares only read operations. MutableDigitSet in the same package changes the bits.
 * Equality and hash use the raw bits alone, so two sets with the same digits are equal whatever
 * their subclass. Iteration, toList, digitAt and toString all walk bits 0 to 15 in ascending
 * order.
 */
package app.model;

import app.mimevel.util.ComputingIterator;
import app.mimevel.util.HexCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class DigitSet
implements Iterable<Integer>
{
    /**
     * Shared empty set, made as an anonymous subclass because DigitSet is abstract. DigitSet
     * itself declares no mutators.
     */
    public static final DigitSet EMPTY = new DigitSet(0) {
    };

    private final class DigitIterator
    extends ComputingIterator<Integer>
    {
        private int digit = -1;

        /**
         * Scans upward from the bit after the last digit returned, storing the position reached in
         * digit. Returns null once the scan passes bit 15 without finding a set bit.
         */
        @Override
        protected Integer computeNext()
        {
            // Advance to the next set bit, remembering the position reached
            int d = digit + 1;
            while (true)
            {
                digit = d;
                if (d >= 16)
                    return null;
                if ((bits & 1 << d) != 0)
                    return d;
                d++;
            }
        }

    }


    private static final int[] EMPTY_BITS = new int[0];
    /**
     * Package-private so that MutableDigitSet can modify it. The iterating methods look only at
     * the low 16 bits.
     */
    int bits;

    DigitSet(int bits)
    {
        this.bits = bits;
    }

    public final boolean equals(Object other)
    {
        if (other == this)
            return true;
        if (!(other instanceof DigitSet))
            return false;
        DigitSet ds = (DigitSet)other;
        return bits == ds.bits;
    }

    public final int hashCode()
    {
        return bits;
    }

    public final boolean isEmpty()
    {
        return bits == 0;
    }

    public Iterator<Integer> iterator()
    {
        return new DigitIterator();
    }

    /**
     * Tests any bit from 0 to 31 directly. Digits outside that range throw
     * IllegalArgumentException.
     */
    public final boolean contains(int d)
    {
        if (d < 0 || d > 31)
            throw new IllegalArgumentException();
        return (bits & 1 << d) != 0;
    }

    public final boolean containsAll(DigitSet ds)
    {
        // Subset test: every bit of ds must also be set here, so an empty ds always passes.
        return (bits & ds.bits) == ds.bits;
    }

    public final boolean intersects(DigitSet ds)
    {
        return (bits & ds.bits) != 0;
    }

    /**
     * Returns the i-th present digit in ascending order. For example, digitAt(1) on {1,4,7} is 4.
     * An index at or past the count throws, with the size in the message.
     */
    public final int digitAt(int i)
    {
        int j = 0;
        for (int d = 0; d < 16; d++)
            if ((bits & 1 << d) != 0)
                if (i == j++)
                    return d;

        throw new IndexOutOfBoundsException((new StringBuilder()).append("Idx: ").append(i).append(" Size: ").append(size()).toString());
    }

    /**
     * Scans from 15 downward and returns the highest present digit. An empty set throws
     * NoSuchElementException.
     */
    public final int max()
    {
        if (bits == 0)
            throw new NoSuchElementException();
        for (int d = 15; d >= 0; d--)
            if ((bits & 1 << d) != 0)
                return d;

        throw new IllegalStateException();
    }

    public final int min()
    {
        if (bits == 0)
            throw new NoSuchElementException();
        for (int d = 0; d < 16; d++)
            if ((bits & 1 << d) != 0)
                return d;

        throw new IllegalStateException();
    }

    public final int getBits()
    {
        return bits;
    }

    public final List<Integer> toList()
    {
        List<Integer> list = new ArrayList<>();
        for (int d = 0; d < 16; d++)
            if ((bits & 1 << d) != 0)
                list.add(Integer.valueOf(d));

        return list;
    }

    /**
     * Counts all 32 bits, including any above 15.
     */
    public final int size()
    {
        return Integer.bitCount(bits);
    }

    /**
     * Writes each present digit in ascending order through HexCodec.hexDigit, inside brackets. The
     * empty set prints as [].
     */
    public final String toString()
    {
        StringBuilder buf = new StringBuilder();
        buf.append('[');
        for (int d = 0; d < 16; d++)
            if ((bits & 1 << d) != 0)
                buf.append(HexCodec.hexDigit(d));

        buf.append(']');
        return buf.toString();
    }


}
