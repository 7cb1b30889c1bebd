/*
 * Stand-in for LeanCloud IM's AVIMConversation: a client's view of a conversation of the in-process hub. join()
 * makes the client a member; sendMessage() hands the message to every other member. Callbacks come on the main
 * looper; both fail while the client is not open.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

public class AVIMConversation {

    private final AVIMClient mClient;
    private final String mConversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        mClient = client;
        mConversationId = conversationId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void join(AVIMConversationCallback callback) {
        whenOpen(callback, new Runnable() {
            @Override
            public void run() {
                AVIMHub.join(mConversationId, mClient.mClientId);
            }
        });
    }

    public void sendMessage(final AVIMMessage message, AVIMConversationCallback callback) {
        whenOpen(callback, new Runnable() {
            @Override
            public void run() {
                AVIMHub.broadcast(mConversationId, mClient.mClientId, ((AVIMTextMessage) message).getAttrs());
            }
        });
    }

    /** On the main looper: does the action if the client is open, then tells the callback. */
    private void whenOpen(final AVIMConversationCallback callback, final Runnable action) {
        AVIMHub.onMain(new Runnable() {
            @Override
            public void run() {
                if (!mClient.mOpen) {
                    callback.done(new AVIMException("client " + mClient.mClientId + " is not open"));
                    return;
                }
                action.run();
                callback.done(null);
            }
        });
    }
}
