/*
 * Stand-in for the KSYun streamer's ImgFilterBase: the base of image filters and their error listener.
 */
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {

    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }
}
