package geometry;

/**
 * The projective transform that takes four source points onto four target points.
 */
public final class Homography {
    private Homography() {
    }

    /**
     * Maps a0..a3 onto b0..b3 (in that pairing). Solves the eight equations for m00..m21 with m22 = 1;
     * throws IllegalArgumentException when three of the points are collinear.
     */
    public static ProjectiveMatrix compute(Point a0, Point a1, Point a2, Point a3,
                                           Point b0, Point b1, Point b2, Point b3) {
        Point[] a = {a0, a1, a2, a3};
        Point[] b = {b0, b1, b2, b3};
        double[][] m = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = a[i].x, y = a[i].y, u = b[i].x, v = b[i].y;
            m[2 * i] = new double[]{x, y, 1, 0, 0, 0, -u * x, -u * y, u};
            m[2 * i + 1] = new double[]{0, 0, 0, x, y, 1, -v * x, -v * y, v};
        }
        // Gaussian elimination with partial pivoting.
        for (int c = 0; c < 8; c++) {
            int p = c;
            for (int r = c + 1; r < 8; r++) {
                if (Math.abs(m[r][c]) > Math.abs(m[p][c])) {
                    p = r;
                }
            }
            if (Math.abs(m[p][c]) < 1e-12) {
                throw new IllegalArgumentException("Degenerate points");
            }
            double[] t = m[c];
            m[c] = m[p];
            m[p] = t;
            for (int r = 0; r < 8; r++) {
                if (r != c) {
                    double f = m[r][c] / m[c][c];
                    for (int k = c; k < 9; k++) {
                        m[r][k] -= f * m[c][k];
                    }
                }
            }
        }
        double[] h = new double[8];
        for (int i = 0; i < 8; i++) {
            h[i] = m[i][8] / m[i][i];
        }
        return new ProjectiveMatrix(h[0], h[1], h[2], h[3], h[4], h[5], h[6], h[7], 1);
    }
}
