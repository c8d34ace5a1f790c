/*
 * Holds the theta-major vote grid and the bin geometry that the toolkit's Hough routines share,
 * and is set up through Builder. The constructor turns the rho range into rhoScale and rhoOffset,
 * so a line's bin is floor(rho * rhoScale + rhoOffset). findHoughLines fills accumulator and
 * lineCount, and renderHoughLines reads both.
 */
package com.mimevel.capture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

final class HoughAccumulator {
    final IntBuffer accumulator;
    final int width;
    final int height;
    final float thetaMax;
    final float thetaMin;
    final int rhoBins;
    final int thetaBins;
    final float rhoScale;
    final float rhoOffset;

    /**
     * Highest vote from the last findHoughLines; renderHoughLines divides by it.
     */
    int lineCount;

    private HoughAccumulator(Builder builder) {
        width = Builder.getWidth(builder);
        height = Builder.getHeight(builder);
        thetaMin = Builder.getThetaMin(builder);
        thetaMax = Builder.getThetaMax(builder);
        rhoBins = Builder.getRhoBins(builder);
        thetaBins = Builder.getThetaBins(builder);

        // For example, a 640 x 480 image with defaults has rho -800 to 800 in 300 bins. That gives
        // rhoScale 0.1875 and rhoOffset 150, so rho -800 lands in bin 0 and rho 0 in bin 150.
        rhoScale = rhoBins / (Builder.getRhoMax(builder) - Builder.getRhoMin(builder));
        rhoOffset = -Builder.getRhoMin(builder) * rhoScale;

        accumulator = allocateIntBuffer(thetaBins * rhoBins);
    }

    private static IntBuffer allocateIntBuffer(int elements) {
        ByteBuffer bb = ByteBuffer.allocateDirect(elements * 4);
        bb.order(ByteOrder.nativeOrder());
        return bb.asIntBuffer();
    }

    public static final class Builder {
        private final int width;
        private final int height;
        private final int diagonal;
        private float thetaMin = degToRad(-90);
        private float thetaMax = degToRad(90);
        private float rhoMin;
        private float rhoMax;
        private int rhoBins = 300;
        private int thetaBins = 180;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
            // Rounded image diagonal; no pixel's rho exceeds it in size, so plus or minus the
            // diagonal covers every vote.
            this.diagonal = Math.round((float) Math.sqrt(width * width + height * height));
            this.rhoMin = -diagonal;
            this.rhoMax = diagonal;
        }

        static int getWidth(Builder builder) {
            return builder.width;
        }

        static int getHeight(Builder builder) {
            return builder.height;
        }

        static float getThetaMin(Builder builder) {
            return builder.thetaMin;
        }

        static float getThetaMax(Builder builder) {
            return builder.thetaMax;
        }

        static float getRhoMin(Builder builder) {
            return builder.rhoMin;
        }

        static float getRhoMax(Builder builder) {
            return builder.rhoMax;
        }

        static int getRhoBins(Builder builder) {
            return builder.rhoBins;
        }

        static int getThetaBins(Builder builder) {
            return builder.thetaBins;
        }

        private float radToDeg(float a) {
            return (float) (a * 180 / Math.PI);
        }

        private float degToRad(float a) {
            return (float) (a * Math.PI / 180);
        }

        public HoughAccumulator build() {
            return new HoughAccumulator(this);
        }

        /**
         * Takes fractions of the diagonal, so (-1, 1) is the default. Call it before setRhoScale,
         * which reads this range; otherwise rhoBins keeps the old one.
         */
        public Builder setRhoRange(float rhoMin, float rhoMax) {
            this.rhoMin = diagonal * rhoMin;
            this.rhoMax = diagonal * rhoMax;
            return this;
        }

        /**
         * rhoScale is bins per unit of rho; for example, 0.1875 over the default 1600-unit range
         * for 640 x 480 gives 300 bins.
         */
        public Builder setRhoScale(float rhoScale) {
            this.rhoBins = Math.round((this.rhoMax - this.rhoMin) * rhoScale);
            return this;
        }

        public Builder setThetaRange(float minDegrees, float maxDegrees) {
            thetaMin = degToRad(minDegrees);
            thetaMax = degToRad(maxDegrees);
            return this;
        }

        /**
         * Bins per degree over the current theta range, so call setThetaRange first; for example,
         * 2 over -90 to 90 gives 360 bins.
         */
        public Builder setThetaScale(float thetaScale) {
            this.thetaBins = Math.round(radToDeg(thetaMax - thetaMin) * thetaScale);
            return this;
        }
    }
}
