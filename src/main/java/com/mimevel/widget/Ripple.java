/*
 * Draws one animated circle for a touch ripple and drives its growth and fade with property
 * animators. The host supplies a RippleCallback, starts the enter and exit animations, and draws
 * each frame with draw or drawInRect. The animators write fractions into the inner Properties
 * object, and its setters invalidate the host through the callback. draw turns those fractions
 * into a radius, an alpha and a centre that slides from the touch offset to the drawing centre.
 * When the exit fade ends, onRippleFinished is called, except while animators are being cancelled
 * or ended deliberately.
 */
package com.mimevel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

public final class Ripple {
    /**
     * Display density, which scales the animation durations together with maxRadius.
     */
    private final float density;

    private final RippleCallback callback;

    /**
     * The start position of the ripple centre relative to the drawing centre; clampOffset keeps it
     * within maxRadius.
     */
    private float offsetX;
    private float offsetY;
    private float maxRadius;

    private ObjectAnimator radiusAnimator;
    private ObjectAnimator opacityAnimator;
    private ObjectAnimator tweenXAnimator;
    private ObjectAnimator tweenYAnimator;

    /**
     * This flag is set while cancelAnimators or endAnimators run. Cancelling or ending an animator
     * also reports its end, which would otherwise signal a finish.
     */
    private boolean suppressCallback;

