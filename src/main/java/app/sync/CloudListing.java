/*
 * Groups versions under their buffer name in a TreeMap, so entries iterates names in sorted order
 * and each list keeps its add order; size counts names, not versions.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The cloud files of one listing, grouped by buffer name.
 */
public final class CloudListing {
    private final Map<String, List<CloudVersion>> versions = new TreeMap<>();

    public void add(CloudVersion version) {
        versions.computeIfAbsent(version.getName(), k -> new ArrayList<>()).add(version);
    }

    public Set<Map.Entry<String, List<CloudVersion>>> entries() {
        return versions.entrySet();
    }

    public boolean contains(String name) {
        return versions.containsKey(name);
    }

    public int size() {
        return versions.size();
    }
}
