/*
 * Keeps one grid cell's network outputs and derives its digit lazily. value() runs the softmax and
 * arg-max only while bestIndex is -1, which the constructor and each effective exclude set, so the
 * answer is cached between changes. compareTo orders by the winning class's probability, so
 * sorting puts the least confident cells first.
 */
package com.mimevel.capture;

public final class DetectedDigit implements Comparable {
    public final int gridX;
    public final int gridY;

    private final float[] logits;
    private final float[] softmax;
    private int bestIndex = -1;

    DetectedDigit(int x, int y, float[] logits) {
        this.gridX = x;
        this.gridY = y;
        this.logits = logits;
        this.softmax = new float[logits.length];
    }

    /**
     * A cell with no winner scores 0.
     */
    private float bestSoftmax() {
        int v = value();
        return v == -1 ? 0 : softmax[v];
    }

    private void computeSoftmax() {
        float sum = 0;
        // Shifting by the largest positive logit keeps exp finite without changing the probabilities.
        float shift = 0;
        for (int i = 0; i < logits.length; ++i)
            shift = Math.max(shift, logits[i]);
        for (int i = 0; i < logits.length; ++i) {
            softmax[i] = (float) Math.exp(logits[i] - shift);
            sum += softmax[i];
        }
        for (int i = 0; i < logits.length; ++i)
            softmax[i] /= sum;
    }

    private void findBest() {
        bestIndex = -1;
        float bs = -Float.MAX_VALUE;
        for (int i = 0; i < logits.length; ++i) {
            if (softmax[i] > bs) {
                bestIndex = i;
                bs = softmax[i];
            }
        }
    }

    public int compareBySoftmax(DetectedDigit other) {
        return Float.compare(bestSoftmax(), other.bestSoftmax());
    }

    @Override
    public int compareTo(Object o) {
        return compareBySoftmax((DetectedDigit) o);
    }

    /**
     * digit must index logits, and excluding an already excluded digit keeps the cached answer.
     * Once every class is excluded, each softmax entry is 0 / 0, so NaN, and value() returns -1.
     */
    public void exclude(int digit) {
        if (logits[digit] != -Float.MAX_VALUE) {
            logits[digit] = -Float.MAX_VALUE;
            bestIndex = -1;
        }
    }

    public int value() {
        if (bestIndex == -1) {
            computeSoftmax();
            findBest();
        }
        return bestIndex;
    }

    @Override
    public String toString() {
        return "DetectedDigit{" +
                "gridX=" + gridX +
                ", gridY=" + gridY +
                ", value=" + value() +
                ", softmax=" + bestSoftmax() +
                '}';
    }
}
