/*
 * Holds a gift's catalogue values, which are read-only. num, headImage and nickName are the only
 * fields with setters.
 */
package com.dradetia.app.model;

/**
 * 礼物，num、headImage、nickName由送礼方填写
 */
public class Gift {

    private int id;
    private String name;
    private String cover;
    private long amount;
    /**
     * 0 until setNum is called; headImage and nickName stay null until their setters run.
     */
    private int num;
    private String headImage;
    private String nickName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public long getAmount() {
        return amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
