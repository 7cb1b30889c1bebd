/*
 * Extends Result with one Live payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.Live;

public class ResultLiveStart extends Result {

    private Live result;

    public Live getResult() {
        return result;
    }
}
