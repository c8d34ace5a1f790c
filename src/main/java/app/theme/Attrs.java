package app.theme;

import com.mimevel.three.gp.R;

// Styleable read by MenuTinter: the theme's tints for action-bar icons and for other menu icons.
public abstract class Attrs {

    public static final int[] menuIconTintAttrs = R.styleable.MenuIconTint;
    public static final int colorActiveMenuIconTint = R.styleable.MenuIconTint_colorActiveMenuIconTint;
    public static final int colorMenuIconTint = R.styleable.MenuIconTint_colorMenuIconTint;
}
