/*
 * Keeps a per-owner list of Dismissable objects and fills annotated fields by reflection. inject
 * asks the given Dependencies for each field, BaseInjector.lookup calls track for what it makes,
 * and release dismisses that owner's list. Calls to inject and release come in pairs per owner.
 */
package app.inject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills an owner's Inject fields, its superclasses' included, and dismisses what was made for it.
 */
public final class ScopeRegistry {
    /**
     * Keyed by identity, so two owners that are equal by equals() keep separate lists. An entry
     * stays until release is called for that owner.
     */
    private static final Map<Object, List<Dismissable>> scoped = new IdentityHashMap<>();

    private ScopeRegistry() {
    }

    /**
     * A field without a match fails with IllegalStateException unless it is OptionalDependency.
     */
    public static void inject(Object owner, Dependencies dependencies) {
        // Subclass fields are filled before superclass fields, and the walk stops before Object.
        for (Class c = owner.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Inject.class)) {
                    continue;
                }
                Named named = field.getAnnotation(Named.class);
                String name = named == null ? null : named.value();
                // A null name asks by type alone. The owner is passed on so a BaseInjector can
                // track what it makes for it.
                Object value = dependencies.get(owner, name, field.getType());
                if (value == null) {
                    if (field.isAnnotationPresent(OptionalDependency.class)) {
                        continue;
                    }
                    throw new IllegalStateException("Missing dependency " + (name == null ? "" : "'" + name + "' ")
                            + field.getType().getName() + " for " + c.getName() + "." + field.getName());
                }
                try {
                    // Needed to set private fields; a failure is rethrown unchecked.
                    field.setAccessible(true);
                    field.set(owner, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Synchronized, since injection for several owners may reach here.
     */
    static synchronized void track(Object owner, Dismissable value) {
        scoped.computeIfAbsent(owner, k -> new ArrayList<>()).add(value);
    }

    /**
     * The list is removed under the lock but dismissed outside it. A second release for the same
     * owner finds no entry and does nothing.
     */
    public static void release(Object owner) {
        List<Dismissable> list;
        synchronized (ScopeRegistry.class) {
            list = scoped.remove(owner);
        }
        if (list != null) {
            for (Dismissable d : list) {
                d.dismiss();
            }
        }
    }
}
