/*
 * Stand-in for the SVGA player's SVGAVideoEntity: a parsed animation. The stand-in does not read the file, so every
 * animation is one second long.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    final long durationMillis = 1000;

    SVGAVideoEntity() {
    }
}
