/*
 * Pairs the message text with the User who sent it.
 */
package com.dradetia.app.model;

/**
 * 喇叭消息
 */
public class MsgSpeaker {

    private String msg;
    private User user;

    public String getMsg() {
        return msg;
    }

    public User getUser() {
        return user;
    }
}
