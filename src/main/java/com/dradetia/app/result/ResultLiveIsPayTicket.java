/*
 * Extends Result with a nested Data holding one boolean flag.
 */
package com.dradetia.app.result;

public class ResultLiveIsPayTicket extends Result {

    private Data result;

    public Data getResult() {
        return result;
    }

    public static class Data {
        /** 是否已支付门票 */
        private boolean isPay;

        public boolean isPay() {
            return isPay;
        }
    }
}
