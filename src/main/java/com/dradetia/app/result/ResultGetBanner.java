/*
 * Extends Result with a List of Banner entries as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.Banner;

import java.util.List;

public class ResultGetBanner extends Result {

    private List<Banner> result;

    public List<Banner> getResult() {
        return result;
    }
}
