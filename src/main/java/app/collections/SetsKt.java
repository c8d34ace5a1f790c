/*
 * Public static entry point for set helpers. Each method forwards unchanged to SetBuildersKt or
 * SetUtilsKt, so build still needs a set from createSetBuilder.
 */
package app.collections;

import java.util.Set;

public abstract class SetsKt extends SetsKtBase {

    public static Set build(Set set) {
        return SetBuildersKt.build(set);
    }

    public static Set createSetBuilder() {
        return SetBuildersKt.createSetBuilder();
    }

    public static Set setOf(Object element) {
        return SetBuildersKt.setOf(element);
    }

    public static Set emptySet() {
        return SetUtilsKt.emptySet();
    }

    public static Set setOfElements(Object... elements) {
        return SetUtilsKt.setOfElements(elements);
    }
}
