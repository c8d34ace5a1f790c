/*
 * Builds an unmodifiable set from an array, rejecting nulls and repeats.
 */
package app.game;

import java.util.Objects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ImmutableSets
{

    /**
     * Throws NullPointerException at the first null and IllegalArgumentException naming the first
     * repeat, as in {a, b, a}. An empty array gives an empty set. The result is a read-only view
     * of a HashSet, so its iteration order need not follow the array.
     */
    public static Set immutableSetOf(Object[] elements)
    {
        HashSet set = new HashSet(elements.length);
	    Object[] source = elements;
	    int count = elements.length;
	    for (int index = 0; index < count; index++) {

		    Object[] element = new Object[] {(source[index])};
		    Objects.requireNonNull(element[0]);
            if (!set.add(element[0])) {

                throw new IllegalArgumentException("duplicate element: " + element[0]);
            }
	    }
        return Collections.unmodifiableSet(set);
    }
}
