/*
 * Holds one audience member's numeric id, robot flag and head image string, with getters only.
 */
package com.dradetia.app.model;

/**
 * 房间观众
 */
public class Audience {

    private long id;
    private boolean isRobot;
    private String headImage;

    public long getId() {
        return id;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public String getHeadImage() {
        return headImage;
    }
}
