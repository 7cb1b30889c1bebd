/*
 * Part of the stand-in for the LeanCloud IM SDK (not an SDK class): the in-process IM hub. It keeps the members of
 * each conversation and delivers messages to them. The backend stand-in posts its room events through
 * broadcast(...).
 */
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVIMHub {

    private static final Map<String, Set<String>> MEMBERS = new HashMap<>();

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static synchronized void join(String conversationId, String clientId) {
        Set<String> members = MEMBERS.get(conversationId);
        if (members == null) {
            members = new LinkedHashSet<>();
            MEMBERS.put(conversationId, members);
        }
        members.add(clientId);
    }

    /**
     * Delivers an AVIMTextMessage with these attrs to every client that joined the conversation except the
     * sender, through the handlers registered with AVIMMessageManager, on the main looper.
     */
    public static void broadcast(final String conversationId, String fromClientId, Map<String, Object> attrs) {
        final List<String> receivers = new ArrayList<>();
        synchronized (AVIMHub.class) {
            Set<String> members = MEMBERS.get(conversationId);
            if (members != null) {
                receivers.addAll(members);
            }
        }
        receivers.remove(fromClientId);
        final Map<String, Object> copy = attrs == null ? null : new HashMap<>(attrs);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (String receiver : receivers) {
                    AVIMTextMessage message = new AVIMTextMessage();
                    message.setAttrs(copy == null ? null : new HashMap<>(copy));
                    AVIMClient client = AVIMClient.getInstance(receiver);
                    AVIMMessageManager.dispatch(message, client.getConversation(conversationId), client);
                }
            }
        });
    }
}
