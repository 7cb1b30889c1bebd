/*
 * Stand-in for the KSYun streamer's CameraTouchHelper: a tap on the preview focuses there. The stand-in camera
 * focuses at once, so the hint view is told to start focusing on a square around the tap and that it succeeded.
 */
package com.ksyun.media.streamer.capture.camera;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {

    private CameraCapture mCameraCapture;
    private ICameraHintView mHintView;

    public void setCameraCapture(CameraCapture cameraCapture) {
        mCameraCapture = cameraCapture;
    }

    public void setCameraHintView(ICameraHintView hintView) {
        mHintView = hintView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mCameraCapture != null && mHintView != null) {
            int half = v.getWidth() / 10;
            int x = (int) event.getX();
            int y = (int) event.getY();
            mHintView.startFocus(new Rect(x - half, y - half, x + half, y + half));
            mHintView.setFocused(true);
        }
        return true;
    }
}
