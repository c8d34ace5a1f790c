package app.render;

import com.mimevel.three.gp.R;

/**
 * Animations of a settings sub-screen coming in and going back.
 */
public abstract class TransitionAnims {
    public static int enter = R.anim.settings_enter;
    public static int exit = R.anim.settings_exit;
    public static int popExit = R.anim.settings_pop_exit;
}
