/*
 * Stand-in for the Qiniu Android SDK's UploadOptions: the MIME type of the body and the progress and cancellation
 * hooks of an upload. Custom params and checkCrc are accepted; the stand-in sends neither.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final String mimeType;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
