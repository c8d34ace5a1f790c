/*
 * Frame holding exactly two children that switches which one is shown. The first flip just hides
 * child 0 and shows child 1. Each later flip fades child 0 in over child 1, hides child 1 when the
 * fade ends, and moves the incoming view to the last index, so after every flip the shown view is
 * child 1.
 */
package com.mimevel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FrameFlipper extends FrameLayout {
    private boolean firstFlip = true;

    public FrameFlipper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View flip(boolean animation, long duration) {
        if (getChildCount() != 2) {
            throw new IllegalStateException();
        }

        if (firstFlip) {
            firstFlip = false;
            return this.<View>getNextViewNoAnimation();
        }
        return flipWithAnimation(animation, duration);
    }

    private <V extends View> V getNextViewNoAnimation() {
        View current = getChildAt(0);
        View next = getChildAt(1);
        current.setVisibility(GONE);
        // Clearing the listener first means cancelling cannot run a callback left by an earlier
        // flip.
        current.animate().setListener(null).cancel();
        next.setVisibility(VISIBLE);
        next.animate().setListener(null).cancel();
        next.setAlpha(1);
        //noinspection unchecked
        return (V) next;
    }

    private View flipWithAnimation(boolean animation, long duration) {
        View current = getChildAt(1), next = getChildAt(0);

        current.setVisibility(VISIBLE);
        current.setAlpha(1);

        // With animation, the outgoing view stops any fade and stays opaque under the incoming
        // one; without it, it starts fading to 0.
        if (animation) {
            current.animate().setListener(null).cancel();
        } else {
            current.animate().setListener(null).alpha(0);
        }

        next.setVisibility(VISIBLE);
        next.setAlpha(0);

        // The duration applies only to the incoming fade, whose end hides the outgoing view.
        next.animate().setDuration(duration).alpha(1).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        current.setVisibility(GONE);
                    }
                });

        // Moving the incoming view to the end draws it on top and makes it child 1 for the next
        // flip.
        removeViewAt(0);
        addView(next);
        return next;
    }
}
