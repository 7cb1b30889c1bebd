/*
 * Stand-in for the KSYun streamer's GLRender: the (here empty) GL render context that filters are set on.
 */
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
