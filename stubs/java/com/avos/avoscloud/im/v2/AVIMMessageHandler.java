/*
 * Stand-in for LeanCloud IM's AVIMMessageHandler: registered with AVIMMessageManager, told on the main looper of
 * each message that reaches a client of this process.
 */
package com.avos.avoscloud.im.v2;

public class AVIMMessageHandler {

    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
    }
}
