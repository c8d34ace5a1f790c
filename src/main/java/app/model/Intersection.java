package app.model;

import app.mimevel.util.GridCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates how two regions intersect.
 */
public final class Intersection {
    public final Region region1;
    public final Region region2;
    public final Set<GridCell> common;
    public final Set<GridCell> onlyInRegion1;
    public final Set<GridCell> onlyInRegion2;

    private Intersection(Region region1, Region region2, Set<GridCell> common, Set<GridCell> onlyInRegion1, Set<GridCell> onlyInRegion2) {
        this.region1 = region1;
        this.region2 = region2;
        // Exposed as read-only views of the sets computed in intersect.
        this.common = Collections.unmodifiableSet(common);
        this.onlyInRegion1 = Collections.unmodifiableSet(onlyInRegion1);
        this.onlyInRegion2 = Collections.unmodifiableSet(onlyInRegion2);
    }

    /**
     * Returns null for pairs that are useless: same kind, the excluded line kinds, fewer than two
     * shared cells, or region1 lying wholly inside region2.
     */
    private static Intersection intersect(Region region1, Region region2) {
        // Disallow intersections between the same type of region.
        if (region1.kind == region2.kind) {
            return null;
        }

        // Disallow intersections between rows, columns and diagonals.
        if ((region1.kind == RegionType.ROW && (region2.kind == RegionType.COLUMN || region2.kind == RegionType.DIAGONAL))
                || (region1.kind == RegionType.COLUMN && (region2.kind == RegionType.ROW || region2.kind == RegionType.DIAGONAL))) {
            return null;
        }

        // If the bounding boxes don't overlap, there's no need to look closer.
        if (!CellRect.overlaps(region1.bounds(), region2.bounds())) {
            return null;
        }

        // Compute the common cells.
        Set<GridCell> common = new HashSet<GridCell>(region1);
        // Only cells in both regions remain, e.g. a row and a box sharing three cells leave three.
        common.retainAll(region2);

        // If there are less than two common elements, there's nothing interesting.
        // Also, if the complete region1 is part of the intersection, it's no good either.
        int size1 = region1.size();
        int sizeCommon = common.size();
        // sizeCommon == size1 means every cell of region1 is shared, which would leave
        // onlyInRegion1 empty.
        if (sizeCommon < 2 || sizeCommon == size1) {
            return null;
        }

        // Compute the cells only in region1.
        Set<GridCell> onlyInRegion1 = new HashSet<GridCell>(region1);
        onlyInRegion1.removeAll(common);

        // Compute the cells only in region2.
        Set<GridCell> onlyInRegion2 = new HashSet<GridCell>(region2);
        onlyInRegion2.removeAll(common);

        // All the parts are ready to be used as an intersection.
        return new Intersection(region1, region2, common, onlyInRegion1, onlyInRegion2);
    }

    /**
     * Tries each unordered pair once, with region1 always the lower index; 27 regions give 27*26/2
     * = 351 calls. Fewer than two regions yield an empty array.
     */
    static Intersection[] findIntersections(Region[] regions) {
        List<Intersection> intersections = new ArrayList<Intersection>();

        for (int index1 = 0; index1 < regions.length - 1; index1++) {
            Region region1 = regions[index1];
            for (int index2 = index1 + 1; index2 < regions.length; index2++) {
                Region region2 = regions[index2];
                Intersection intersection = intersect(region1, region2);
                if (intersection != null) {
                    intersections.add(intersection);
                }
            }
        }

        return intersections.toArray(new Intersection[0]);
    }

    @Override
    public String toString() {
        return "Intersection{" +
                "region1=" + region1 +
                ", region2=" + region2 +
                ", common=" + common +
                ", onlyInRegion1=" + onlyInRegion1 +
                ", onlyInRegion2=" + onlyInRegion2 +
                '}';
    }
}
