/*
 * Pulse-shaped interpolator: output rises from 0 to about 1 at mid-input and falls back to 0.
 * Values come from a 100-entry table of (1 - cos 2πt) / 2 that is filled once.
 */
package mimevel.hint;

import android.view.animation.Interpolator;

public class CosineInterpolator implements Interpolator {
    private static float[] buildTable() {
        final int steps = 100;
        float[] table = new float[steps];
        for (int i = 0; i < steps; i++) {
            float t = (float) i / (float) (steps - 1);
            table[i] = (1.0f - (float) Math.cos(t * 2.0f * (float) Math.PI)) / 2.0f;
        }
        return table;
    }

    /**
     * INSTANCE is created before TABLE is filled, which works only because the constructor never
     * touches TABLE.
     */
    public static final Interpolator INSTANCE = new CosineInterpolator();

    private static final float[] TABLE = buildTable();

    private CosineInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // Nearest-entry lookup: input 0.25 rounds 24.75 to index 25, giving about 0.51. Input
        // below about -0.005 or above about 1.005 falls outside the table and yields 0.
        int index = Math.round(input * (float) (TABLE.length - 1));
        return (index >= 0 && index < TABLE.length) ? TABLE[index] : 0.0f;
    }
}
