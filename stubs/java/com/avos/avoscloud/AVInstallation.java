/*
 * Stand-in for LeanCloud's AVInstallation (com.avos.avoscloud): this device's installation record. There is no
 * cloud to save it to, so a save only completes, telling the callback on the main looper.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public class AVInstallation {

    private static final AVInstallation CURRENT = new AVInstallation();

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(null);
                }
            }
        });
    }
}
