/*
 * Holds a user's numeric totals: two currency balances and a card count as longs, and fan and
 * attention counts as ints. Every field is read and written through plain accessors with no
 * bounds, so negative values pass through unchanged.
 */
package com.dradetia.app.model;

public class UserNumeral {

    private long rainbowCurrency;
    private long rainbowCurrencyGive;
    private long rainbowCard;
    /**
     * The counts are int while the balances are long; a count above Integer.MAX_VALUE cannot be
     * held here.
     */
    private int cntFans;
    private int cntAttentions;

    public long getRainbowCurrency() {
        return rainbowCurrency;
    }

    public void setRainbowCurrency(long rainbowCurrency) {
        this.rainbowCurrency = rainbowCurrency;
    }

    public long getRainbowCurrencyGive() {
        return rainbowCurrencyGive;
    }

    public void setRainbowCurrencyGive(long rainbowCurrencyGive) {
        this.rainbowCurrencyGive = rainbowCurrencyGive;
    }

    public int getCntFans() {
        return cntFans;
    }

    public void setCntFans(int cntFans) {
        this.cntFans = cntFans;
    }

    public int getCntAttentions() {
        return cntAttentions;
    }

    public void setCntAttentions(int cntAttentions) {
        this.cntAttentions = cntAttentions;
    }

    public long getRainbowCard() {
        return rainbowCard;
    }

    public void setRainbowCard(long rainbowCard) {
        this.rainbowCard = rainbowCard;
    }
}
