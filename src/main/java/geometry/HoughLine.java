package geometry;

/**
 * A line in Hough normal form: x cos(theta) + y sin(theta) = rho, theta in radians.
 */
public final class HoughLine {
    private final float theta;
    private final float rho;
    private final float weight;

    public HoughLine(float theta, float rho, float weight) {
        this.theta = theta;
        this.rho = rho;
        this.weight = weight;
    }

    public float theta() {
        return theta;
    }

    public float rho() {
        return rho;
    }

    public float weight() {
        return weight;
    }

    /**
     * The normal points mostly along y, so the line runs mostly along x.
     */
    public boolean isHorizontal() {
        return Math.abs(Math.sin(theta)) > Math.abs(Math.cos(theta));
    }

    public float xAt(float y) {
        return (float) ((rho - y * Math.sin(theta)) / Math.cos(theta));
    }

    public float yAt(float x) {
        return (float) ((rho - x * Math.cos(theta)) / Math.sin(theta));
    }

    /**
     * Where this line crosses another one; null when they are parallel.
     */
    Point intersect(HoughLine o) {
        double a1 = Math.cos(theta), b1 = Math.sin(theta);
        double a2 = Math.cos(o.theta), b2 = Math.sin(o.theta);
        double det = a1 * b2 - a2 * b1;
        if (Math.abs(det) < 1e-9) {
            return null;
        }
        return new Point((rho * b2 - o.rho * b1) / det, (a1 * o.rho - a2 * rho) / det);
    }

    @Override
    public String toString() {
        return "HoughLine{theta=" + Math.toDegrees(theta) + ", rho=" + rho + ", weight=" + weight + '}';
    }
}
