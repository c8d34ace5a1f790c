/*
 * Looks up a key that must be present, handing the lookup to ImplicitDefaultMap when the map is
 * one.
 */
package app.collections;

import java.util.Map;
import java.util.NoSuchElementException;

abstract class MapGettersKt {

    public static final Object getOrImplicitDefault(Map map, Object key) {
        P4.k_2.e(map, "<this>");
        if (map instanceof ImplicitDefaultMap) {
            return ((ImplicitDefaultMap) map).getWithDefault(key);
        }

        Object obj = map.get(key);
        // containsKey separates a stored null, which is returned as null, from an absent key,
        // which throws.
        if (obj == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        }
        return obj;
    }
}
