/*
 * Extends Result with a List of Gift entries as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.Gift;

import java.util.List;

public class ResultGetGiftAll extends Result {

    private List<Gift> result;

    public List<Gift> getResult() {
        return result;
    }
}
