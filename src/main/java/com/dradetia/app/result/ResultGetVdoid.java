/*
 * Extends Result with a single String payload.
 */
package com.dradetia.app.result;

/**
 * result是录像的vdoid
 */
public class ResultGetVdoid extends Result {

    private String result;

    public String getResult() {
        return result;
    }
}
