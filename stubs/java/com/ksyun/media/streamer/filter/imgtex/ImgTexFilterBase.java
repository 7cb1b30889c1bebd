/*
 * Stand-in for the KSYun streamer's ImgTexFilterBase: the base of the built-in filters (beauty etc.).
 */
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase extends ImgFilterBase {
}
