/*
 * Queue entry for LPAnimationManager that wraps the one Gift to display.
 */
package com.dradetia.app.view.livegift;

import com.dradetia.app.model.Gift;

/**
 * 一条要播放的礼物动画：礼物和送礼人（昵称、头像、数量在Gift上）。
 */
public class AnimMessage {

    final Gift gift;

    public AnimMessage(Gift gift) {
        this.gift = gift;
    }
}
