/*
 * Static helpers for building maps: a builder from createMapBuilder is filled and then turned into
 * a map by build, mapCapacity sizes hash maps, and mapOf and toSingletonMap produce single-entry
 * maps.
 */
package app.collections;

import java.util.Collections;
import java.util.Map;

abstract class MapBuildersKt extends MapGettersKt {
    public static Map build(Map builder) {
        P4.k_2.e(builder, "builder");
        // The cast means build accepts only D4.d_2 instances, such as those from createMapBuilder;
        // any other map fails with ClassCastException.
        return ((D4.d_2) builder).k();
    }

    public static Map createMapBuilder() {
        return new D4.d_2();
    }

    /**
     * Gives a capacity that holds expectedSize entries under a 0.75 load factor. For example, 6
     * gives 6 / 0.75 + 1 = 9, sizes below 3 just add 1, values from 2^30 up cap at
     * Integer.MAX_VALUE, and negatives pass through unchanged.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static final Map mapOf(B4.j_2 pair) {
        P4.k_2.e(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.c(), pair.d());
        P4.k_2.d(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final Map toSingletonMap(Map map) {
        P4.k_2.e(map, "<this>");
        // Only the first entry is kept, and an empty map makes next() throw.
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        P4.k_2.d(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }
}
