/*
 * Extends Result with one LiveEnterRoom payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.LiveEnterRoom;

public class ResultLiveEnterRoom extends Result {

    private LiveEnterRoom result;

    public LiveEnterRoom getResult() {
        return result;
    }
}
