/*
 * Stand-in for the SVGA player's SVGACallback: told how an SVGAImageView's animation goes.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
