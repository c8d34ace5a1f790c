package anim;

import android.animation.ArgbEvaluator;
import android.util.Property;

/**
 * Animates an int property that holds an ARGB colour, blending the channels.
 */
public class IntAnimator<T> extends PropertyAnimator<T, Integer> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IntAnimator(T target, Property<T, Integer> property) {
        super(target, property, (android.animation.TypeEvaluator) new ArgbEvaluator());
    }
}
