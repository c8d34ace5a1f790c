package geometry;

/**
 * A 3x3 projective transform: (x, y, 1) maps to (m00 x + m01 y + m02, m10 x + m11 y + m12) divided by
 * (m20 x + m21 y + m22).
 */
public final class ProjectiveMatrix {
    public final double m00, m01, m02;
    public final double m10, m11, m12;
    public final double m20, m21, m22;

    public ProjectiveMatrix(double m00, double m01, double m02,
                            double m10, double m11, double m12,
                            double m20, double m21, double m22) {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }
}
