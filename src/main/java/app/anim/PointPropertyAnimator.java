/*
 * Specializes the property animator for PointF properties, moving x and y together along a
 * straight line with the platform PointFEvaluator.
 */
package app.anim;

import android.animation.PointFEvaluator;
import android.graphics.PointF;
import android.util.Property;

import anim.PropertyAnimator;

/**
 * Animates a PointF property.
 */
public class PointPropertyAnimator<T> extends PropertyAnimator<T, PointF> {
    public PointPropertyAnimator(T target, Property<T, PointF> property) {
        super(target, property, new PointFEvaluator());
    }
}
