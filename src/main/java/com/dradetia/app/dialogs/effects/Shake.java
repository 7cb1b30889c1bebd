/*
 * Shakes the view sideways with one translationX animator whose evenly spaced keyframes alternate
 * between 25 pixel offsets either way and near-zero values, ending at rest.
 */
package com.dradetia.app.dialogs.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {
    
    @Override protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0).setDuration(mDuration)
        );
    }
}
