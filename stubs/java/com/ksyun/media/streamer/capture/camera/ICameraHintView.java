/*
 * Stand-in for the KSYun streamer's ICameraHintView: a view that shows where the camera focuses.
 */
package com.ksyun.media.streamer.capture.camera;

import android.graphics.Rect;

public interface ICameraHintView {
    void startFocus(Rect rect);

    void setFocused(boolean success);
}
