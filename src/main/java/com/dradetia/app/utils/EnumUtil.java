/*
 * Holds the OrderStype enum: All, PrePay, PreReceive, Success and Refund.
 */
package com.dradetia.app.utils;

public class EnumUtil {

    public enum OrderStype {
        All,
        PrePay,
        PreReceive,
        Success,
        Refund
    }
}
