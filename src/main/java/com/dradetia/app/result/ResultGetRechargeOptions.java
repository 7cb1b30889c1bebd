/*
 * Extends Result with a List of RechargeOption entries as its payload.
 */
package com.dradetia.app.result;

import com.dradetia.app.model.RechargeOption;

import java.util.List;

public class ResultGetRechargeOptions extends Result {

    private List<RechargeOption> result;

    public List<RechargeOption> getResult() {
        return result;
    }
}
