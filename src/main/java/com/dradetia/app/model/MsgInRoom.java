/*
 * Holds a user's numeric id, nickname and integer level for room messages, all read-only.
 */
package com.dradetia.app.model;

/**
 * 进出房间等消息里的用户
 */
public class MsgInRoom {

    private long id;
    private String nickName;
    private int level;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getLevel() {
        return level;
    }
}
