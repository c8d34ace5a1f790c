package app.color;

import androidx.core.graphics.ColorUtils;

/**
 * Mixes two ARGB colours; fraction 0 gives the first, 1 the second.
 */
public final class ColorBlend {
    public static final ColorBlend INSTANCE = new ColorBlend();

    public int blend(float fraction, int from, int to) {
        return ColorUtils.blendARGB(from, to, fraction);
    }
}
