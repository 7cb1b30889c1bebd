/*
 * Entrance animation that grows the view from zero scale while holding it almost edge-on, 90 then
 * 88 degrees about the vertical axis, for the first half, then turns it flat as alpha rises in
 * steps over a longer span.
 */
package com.dradetia.app.dialogs.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {
    
    @Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "rotationY", 90, 88, 88, 45, 0).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "alpha", 0, .4f, .8f, 1).setDuration(mDuration * 3 / 2),
            ObjectAnimator.ofFloat(view, "scaleX", 0, .5f, .9f, .9f, 1).setDuration(mDuration),
            ObjectAnimator.ofFloat(view, "scaleY", 0, .5f, .9f, .9f, 1).setDuration(mDuration)
        );
    }
}
