/*
 * Stand-in for the Qiniu Android SDK's UpCancellationSignal: asked before an upload starts.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
