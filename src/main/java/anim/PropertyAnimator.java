/*
 * Drives one property of one target through a platform ObjectAnimator and remembers the value last
 * requested, so repeated animateTo calls with the same goal do not restart a running animation.
 * setDuration and setInterpolator only shape animators made by later animateTo calls. setValue and
 * jumpToValue cancel any animation and write the value straight into the property. At most one
 * animator is held at a time; cancel drops it.
 */
package anim;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.util.Property;

import java.util.Objects;

/**
 * Animates one property of a target towards the value last asked for, starting from the
 * property's current value; setValue and jumpToValue skip the animation.
 */
public class PropertyAnimator<T, V> {
    private final T target;
    private final Property<T, V> property;
    private final TypeEvaluator<V> evaluator;
    /**
     * -1 means unset, so the ObjectAnimator keeps its own default duration.
     */
    private long duration = -1;
    private TimeInterpolator interpolator;
    /**
     * A separate flag is needed because null is a valid choice (linear), so a null interpolator
     * cannot also mean "not set".
     */
    private boolean interpolatorSet;
    private ObjectAnimator animator;
    private V targetValue;

    protected PropertyAnimator(T target, Property<T, V> property, TypeEvaluator<V> evaluator) {
        this.target = target;
        this.property = property;
        this.evaluator = evaluator;
    }

    public PropertyAnimator<T, V> setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * A null interpolator animates linearly.
     */
    public PropertyAnimator<T, V> setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        this.interpolatorSet = true;
        return this;
    }

    public void setValue(V value) {
        cancel();
        targetValue = value;
        property.set(target, value);
    }

    public void animateTo(V value) {
        // With the same goal still running, the animation carries on instead of restarting from
        // its current midway value.
        if (animator != null && animator.isRunning() && Objects.equals(targetValue, value)) {
            return;
        }
        cancel();
        targetValue = value;
        V from = property.get(target);
        // The goal is stored even when the property already holds it, and the earlier animation
        // has been cancelled either way; Objects.equals compares boxed values by value.
        if (Objects.equals(from, value)) {
            return;
        }
        animator = ObjectAnimator.ofObject(target, property, evaluator, from, value);
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (interpolatorSet) {
            animator.setInterpolator(interpolator);
        }
        animator.start();
    }

    /**
     * Ends a running animation at its target value.
     */
    public void jumpToValue() {
        // Only a running animation has an unreached goal; otherwise nothing happens.
        if (animator != null && animator.isRunning()) {
            setValue(targetValue);
        }
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            // Dropping the reference keeps later isRunning checks from seeing a finished or
            // cancelled animator.
            animator = null;
        }
    }
}
