/*
 * Stand-in for the KSYun streamer's CameraCapture: the capture side of a stand-in device that has no camera, so it
 * has no camera parameters (null) and a parameter change is kept but goes nowhere.
 */
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {

    private Camera.Parameters mParameters;

    public Camera.Parameters getCameraParameters() {
        return mParameters;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        mParameters = parameters;
    }
}
