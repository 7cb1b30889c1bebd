/*
 * Extends Result with one User as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.User;

public class ResultGetRobotInfo extends Result {

    private User result;

    public User getResult() {
        return result;
    }
}
