/*
 * Extends Result with a List of Playback entries as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.Playback;

import java.util.List;

public class ResultGetPlayback extends Result {

    private List<Playback> result;

    public List<Playback> getResult() {
        return result;
    }
}
