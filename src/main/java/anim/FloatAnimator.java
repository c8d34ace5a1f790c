/*
 * Specializes the property animator for float properties, interpolating linearly between start and
 * end with the platform FloatEvaluator.
 */
package anim;

import android.animation.FloatEvaluator;
import android.util.Property;

/**
 * Animates a float property.
 */
public class FloatAnimator<T> extends PropertyAnimator<T, Float> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public FloatAnimator(T target, Property<T, Float> property) {
        // FloatEvaluator is typed over Number, so the raw cast is what lets it pass as an
        // evaluator of Float.
        super(target, property, (android.animation.TypeEvaluator) new FloatEvaluator());
    }
}
