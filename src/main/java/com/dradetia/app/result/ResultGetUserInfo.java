/*
 * Extends Result with a nested Data that pairs a User with a Live, both read through getters.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.Live;
import com.dradetia.app.model.User;

public class ResultGetUserInfo extends Result {

    private Data result;

    public Data getResult() {
        return result;
    }

    public static class Data {
        private User user;
        private Live live;

        public User getUser() {
            return user;
        }

        public Live getLive() {
            return live;
        }
    }
}
