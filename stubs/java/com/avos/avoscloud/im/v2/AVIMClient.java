/*
 * Stand-in for LeanCloud IM's AVIMClient: one IM client per id in this process, talking to the in-process hub
 * (AVIMHub). Callbacks come on the main looper.
 */
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Opening here never contacts a server and always reports success (a null error) on the main
 * looper, unlike the LeanCloud SDK, whose open can fail with an error.
 */
public class AVIMClient {

    private static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    final String mClientId;
    private final Map<String, AVIMConversation> mConversations = new HashMap<>();
    volatile boolean mOpen;

    private AVIMClient(String clientId) {
        mClientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = CLIENTS.get(clientId);
        if (client == null) {
            client = new AVIMClient(clientId);
            CLIENTS.put(clientId, client);
        }
        return client;
    }

    public void open(final AVIMClientCallback callback) {
        AVIMHub.onMain(new Runnable() {
            @Override
            public void run() {
                mOpen = true;
                callback.done(AVIMClient.this, null);
            }
        });
    }

    public synchronized AVIMConversation getConversation(String conversationId) {
        AVIMConversation conversation = mConversations.get(conversationId);
        if (conversation == null) {
            conversation = new AVIMConversation(this, conversationId);
            mConversations.put(conversationId, conversation);
        }
        return conversation;
    }
}
