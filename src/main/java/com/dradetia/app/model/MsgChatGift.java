/*
 * Plain holder for one gift message: the sender and receiver, each with a name and head image,
 * plus the gift and how many were given. It has no logic of its own.
 */
package com.dradetia.app.model;

public class MsgChatGift {

    private String fromUserHeadImage;
    private String fromUserName;
    private Gift gift;
    /**
     * The number of gifts, stored as given with no range check, so zero or a negative value is
     * kept.
     */
    private int giftNum;
    private String toUserHeadImage;
    private String toUserName;

    public String getFromUserHeadImage() {
        return fromUserHeadImage;
    }

    public void setFromUserHeadImage(String fromUserHeadImage) {
        this.fromUserHeadImage = fromUserHeadImage;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getToUserHeadImage() {
        return toUserHeadImage;
    }

    public void setToUserHeadImage(String toUserHeadImage) {
        this.toUserHeadImage = toUserHeadImage;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

}
