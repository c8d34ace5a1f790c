package geometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The four outer corners of an n x n grid found among Hough lines.
 */
public final class Grid {
    public final Point topLeft;
    public final Point topRight;
    public final Point bottomLeft;
    public final Point bottomRight;

    private Grid(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Looks for n + 1 evenly spaced lines in each family (horizontal lines run top to bottom with
     * rho, vertical ones left to right) and returns the corners where the outer lines cross; null
     * when either family has no such run.
     */
    public static Grid find(List<HoughLine> horizontal, List<HoughLine> vertical, int n) {
        HoughLine[] h = outerLines(horizontal, n);
        HoughLine[] v = outerLines(vertical, n);
        if (h == null || v == null) {
            return null;
        }
        Point tl = h[0].intersect(v[0]);
        Point tr = h[0].intersect(v[1]);
        Point bl = h[1].intersect(v[0]);
        Point br = h[1].intersect(v[1]);
        if (tl == null || tr == null || bl == null || br == null) {
            return null;
        }
        return new Grid(tl, tr, bl, br);
    }

    /**
     * The first and last line of the best run: every inner line but at most n / 4 must lie within
     * 30 % of a cell of where even spacing puts it; more matches win, then the wider run.
     */
    private static HoughLine[] outerLines(List<HoughLine> input, int n) {
        List<HoughLine> lines = new ArrayList<>(input);
        lines.sort(Comparator.comparingDouble(HoughLine::rho));
        HoughLine[] best = null;
        int bestMatches = n - 1 - n / 4 - 1;
        float bestSpan = 0;
        for (int i = 0; i < lines.size(); i++) {
            for (int j = i + n - n / 4; j < lines.size(); j++) {
                float first = lines.get(i).rho();
                float span = lines.get(j).rho() - first;
                float cell = span / n;
                if (cell <= 0) {
                    continue;
                }
                int matches = 0;
                for (int k = 1; k < n; k++) {
                    float expected = first + k * cell;
                    for (int m = i + 1; m < j; m++) {
                        if (Math.abs(lines.get(m).rho() - expected) <= 0.3f * cell) {
                            matches++;
                            break;
                        }
                    }
                }
                if (matches > bestMatches || (matches == bestMatches && best != null && span > bestSpan)) {
                    best = new HoughLine[]{lines.get(i), lines.get(j)};
                    bestMatches = matches;
                    bestSpan = span;
                }
            }
        }
        return best;
    }
}
