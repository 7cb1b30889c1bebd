/*
 * Holds an option id, the price as a double and the currency amount as a long.
 */
package com.dradetia.app.model;

/**
 * 充值选项：金额(元)和萌币数
 */
public class RechargeOption {

    private long id;
    private double money;
    private long rainbowCurrency;

    public long getId() {
        return id;
    }

    public double getMoney() {
        return money;
    }

    public long getRainbowCurrency() {
        return rainbowCurrency;
    }
}
