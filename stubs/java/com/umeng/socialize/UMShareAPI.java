/*
 * Stand-in for Umeng social's UMShareAPI (QQ / WeChat sign-in): a plain sign-in stand-in. getPlatformInfo reports
 * cancel unless a test's own call setPlatformUserForTest(...) signed a user in on that platform; then it reports
 * that user with the keys "uid", "name" and "iconurl". deleteOauth signs that user out. (ShareAction also asks
 * here whether a platform has a user.)
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> USERS = new HashMap<>();

    /** For tests only: signs a user in on the platform; a null uid signs it out. */
    public static synchronized void setPlatformUserForTest(SHARE_MEDIA platform, String uid, String name, String iconurl) {
        if (uid == null) {
            USERS.remove(platform);
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        user.put("iconurl", iconurl);
        USERS.put(platform, user);
    }

    static synchronized boolean isSignedIn(SHARE_MEDIA platform) {
        return USERS.containsKey(platform);
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> user;
        synchronized (UMShareAPI.class) {
            user = USERS.containsKey(platform) ? new HashMap<>(USERS.get(platform)) : null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE_INFO, user);
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE_INFO);
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final boolean signedIn;
        synchronized (UMShareAPI.class) {
            signedIn = USERS.remove(platform) != null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onComplete(platform, ACTION_DELETE, null);
                } else {
                    listener.onCancel(platform, ACTION_DELETE);
                }
            }
        });
    }

    /** Sign-in answers come straight to the listener here, so nothing waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
