/*
 * Public static entry point for map helpers. Each method forwards its arguments unchanged to
 * MapBuildersKt or MapsKtImpl, so all behaviour, including the rules on builder types and empty
 * input, lives there.
 */
package app.collections;

import java.util.Map;

public abstract class MapsKt extends MapsKtBase {

    /**
     * The same rule as MapBuildersKt.build applies: the map must come from createMapBuilder.
     */
    public static Map build(Map map) {
        return MapBuildersKt.build(map);
    }

    public static Map createMapBuilder() {
        return MapBuildersKt.createMapBuilder();
    }

    /**
     * SetUtilsKt.setOfElements also uses this to size its LinkedHashSet.
     */
    public static int mapCapacity(int expectedSize) {
        return MapBuildersKt.mapCapacity(expectedSize);
    }

    public static Map emptyMap() {
        return MapsKtImpl.emptyMap();
    }

    public static Object getOrImplicitDefault(Map map, Object key) {
        return MapsKtImpl.getOrImplicitDefault(map, key);
    }

    public static Map plus(Map map, B4.j_2 pair) {
        return MapsKtImpl.plus(map, pair);
    }

    public static Map toMap(Iterable iterable) {
        return MapsKtImpl.toMap(iterable);
    }

    public static Map toMapCopy(Map map) {
        return MapsKtImpl.toMapCopy(map);
    }

    public static Map optimizeReadOnlyMap(Map map) {
        return MapsKtImpl.optimizeReadOnlyMap(map);
    }
}
