/*
 * Collapses a view's width to zero, expands it back to its natural width, or moves its margins to
 * target values, each as a 200 ms Animation whose applyTransformation rewrites the view's layout
 * params on every frame and requests a layout. Each method returns at once if the view already has
 * an animation that has not ended, so animations never stack on one view. The constructor ignores
 * its argument and the class keeps no state between calls.
 */
package com.appbrain.m;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Helper class to animate the width and the margins of a view.
 */
public final class a {
    public a(ViewGroup animatedGroup) {
    }

    public final void b(final View view) {
        // A running animation already owns the view's width, so starting another would make the
        // two fight each frame.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return;
        }
        // MeasureSpec value 0 means UNSPECIFIED, so the measured width is the content's natural
        // width, captured once for the whole collapse.
        view.measure(0, 0);
        final int initialWidth = view.getMeasuredWidth();

        Animation anim = new Animation() {

            @Override
            public final void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // On the last frame the width goes back to WRAP_CONTENT while the view is hidden,
                // so a later expand measures its natural size again.
                if (interpolatedTime >= 1) {
                    view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setVisibility(View.GONE);
                } else {
                    // Example: initialWidth 100 at time 0.25 gives 75; the cast truncates toward
                    // zero.
                    int newWidth = (int) (initialWidth * (1 - interpolatedTime));
                    // A truncated width of 0 ends the collapse early, like the last frame; e.g.
                    // initialWidth 3 at time 0.7 gives (int)0.9 = 0.
                    if (newWidth != 0) {
                        view.getLayoutParams().width = newWidth;
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public final boolean willChangeBounds() {
                // True tells the framework the view's bounds change during the animation.
                return true;
            }
        };

        view.setVisibility(View.VISIBLE);
        anim.setDuration(200);
        view.startAnimation(anim);
    }

    public final void a(final View view) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return;
        }
        view.measure(0, 0);
        final int measuredWidth = view.getMeasuredWidth();

        Animation animation = new Animation() {

            @Override
            public final void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                view.setVisibility(View.VISIBLE);
                if (interpolatedTime >= 1) {
                    view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Example: measuredWidth 200 at time 0.5 gives 100; at time 0.001 the product
                    // is 0.2, truncated to 0 and raised to 1, matching the start width.
                    view.getLayoutParams().width = Math.max(1,
                            (int) (measuredWidth * interpolatedTime));
                }
                view.requestLayout();
            }

            @Override
            public final boolean willChangeBounds() {
                return true;
            }
        };

        view.setVisibility(View.VISIBLE);
        // The width is set to 1 before starting, so the first frame grows from the collapsed size
        // rather than from whatever width the params held.
        view.getLayoutParams().width = 1;
        view.requestLayout();

        animation.setDuration(200);
        view.startAnimation(animation);
    }

    /**
     * Animates the margins of a view to target values. If the view already has
     * animations, the call is ignored instead.
     */
    public final void a(final View view, final int goalLeft,
                                     final int goalTop, final int goalRight, final int goalBottom,
                                     Animation.AnimationListener listener) {
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return;
        }
        // The view's layout params must be MarginLayoutParams, or the cast throws.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                .getLayoutParams();
        final int left = lp.leftMargin;
        final int right = lp.rightMargin;
        final int top = lp.topMargin;
        final int bottom = lp.bottomMargin;
        // Deltas are computed once from the starting margins; e.g. left 10 with goal 30 gives 20,
        // so at time 0.5 the left margin is 20.
        final int incLeft = goalLeft - left;
        final int incRight = goalRight - right;
        final int incTop = goalTop - top;
        final int incBottom = goalBottom - bottom;
        Animation anim = new Animation() {

            @Override
            public final void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                        .getLayoutParams();
                // The last frame writes the goals exactly, so truncation in the interpolated steps
                // leaves no rounding gap.
                if (interpolatedTime >= 1) {
                    lp.leftMargin = goalLeft;
                    lp.rightMargin = goalRight;
                    lp.topMargin = goalTop;
                    lp.bottomMargin = goalBottom;
                } else {
                    lp.leftMargin = left + (int) (incLeft * interpolatedTime);
                    lp.rightMargin = right
                            + (int) (incRight * interpolatedTime);
                    lp.topMargin = top + (int) (incTop * interpolatedTime);
                    lp.bottomMargin = bottom
                            + (int) (incBottom * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public final boolean willChangeBounds() {
                return true;
            }
        };

        anim.setDuration(200);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        view.startAnimation(anim);
    }
}
