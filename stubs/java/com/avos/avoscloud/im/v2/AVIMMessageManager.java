/*
 * Stand-in for LeanCloud IM's AVIMMessageManager: the process-wide list of message handlers, each for a message
 * class (and its subclasses).
 */
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.List;

public class AVIMMessageManager {

    private static final List<Object[]> HANDLERS = new ArrayList<>();

    public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> type, AVIMMessageHandler handler) {
        HANDLERS.add(new Object[]{type, handler});
    }

    public static synchronized void unregisterMessageHandler(Class<? extends AVIMMessage> type, AVIMMessageHandler handler) {
        for (int i = HANDLERS.size() - 1; i >= 0; i--) {
            if (HANDLERS.get(i)[0] == type && HANDLERS.get(i)[1] == handler) {
                HANDLERS.remove(i);
            }
        }
    }

    /** Hands the message to every handler registered for its class; called on the main looper. */
    static void dispatch(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        List<Object[]> handlers;
        synchronized (AVIMMessageManager.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        for (Object[] entry : handlers) {
            if (((Class<?>) entry[0]).isInstance(message)) {
                ((AVIMMessageHandler) entry[1]).onMessage(message, conversation, client);
            }
        }
    }
}
