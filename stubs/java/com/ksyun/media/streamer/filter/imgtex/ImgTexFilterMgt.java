/*
 * Stand-in for the KSYun streamer's ImgTexFilterMgt: chooses the filter applied to the camera picture. The stand-in
 * device renders no picture, so setting a filter always succeeds and the error listener is never told.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilterMgt {

    public void setFilter(GLRender render, int type) {
    }

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
    }
}
