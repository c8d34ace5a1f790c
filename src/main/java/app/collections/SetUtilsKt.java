/*
 * Set creation helpers that size new sets by element count and shrink read-only sets by size.
 */
package app.collections;

import java.util.LinkedHashSet;
import java.util.Set;

abstract class SetUtilsKt extends SetBuildersKt {

    public static Set emptySet() {
        return EmptySet.INSTANCE;
    }

    public static Set setOfElements(Object... elements) {
        P4.k_2.e(elements, "elements");
        // Sizing with mapCapacity avoids rehashing, so 4 elements give capacity 6. LinkedHashSet
        // keeps first-seen order and drops duplicates.
        return (Set) ArrayHelpers.toCollection(elements, new LinkedHashSet(MapsKt.mapCapacity(elements.length)));
    }

    public static final Set optimizeReadOnlySet(Set set) {
        P4.k_2.e(set, "<this>");
        int size = set.size();
        // Size 0 yields the shared empty set, size 1 yields a singleton copy, and any larger set
        // is returned as is.
        if (size == 0) {
            return SetsKt.emptySet();
        }
        if (size != 1) {
            return set;
        }
        return SetsKt.setOf(set.iterator().next());
    }
}
