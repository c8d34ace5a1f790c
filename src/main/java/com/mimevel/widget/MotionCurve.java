package com.mimevel.widget;

// Moves from startValue to endValue between startTime and endTime by accelerating at a constant
// rate until cruiseStart and then decelerating at the same rate, so that both end velocities are
// met. Outside that interval the value continues linearly.
class MotionCurve {
    private final float startValue;
    private final float endValue;
    private final float startTime;
    private final float endTime;
    private final float startVelocity;
    private final float endVelocity;
    private final float cruiseStart;
    private final float accelerationFactor;

    public MotionCurve(float startValue, float endValue, float startTime, float endTime, float startVelocity, float endVelocity) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startVelocity = startVelocity;
        this.endVelocity = endVelocity;

        // Curve time is measured from startTime; t is the whole duration.
        var t = endTime - startTime;
        var dv = endVelocity - startVelocity;
        var distance = endValue - startValue;

        // the acceleration is a root of t^2 * a^2 + b * a - dv^2 = 0
        var tSquared = t * t;
        var b = startVelocity * 4.0f * t + dv * 2.0f * t - distance * 4.0f;
        var d = (float) Math.sqrt(b * b - 4.0f * tSquared * (-dv * dv));
        var denominator = tSquared * 2.0f;
        var a0 = (-b + d) / denominator;

        float t1;

        // Zero acceleration means constant velocity over the whole interval.
        if (a0 == 0) {
            t1 = t;
        } else {
            // From v0 + a*t1 - a*(t - t1) = v1, so t1 = (dv/a + t) / 2.
            t1 = (dv / a0 + t) * 0.5f;
        }

        // Keep the root whose switch point lies inside [0, t); otherwise use the other root.
        if (t1 >= 0 && t1 < t) {
            this.accelerationFactor = a0;
            this.cruiseStart = t1;
        } else {
            var a1 = (-b - d) / denominator;
            this.accelerationFactor = a1;
            this.cruiseStart = a1 != 0 ? (t + dv / a1) * 0.5f : t;
        }
    }

    public float valueAt(float time) {
        if (time == startTime) return startValue;

        // Before startTime, extrapolates backward at startVelocity.
        if (time < startTime) {
            var t = startTime - time;
            return startValue - startVelocity * t;
        }
        
        if (time >= endTime) {
            var t = time - endTime;
            return endValue + endVelocity * t;
        }

        var t = time - startTime;
        if (t <= cruiseStart) {
            return accelerationFactor * 0.5f * t * t + startVelocity * t + startValue;
        }

        // Decelerates from velocity v0 + a*t1 reached at t1. From 0 to 1 over one second at rest:
        // a = 4, t1 = 0.5, value 0.5 at the switch and 1 at the end.
        return -0.5f * accelerationFactor * t * t + (startVelocity + 2 * accelerationFactor * cruiseStart) * t -
                accelerationFactor * cruiseStart * cruiseStart + startValue;
    }
}