    /**
     * Only the exit opacity animator carries this listener, so the finish callback follows the
     * fade.
     */
    private final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            notifyFinished();
        }
    };

    private final Properties properties = new Properties();

    public Ripple(Context context, RippleCallback callback, float offsetX,
                  float offsetY, float maxRadius) {
        density = context.getResources().getDisplayMetrics().density;
        this.callback = callback;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.maxRadius = maxRadius;
        clampOffset();
    }

    public void cancelAnimators() {
        suppressCallback = true;
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
            radiusAnimator = null;
        }
        if (opacityAnimator != null) {
            opacityAnimator.cancel();
            opacityAnimator = null;
        }
        if (tweenXAnimator != null) {
            tweenXAnimator.cancel();
            tweenXAnimator = null;
        }
        if (tweenYAnimator != null) {
            tweenYAnimator.cancel();
            tweenYAnimator = null;
        }
        suppressCallback = false;
    }

    private void clampOffset() {
        // Squared lengths are compared, which avoids a square root. An offset outside the circle
        // is moved onto it along the same angle. Example: offset (30, 40) with maxRadius 25
        // becomes (15, 20).
        float len2 = offsetX * offsetX + offsetY * offsetY;
        if (len2 > maxRadius * maxRadius) {
            final double theta = Math.atan2(offsetY, offsetX);
            offsetX = (float) (maxRadius * Math.cos(theta));
            offsetY = (float) (maxRadius * Math.sin(theta));
        }
    }

    /**
     * Returns false and draws nothing while opacity rounds the alpha to zero or the radius is
     * zero. The paint's alpha is scaled for the circle and then restored, so a shared paint is
     * left as it was.
     */
    public boolean draw(Canvas canvas, Paint paint, float cx, float cy) {
        int origAlpha = paint.getAlpha();
        int alpha = Math.round(origAlpha * properties.opacity);
        float radius = lerp(0, maxRadius, properties.tweenRadius);
        if (alpha <= 0 || radius <= 0) {
            return false;
        }

        // As tweenX and tweenY go from 0 to 1, the centre slides from the touch offset to (cx,
        // cy).
        final float rippleCenterX = lerp(offsetX, 0, properties.tweenX);
        final float rippleCenterY = lerp(offsetY, 0, properties.tweenY);

        paint.setAlpha(alpha);

        cx += rippleCenterX;
        cy += rippleCenterY;
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setAlpha(origAlpha);

        return true;
    }

    public boolean drawInRect(Canvas canvas, Paint paint, Rect rect) {
        float cx = rect.exactCenterX();
        float cy = rect.exactCenterY();
        return draw(canvas, paint, cx, cy);
    }

    public void endAnimators() {
        suppressCallback = true;
        if (radiusAnimator != null) {
            radiusAnimator.end();
            radiusAnimator = null;
        }
        if (opacityAnimator != null) {
            opacityAnimator.end();
            opacityAnimator = null;
        }
        if (tweenXAnimator != null) {
            tweenXAnimator.end();
            tweenXAnimator = null;
        }
        if (tweenYAnimator != null) {
            tweenYAnimator.end();
            tweenYAnimator = null;
        }
        suppressCallback = false;
    }

    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    private void notifyFinished() {
        if (!suppressCallback) {
            callback.onRippleFinished(this);
        }
    }

    public void startEnterAnimation() {
        // Cancels first, so a repeated touch restarts without an old animator's end reaching the
        // callback.
        cancelAnimators();

        // The duration grows with the square root of maxRadius times density. Example: maxRadius
        // 256 at density 4 gives sqrt(1.0), so 1000 ms. All three animators share the 80 ms delay
        // and linear pacing, so the centre and radius move together.
        double size = Math.sqrt(maxRadius / 1024 * density);

        long radiusDuration = Math.round(1000 * size);
        radiusAnimator = ObjectAnimator.ofFloat(properties, "tweenRadius", 1.0f);
        radiusAnimator.setAutoCancel(true);
        radiusAnimator.setDuration(radiusDuration);
        radiusAnimator.setInterpolator(linearInterpolator);
        radiusAnimator.setStartDelay(80);

        tweenXAnimator = ObjectAnimator.ofFloat(properties, "tweenX", 1.0f);
        tweenXAnimator.setAutoCancel(true);
        tweenXAnimator.setDuration(radiusDuration);
        tweenXAnimator.setInterpolator(linearInterpolator);
        tweenXAnimator.setStartDelay(80);

        tweenYAnimator = ObjectAnimator.ofFloat(properties, "tweenY", 1.0f);
        tweenYAnimator.setAutoCancel(true);
        tweenYAnimator.setDuration(radiusDuration);
        tweenYAnimator.setInterpolator(linearInterpolator);
        tweenYAnimator.setStartDelay(80);

        radiusAnimator.start();
        tweenXAnimator.start();
        tweenYAnimator.start();
    }

    public void startExitAnimation() {
        // While the enter animation is still running, only the part of the radius left to grow
        // sets the spatial duration. Example: maxRadius 100 at tweenRadius 0.4 leaves 60.
        float radius = lerp(0, maxRadius, properties.tweenRadius);
        float remainingRadius = maxRadius;
        if (radiusAnimator != null && radiusAnimator.isRunning()) {
            remainingRadius -= radius;
        }
        cancelAnimators();

        // The larger divisor makes the exit growth quicker than the entry growth for the same
        // radius. The fade lasts a third of a second scaled by the current opacity, so a fully
        // opaque ripple fades in about 333 ms.
        double size = Math.sqrt(remainingRadius / 4424 * density);

        long spatialDuration = Math.round(1000 * size);
        int opacityDuration = Math.round(properties.opacity * 1000.0f / 3.0f);

        radiusAnimator = ObjectAnimator.ofFloat(properties, "tweenRadius", 1.0f);
        radiusAnimator.setAutoCancel(true);
        radiusAnimator.setDuration(spatialDuration);
        radiusAnimator.setInterpolator(slowDownInterpolator);

        tweenXAnimator = ObjectAnimator.ofFloat(properties, "tweenX", 1.0f);
        tweenXAnimator.setAutoCancel(true);
        tweenXAnimator.setDuration(spatialDuration);
        tweenXAnimator.setInterpolator(slowDownInterpolator);

        tweenYAnimator = ObjectAnimator.ofFloat(properties, "tweenY", 1.0f);
        tweenYAnimator.setAutoCancel(true);
        tweenYAnimator.setDuration(spatialDuration);
        tweenYAnimator.setInterpolator(slowDownInterpolator);

        // Only this animator carries endListener, so the finish callback fires after the fade and
        // not when the radius completes.
        opacityAnimator = ObjectAnimator.ofFloat(properties, "opacity", 0.0f);
        opacityAnimator.setAutoCancel(true);
        opacityAnimator.setDuration(opacityDuration);
        opacityAnimator.setInterpolator(linearInterpolator);
        opacityAnimator.addListener(endListener);

        radiusAnimator.start();
        tweenXAnimator.start();
        tweenYAnimator.start();
        opacityAnimator.start();
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        clampOffset();
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        clampOffset();
    }

    private final class Properties {
        private float opacity = 1.0f;
        private float tweenRadius = 0.0f;
        private float tweenX = 0.0f;
        private float tweenY = 0.0f;

        @Keep
        public void setOpacity(float opacity) {
            this.opacity = opacity;
            invalidateRipple(Ripple.this);
        }

        @Keep
        public void setTweenRadius(float tweenRadius) {
            this.tweenRadius = tweenRadius;
            invalidateRipple(Ripple.this);
        }

        @Keep
        public void setTweenX(float tweenX) {
            this.tweenX = tweenX;
            invalidateRipple(Ripple.this);
        }

        @Keep
        public void setTweenY(float tweenY) {
            this.tweenY = tweenY;
            invalidateRipple(Ripple.this);
        }
    }

    static void onAnimationEnded(Ripple ripple) {
        ripple.notifyFinished();
    }

    static void invalidateRipple(Ripple ripple) {
        ripple.invalidate();
    }

    private static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    private static final TimeInterpolator slowDownInterpolator = new SlowDownInterpolator();

    /**
     * Eases out quickly: the result is 0 at input 0 and just under 1 at input 1, because 400
     * raised to -1.4 is a small fraction.
     */
    private static final class SlowDownInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            return 1 - (float) Math.pow(400, -input * 1.4);
        }
    }

    private void invalidate() {
        callback.invalidateSelf();
    }

    /**
     * The host implements this: invalidateSelf is called on every animated value change, and
     * onRippleFinished after the exit fade ends.
     */
    public interface RippleCallback {
        void invalidateSelf();

        void onRippleFinished(Ripple ripple);
    }
}
