/*
 * Holds an int result code and the user's balance, which is kept as a string, so it is never
 * parsed or rounded here.
 */
package com.dradetia.app.model;

/**
 * @ClassName: BalanceResult 
 * @Description: 我的余额
 */
public class BalanceResult {

    private int result;
    private String user_money;

    public void setResult(int result) {
        this.result = result;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public int getResult() {
        return result;
    }

    public String getUser_money() {
        return user_money;
    }
}
