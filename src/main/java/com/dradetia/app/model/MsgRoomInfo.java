/*
 * Plain holder for a room status message: a watch count, a rainbow card total stored as a long,
 * and a list of audience entries.
 */
package com.dradetia.app.model;

import java.util.List;

public class MsgRoomInfo {

    private int cntWatch;
    private long rainbowCard;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<Audience> users;

    public int getCntWatch() {
        return cntWatch;
    }

    public void setCntWatch(int cntWatch) {
        this.cntWatch = cntWatch;
    }

    public long getRainbowCard() {
        return rainbowCard;
    }

    public void setRainbowCard(long rainbowCard) {
        this.rainbowCard = rainbowCard;
    }

    public List<Audience> getUsers() {
        return users;
    }

    public void setUsers(List<Audience> users) {
        this.users = users;
    }
}
