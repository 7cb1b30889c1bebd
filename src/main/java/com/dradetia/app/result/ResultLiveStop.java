/*
 * Extends Result with one LiveStop payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.LiveStop;

public class ResultLiveStop extends Result {

    private LiveStop result;

    public LiveStop getResult() {
        return result;
    }
}
