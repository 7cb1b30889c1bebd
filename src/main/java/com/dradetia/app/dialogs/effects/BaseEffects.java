/*
 * A base for dialog entrance animations: start lets the subclass fill the shared AnimatorSet for
 * the given view and then starts it.
 */
package com.dradetia.app.dialogs.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 弹框入场效果的基类。子类在setupAnimation里把动画放进getAnimatorSet()。
 */
public abstract class BaseEffects {

    /**
     * A default duration available to subclasses when they build their animations.
     */
    protected long mDuration = 700;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
