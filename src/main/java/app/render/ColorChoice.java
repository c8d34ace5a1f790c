/*
 * Supplies the color resource and label string resource shown for one entry in a color picker
 * list.
 */
package app.render;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

public interface ColorChoice {

    @ColorRes
    int getColor();

    @StringRes
    int getLabelRes();
}
