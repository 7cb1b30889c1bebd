/*
 * Extends Result with a single UserNumeral payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.UserNumeral;

public class ResultGetNumeral extends Result {

    private UserNumeral result;

    public UserNumeral getResult() {
        return result;
    }
}
