/*
 * Map whose getWithDefault replaces getOrImplicitDefault's own missing-key check.
 */
package app.collections;

import java.util.Map;

interface ImplicitDefaultMap extends Map {
    Object getWithDefault(Object key);
}
