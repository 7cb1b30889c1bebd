/*
 * Stand-in for LeanCloud IM's AVIMConversationCallback: told on the main looper when a join or send is done.
 */
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
