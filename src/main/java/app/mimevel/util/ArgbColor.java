/*
 * Holds one mutable colour as separate 0–255 alpha, red, green and blue channels and blends packed
 * ARGB ints into it. set replaces the channels, overlay composites a colour over the current one
 * in place, and toArgb packs the result back. Both mutators return this so calls can be chained,
 * and a new instance starts as transparent black.
 */
package app.mimevel.util;

public final class ArgbColor {
    private int alpha;
    private int red;
    private int green;
    private int blue;

    private static int scaleAlpha(int color, int alpha) {
        return scaleChannel(color >>> 24, alpha);
    }

    /**
     * Approximates channel * alpha / 255 without a division; e.g. channel 255 and alpha 128 give
     * (32640 + 1 + 127) >> 8 = 128. Alpha 255 returns the channel unchanged.
     */
    public static int scaleChannel(int channel, int alpha) {
        if (alpha == 0xff) return channel;
        int temp = channel * alpha;
        return (temp + 1 + (temp >> 8)) >> 8;
    }

    public static int withScaledAlpha(int color, int alpha) {
        return ((scaleAlpha(color, alpha) << 24) | (color & 0x00FFFFFF));
    }

    public int toArgb() {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public boolean isTransparent() {
        return alpha == 0;
    }

    public ArgbColor overlay(int color) {
        return overlay(color, 0xff);
    }

    public ArgbColor overlay(int color, int alpha) {
        if (color == 0) return this;
        alpha = scaleAlpha(color, alpha);
        if (alpha == 0) return this;

        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color) & 0xFF;

        if (alpha == 0xff) {
            this.alpha = 0xff;
            this.red = red;
            this.green = green;
            this.blue = blue;
            return this;
        }

        int oa = this.alpha;
        int rt = oa * alpha;
        // The resulting alpha is oa + a − oa·a/255. The colours below are weighted by the source
        // alpha and by the old alpha reduced by (255 − alpha), then divided by this, so they stay
        // non-premultiplied. Example: black at alpha 128 over opaque white gives alpha 255 and red
        // (255·127 + 0) / 255 = 127.
        int ra = oa + alpha - ((rt + 1 + (rt >> 8)) >> 8);
        this.alpha = ra;
        if (ra == 0) {
            this.blue = this.red = this.green = 0;
            return this;
        }

        rt = oa * (0xff - alpha);
        oa = (rt + 1 + (rt >> 8)) >> 8;
        this.red = (this.red * oa + red * alpha) / ra;
        this.green = (this.green * oa + green * alpha) / ra;
        this.blue = (this.blue * oa + blue * alpha) / ra;

        return this;
    }

    public ArgbColor set(int color) {
        return set(color, 0xff);
    }

    public ArgbColor set(int color, int alpha) {
        this.alpha = scaleAlpha(color, alpha);
        this.red = (color >> 16) & 0xFF;
        this.green = (color >> 8) & 0xFF;
        this.blue = (color) & 0xFF;
        return this;
    }
}
