/*
 * Produces count colours that keep the base colour's alpha, saturation and value while the hue
 * advances by a fixed step, wrapping at 360 degrees. By default the step is 360 / count, so four
 * colours are spaced 90 degrees apart with the base colour first. Fewer than two colours throws.
 */
package app.mimevel.util;

import android.graphics.Color;

/**
 * Generates colours that differ from a base colour in stepped hues.
 */
public abstract class HueGenerator {

    public static int[] generateHues(int baseColor, int count) {
        return generateHues(baseColor, count, 360f / count);
    }

    public static int[] generateHues(int baseColor, int count, float increment) {
        if (count < 2) throw new IllegalArgumentException();

        int alpha = Color.alpha(baseColor);

        float[] hsl = new float[3];
        Color.colorToHSV(baseColor, hsl);
        int[] hues = new int[count];
        for (int i = 0; i < count; ++i) {
            hues[i] = Color.HSVToColor(alpha, hsl);
            if ((hsl[0] += increment) >= 360.0f) {
                hsl[0] -= 360.0f;
            }
        }
        return hues;
    }
}
