/*
 * Holds one live room's details and carries them between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel move the same twenty-three fields in the same order, and
 * CREATOR is how the platform rebuilds instances from a Parcel. Several int fields act as flags,
 * and the boolean helpers treat only the value 1 as set. getShowId builds a display string from
 * userId instead of reading a stored field.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LiveRoom implements Parcelable {

    /**
     * Written first and read first as a long, so it must stay the first value in both parcel
     * methods.
     */
    private long id;
    private String roomNo;//":房间号,],
    private String liveTitle;//":直播标题,
    private int userId;//":主播id,
    private String createTime;//":创建时间,
    private String convid;//":环信聊天室id,
    private String summary;//":直播介绍,
    private String vantage;//":直播亮点,
    private int crown;//":皇冠,
    private int weixinCert;//":是否认证微信号,
    private String weixinNumber;//":微信号,
    private int encryptionType;//":加密类型0为不加密,1为加密,
    private String encryptionValue;//":加密值,
    private int isLiving;//":是否在直播，1为直播中，
    private int isPassed;//":是否通过审核,1为通过
    private int isActived;//: 是否激活
    private String location;//":地址,
    private int cntWatch;//":观看人数
    private String cover;//":封面
    private String nickName; // 昵称
    private String headImage; // 头像
    private String city;
    private String rtmpliveUrl;//":直播视频地址

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so reordering or adding a field on one side only shifts every later value into the wrong
     * field. A string written as null is read back as null.
     */
    protected LiveRoom(Parcel in) {
        this.id = in.readLong();
        this.roomNo = in.readString();
        this.liveTitle = in.readString();
        this.userId = in.readInt();
        this.createTime = in.readString();
        this.convid = in.readString();
        this.summary = in.readString();
        this.vantage = in.readString();
        this.crown = in.readInt();
        this.weixinCert = in.readInt();
        this.weixinNumber = in.readString();
        this.encryptionType = in.readInt();
        this.encryptionValue = in.readString();
        this.isLiving = in.readInt();
        this.isPassed = in.readInt();
        this.isActived = in.readInt();
        this.location = in.readString();
        this.cntWatch = in.readInt();
        this.cover = in.readString();
        this.nickName = in.readString();
        this.headImage = in.readString();
        this.city = in.readString();
        this.rtmpliveUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.roomNo);
        dest.writeString(this.liveTitle);
        dest.writeInt(this.userId);
        dest.writeString(this.createTime);
        dest.writeString(this.convid);
        dest.writeString(this.summary);
        dest.writeString(this.vantage);
        dest.writeInt(this.crown);
        dest.writeInt(this.weixinCert);
        dest.writeString(this.weixinNumber);
        dest.writeInt(this.encryptionType);
        dest.writeString(this.encryptionValue);
        dest.writeInt(this.isLiving);
        dest.writeInt(this.isPassed);
        dest.writeInt(this.isActived);
        dest.writeString(this.location);
        dest.writeInt(this.cntWatch);
        dest.writeString(this.cover);
        dest.writeString(this.nickName);
        dest.writeString(this.headImage);
        dest.writeString(this.city);
        dest.writeString(this.rtmpliveUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * The platform uses this to rebuild a LiveRoom from a Parcel. Code outside the package can
     * unparcel through it without calling the protected constructor.
     */
    public static final Creator<LiveRoom> CREATOR = new Creator<LiveRoom>() {
        @Override
        public LiveRoom createFromParcel(Parcel in) {
            return new LiveRoom(in);
        }

        @Override
        public LiveRoom[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new LiveRoom[size];
        }
    };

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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Adds 100000 to userId and returns the sum as a decimal string, so userId 42 gives "100042".
     * The sum is computed as an int, so a userId above Integer.MAX_VALUE - 100000 wraps to a
     * negative number.
     */
    public String getShowId() {
        return (100000 + userId) + "";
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

    public int getCrown() {
        return crown;
    }

    public void setCrown(int crown) {
        this.crown = crown;
    }

    /**
     * True only when crown is exactly 1. Values such as 0, 2 or -1 all give false.
     */
    public boolean hasCrown() {
        return crown == 1;
    }

    public int getWeixinCert() {
        return weixinCert;
    }

    public void setWeixinCert(int weixinCert) {
        this.weixinCert = weixinCert;
    }

    /**
     * Uses the same rule as hasCrown, applied to weixinCert: only 1 counts as certified.
     */
    public boolean hasWechatAuthed() {
        return this.weixinCert == 1;
    }

    public String getWeixinNumber() {
        return weixinNumber;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is false for either. A string of
     * spaces still counts as present.
     */
    public boolean isWechatNotNull() {
        return !TextUtils.isEmpty(this.weixinNumber);
    }

    public void setWeixinNumber(String weixinNumber) {
        this.weixinNumber = weixinNumber;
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

    public int getIsLiving() {
        return isLiving;
    }

    public void setIsLiving(int isLiving) {
        this.isLiving = isLiving;
    }

    /**
     * Only 1 means live. Callers that need the raw code, which may hold other values, use
     * getIsLiving.
     */
    public boolean isLiving() {
        return this.isLiving == 1;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRtmpliveUrl() {
        return rtmpliveUrl;
    }

    public void setRtmpliveUrl(String rtmpliveUrl) {
        this.rtmpliveUrl = rtmpliveUrl;
    }
}
