/*
 * Recognizes a horizontal zigzag (right, left, right, left) within one touch and runs the callback
 * when the finger lifts after it. state counts completed legs, from 1 after ACTION_DOWN up to 5. A
 * value of 0 means idle or aborted until the next ACTION_DOWN.
 */
package app.mimevel.util;

import android.view.MotionEvent;
import android.view.View;

import logging.Logger;
import logging.LoggerFactory;

public final class SwipeGestureDetector implements View.OnTouchListener {
    private static final Logger LOG = LoggerFactory.getLogger("SwipeGestureDetector");

    private final Runnable onSwipe;
    private float startX;
    private float startY;

    private int state = 0;

    public SwipeGestureDetector(Runnable onSwipe) {
        this.onSwipe = onSwipe;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getActionMasked();
        float x = e.getX();
        float y = e.getY();

        // Thresholds are offsets from the touch start, not positions. On a view 1000 px wide, a
        // rightward leg needs dx ≥ 650 and a return needs dx ≤ 350. So touching down at x=100 and
        // then moving to 750, 450, 750 and 450 reaches state 5.
        float rightThr = 0.65f * v.getWidth();
        float leftThr = 0.35f * v.getWidth();
        float deltaY = v.getHeight();

        if (action == MotionEvent.ACTION_DOWN) {
            LOG.debug("start");
            state = 1;
            startX = x;
            startY = y;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            LOG.debug("cancel");
            state = 0;
        }

        if (state > 0) {
            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    float dx = x - startX;
                    // Drifting vertically by more than the full view height from the start cancels
                    // the gesture.
                    if (Math.abs(y - startY) > deltaY) {
                        LOG.debug("abort");
                        state = 0;
                    } else if ((state & 1) == 1 && dx >= rightThr || (state & 1) == 0 && dx <= leftThr) {
                        // Odd states wait for a move to the right, even states for a move back to the left
                        state++;
                        LOG.trace("inc -> {}", state);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Lifting in any other state does nothing, including state 6 after an extra
                    // rightward leg.
                    if (state == 5) {
                        LOG.debug("detected");
                        onSwipe.run();
                    }
                    state = 0;
                    break;
                }
            }
        }

        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }

}
