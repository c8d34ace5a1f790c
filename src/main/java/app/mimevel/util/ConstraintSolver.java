package app.mimevel.util;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import app.model.MutableDigitSet;

/**
 * Assigns each region one of a fixed number of values so that connected regions get different values,
 * preferring the values that are used least so far. Uses backtracking.
 */
public final class ConstraintSolver {
    /**
     * counts[v] is the number of nodes that currently hold value v; assign() keeps it in step.
     */
    private final int[] counts;
    private final List nodes;
    private long branchCount = 0;

    /**
     * @param length Number of available values.
     * @param nodes  The regions.
     * @param edges  Maps a region to the set of regions connected to it, or null.
     */
    public ConstraintSolver(int length, Collection nodes, Function edges) {
        this.counts = new int[length];
        this.nodes = buildNodes(nodes, edges);
    }

    /**
     * Assigns a value to every region.
     *
     * @throws IllegalStateException if no valid assignment exists.
     */
    public void solve() {
        if (!solve(nodes)) {
            throw new IllegalStateException();
        }
    }

    /**
     * Gets the final assignment of the value to each region.
     *
     * @return Unmodifiable assignment mapping.
     */
    public Map getAssignment() {
        Map result = new HashMap();
        for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            Node node = (Node) iterator.next();
            result.put(node.region, Integer.valueOf(node.value));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Nodes are created on demand, so regions that appear only as edge targets also get a value. A
     * region that repeats maps to one node.
     */
    private List buildNodes(Collection regions, Function edgeConverter) {
        Map nodes = new LinkedHashMap();
        for (Iterator iterator = regions.iterator(); iterator.hasNext(); ) {
            Object region = iterator.next();
            Node node = nodeFor(nodes, region);
            Set associatedObjects = (Set) edgeConverter.apply(region);
            if (associatedObjects != null) {
                for (Iterator edgeIterator = associatedObjects.iterator(); edgeIterator.hasNext(); ) {
                    Object edge = edgeIterator.next();
                    Node relatedNode = nodeFor(nodes, edge);
                    // connect() links both ends, so an edge listed in one direction is enough.
                    node.connect(relatedNode);
                }
            }
        }
        // The LinkedHashMap keeps first-seen order, so the node ordering is the same on every run
        // for the same input.
        return orderNodes(new LinkedHashSet(nodes.values()));
    }

    /**
     * Assigns values to the given nodes recursively, backtracking when a node has no value left.
     *
     * @param outerNodes Nodes in the order in which they are assigned.
     * @return true if all nodes got a valid value, false otherwise.
     */
    private boolean solve(List outerNodes) {
        if (outerNodes.isEmpty()) {
            return true;
        }

        Node outerNode = (Node) outerNodes.get(0);
        // The first value that succeeds is kept, so least-used-first ordering tends to spread
        // values evenly.
        List availableValues = availableValues(outerNode);
        if (availableValues == null) {
            // every value is already taken by a neighbour
            return false;
        }

        // analyse the rest
        List remainingOuterNodes = outerNodes.subList(1, outerNodes.size());
        for (Iterator integers=availableValues.iterator();integers.hasNext();) {
            int value=((Integer) integers.next()).intValue();
            branchCount++;

            assign(outerNode, value);
            // On success the node keeps its value and counts reflects it.
            if (solve(remainingOuterNodes)) {
                return true;
            }
        }

        // backtrack outer node
        assign(outerNode, -1);
        return false;
    }

    /**
     * Picks the node with the highest degree or returns null if the set is empty.
     */
    private static Node maxDegreeNode(Set candidates) {
        return (Node) candidates.stream().max(Comparator.comparingInt(Node::degree)).orElse(null);
    }

    private static Node nodeFor(Map nodes, Object object) {
        return (Node) nodes.computeIfAbsent(object, Node::new);
    }

    /**
     * Gets the values not used by any neighbour of the node, least used values first.
     *
     * @return List of values or null if no value is left.
     */
    private List availableValues(Node node) {
        // Neighbours still at -1 are unassigned and do not restrict the choice.
        MutableDigitSet candidate = MutableDigitSet.range(0, counts.length - 1);
        for (Iterator iterator = node.neighbors.iterator(); iterator.hasNext(); ) {
            Node neighbor = (Node) iterator.next();
            if (neighbor.value == -1) {
                continue;
            }
            candidate.remove(neighbor.value);
            if (candidate.isEmpty()) {
                return null;
            }
        }

        List values = candidate.toList();
        // The sort is stable, so values with equal counts keep their order. For example, counts
        // {3, 1, 2} give the order 1, 2, 0.
        values.sort(Comparator.comparingInt((Integer index) -> countOf(index)));
        return values;
    }

    private int countOf(Integer integer) {
        return counts[integer.intValue()];
    }

    private static Node pollMax(Set nodes) {
        Node max = maxDegreeNode(nodes);
        if (max != null) {
            nodes.remove(max);
        }
        return max;
    }

    /**
     * -1 means unassigned. The old value is uncounted before the new one is counted, so a node can
     * be reassigned directly.
     */
    private void assign(Node node, int value) {
        if (node.value != -1) {
            counts[node.value]--;
        }
        node.value = value;
        if (node.value != -1) {
            counts[node.value]++;
        }
    }

    static final class Node {
        final Set neighbors = new LinkedHashSet();
        final Object region;
        int value = -1;

        Node(Object r) {
            this.region = r;
        }

        int degree() {
            return neighbors.size();
        }

        void connect(Node neighbor) {
            // Self-edges are ignored, so a region is never its own neighbour.
            if (neighbor == this) {
                return;
            }
            // Edges are stored in both directions, so a repeated or reversed edge changes nothing.
            if (neighbors.contains(neighbor)) {
                return;
            }
            neighbors.add(neighbor);
            neighbor.neighbors.add(this);
        }

        /**
         * Equality follows the region, matching how nodes are keyed in buildNodes.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object != null && getClass() == object.getClass()) {
                return region.equals(((Node) object).region);
            }
            return false;
        }

        public int hashCode() {
            return region.hashCode();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Node{");
            sb.append("region=");
            sb.append(region);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * The highest-degree neighbour of the placed nodes is taken first. remaining is used only when
     * hot is empty, that is, when a new connected component starts. This places the most
     * constrained nodes early.
     */
    private static List orderNodes(Set remaining) {
        List nodes = new ArrayList();
        Set hot = new LinkedHashSet();
        while (true) {
            Node current = pollMax(hot);
            if (current == null) {
                current = pollMax(remaining);
                if (current == null) {
                    return nodes;
                }
            }

            nodes.add(current);
            for (Iterator iterator = current.neighbors.iterator(); iterator.hasNext(); ) {
                Node neighbor = (Node) iterator.next();
                // The contains check on the list is linear, so ordering takes time quadratic in
                // the node count.
                if (!nodes.contains(neighbor)) {
                    hot.add(neighbor);
                    // Moving a node from remaining to hot makes sure each node is placed exactly
                    // once.
                    remaining.remove(neighbor);
                }
            }
        }
    }
}
