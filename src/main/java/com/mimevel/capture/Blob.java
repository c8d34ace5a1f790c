/*
 * Holds seven ints read in order from an array: a pixel count, one pixel position (x, y) and
 * bounds x0, y0, x1, y1; toString reports width x1 - x0 and height y1 - y0.
 */
package com.mimevel.capture;

final class Blob {
    public final int size;
    public final int x;
    public final int y;
    public final int x0;
    public final int y0;
    public final int x1;
    public final int y1;

    /**
     * params needs at least seven entries; any beyond the seventh are ignored.
     */
    public Blob(int[] params) {
        int i = 0;
        size = params[i++];
        x = params[i++];
        y = params[i++];
        x0 = params[i++];
        y0 = params[i++];
        x1 = params[i++];
        y1 = params[i++];
    }

    @Override
    public String toString() {
        return "Blob{" +
                "size=" + size +
                ", x=" + x +
                ", y=" + y +
                ", x0=" + x0 +
                ", y0=" + y0 +
                ", w=" + (x1 - x0) +
                ", h=" + (y1 - y0) +
                '}';
    }
}
