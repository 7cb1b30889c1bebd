/*
 * Extends Result with a List of LiveRoom entries as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.LiveRoom;

import java.util.List;

public class ResultGetLiveRoom extends Result {

    private List<LiveRoom> result;

    public List<LiveRoom> getResult() {
        return result;
    }
}
