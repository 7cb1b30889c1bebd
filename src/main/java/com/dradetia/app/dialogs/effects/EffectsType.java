/*
 * Maps each constant to an effect class and builds a fresh instance of that class on request
 * through reflection.
 */
package com.dradetia.app.dialogs.effects;

/**
 * 弹框入场效果，每种对应dialogs/effects里的一个效果类。
 */
public enum EffectsType {

    NewsPaper(NewsPaper.class),
    RotateBottom(RotateBottom.class),
    RotateLeft(RotateLeft.class),
    Shake(Shake.class),
    SideFall(SideFall.class),
    Slit(Slit.class);

    private Class<? extends BaseEffects> effectsClazz;

    EffectsType(Class<? extends BaseEffects> clazz) {
        effectsClazz = clazz;
    }

    /**
     * 每次新建一个效果实例，动画不在两个弹框之间共用。
     */
    public BaseEffects getAnimator() {
        try {
            // newInstance needs an accessible no-argument constructor on the class; any reflective
            // failure is rethrown unchecked as IllegalStateException.
            return effectsClazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
