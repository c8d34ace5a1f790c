/*
 * Function from a digit to its set of regions, read from a raw map. Digits with no entry give
 * null.
 */
package app.model;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class RegionLookup
implements Function<Integer, Set<Region>>
{
    public final Map setsByDigit;

    public RegionLookup(Map setsByDigit)
    {
        this.setsByDigit = setsByDigit;
    }

    public final Set<Region> apply(Integer key)
    {
        return (Set<Region>)setsByDigit.get(key);
    }
}
