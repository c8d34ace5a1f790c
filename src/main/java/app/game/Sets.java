/*
 * Wraps one element in an unmodifiable one-element set; a null element throws NullPointerException
 * inside ImmutableSets.
 */
package app.game;

import java.util.Set;

public abstract class Sets
{

    public static Set singletonSet(Object element)
    {
        return ImmutableSets.immutableSetOf(new Object[] { element });
    }
}
