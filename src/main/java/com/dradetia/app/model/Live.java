/*
 * Carries one live room's data, including ids, room number, title, stream URLs, watch count, int
 * status flags and contact numbers. It can be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor reads them back
 * in that same order, so the two lists must change together when a field is added, removed or
 * moved. CREATOR is the hook Android uses to rebuild instances, and isWechatNotNull is the only
 * accessor that computes anything.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Live implements Parcelable {

    private long id;

    private String roomNo;

    private String liveTitle;

    private long userId;

    private String createTime;

    private String convid;

    private String summary;

    private String vantage;

    /**
     * Kept as a raw int, and nothing in this class attaches meaning to its values; the same holds
     * for isLive, isPassed and isActived.
     */
    private int encryptionType;

    /**
     * Travels through the Parcel as a plain string like every other text field.
     */
    private String encryptionValue;

    private int isLive;

    private int isPassed;

    private int isActived;

    private String location;

    /**
     * An int written with writeInt and read with readInt, matching its slot in both lists.
     */
    private int cntWatch;

    private String cover;

    private String upliveUrl;

    private String hdlliveUrl;

    private String rtmpliveUrl;

    private String phoneNumber;

    private String weixinNumber;

    /**
     * Reads must mirror writeToParcel exactly: id with readLong first, then roomNo and liveTitle
     * as strings, then userId as a long. If one side gained a field the other lacked, every later
     * read would take the wrong bytes, for example a readInt landing where a string was written.
     * Null strings survive the round trip, because Parcel's writeString and readString carry null.
     */
    protected Live(Parcel in) {
        id = in.readLong();
        roomNo = in.readString();
        liveTitle = in.readString();
        userId = in.readLong();
        createTime = in.readString();
        convid = in.readString();
        summary = in.readString();
        vantage = in.readString();
        encryptionType = in.readInt();
        encryptionValue = in.readString();
        isLive = in.readInt();
        isPassed = in.readInt();
        isActived = in.readInt();
        location = in.readString();
        cntWatch = in.readInt();
        cover = in.readString();
        upliveUrl = in.readString();
        hdlliveUrl = in.readString();
        rtmpliveUrl = in.readString();
        phoneNumber = in.readString();
        weixinNumber = in.readString();
    }

    /**
     * Android looks this up as a public static final field named CREATOR; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size whose
     * slots are all null.
     */
    public static final Creator<Live> CREATOR = new Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel in) {
            return new Live(in);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor that would need special flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(roomNo);
        dest.writeString(liveTitle);
        dest.writeLong(userId);
        dest.writeString(createTime);
        dest.writeString(convid);
        dest.writeString(summary);
        dest.writeString(vantage);
        dest.writeInt(encryptionType);
        dest.writeString(encryptionValue);
        dest.writeInt(isLive);
        dest.writeInt(isPassed);
        dest.writeInt(isActived);
        dest.writeString(location);
        dest.writeInt(cntWatch);
        dest.writeString(cover);
        dest.writeString(upliveUrl);
        dest.writeString(hdlliveUrl);
        dest.writeString(rtmpliveUrl);
        dest.writeString(phoneNumber);
        dest.writeString(weixinNumber);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getConvid() {
        return convid;
    }

    public void setConvid(String convid) {
        this.convid = convid;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVantage() {
        return vantage;
    }

    public void setVantage(String vantage) {
        this.vantage = vantage;
    }

    public int getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(int encryptionType) {
        this.encryptionType = encryptionType;
    }

    public String getEncryptionValue() {
        return encryptionValue;
    }

    public void setEncryptionValue(String encryptionValue) {
        this.encryptionValue = encryptionValue;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(int isPassed) {
        this.isPassed = isPassed;
    }

    public int getIsActived() {
        return isActived;
    }

    public void setIsActived(int isActived) {
        this.isActived = isActived;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCntWatch() {
        return cntWatch;
    }

    public void setCntWatch(int cntWatch) {
        this.cntWatch = cntWatch;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUpliveUrl() {
        return upliveUrl;
    }

    public void setUpliveUrl(String upliveUrl) {
        this.upliveUrl = upliveUrl;
    }

    public String getHdlliveUrl() {
        return hdlliveUrl;
    }

    public void setHdlliveUrl(String hdlliveUrl) {
        this.hdlliveUrl = hdlliveUrl;
    }

    public String getRtmpliveUrl() {
        return rtmpliveUrl;
    }

    public void setRtmpliveUrl(String rtmpliveUrl) {
        this.rtmpliveUrl = rtmpliveUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWeixinNumber() {
        return weixinNumber;
    }

    public void setWeixinNumber(String weixinNumber) {
        this.weixinNumber = weixinNumber;
    }

    /**
     * Returns false for null or an empty string, because TextUtils.isEmpty checks only those two
     * cases; a single space gives true, as it has length 1.
     */
    public boolean isWechatNotNull(){
        return !TextUtils.isEmpty(weixinNumber);
    }

}
