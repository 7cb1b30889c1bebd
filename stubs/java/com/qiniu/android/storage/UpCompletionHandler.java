/*
 * Stand-in for the Qiniu Android SDK's UpCompletionHandler: told on the main looper when an upload ends.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
