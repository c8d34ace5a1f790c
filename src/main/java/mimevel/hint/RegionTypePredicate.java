/*
 * Stream filter that keeps regions whose kind equals the stored type, deferring the match to
 * CyclingRegionHighlight.isOfType.
 */
package mimevel.hint;

import java.util.function.Predicate;

import app.model.Region;
import app.model.RegionType;

public final class RegionTypePredicate implements Predicate<Region> {
    public final RegionType type;

    public RegionTypePredicate(final RegionType type) {
        this.type = type;
    }

    @Override
    public final boolean test(final Region region) {
        return CyclingRegionHighlight.isOfType(type, region);
    }
}
