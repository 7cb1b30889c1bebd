/*
 * Carries the statistics of one finished live broadcast and is parcelled field by field, like the
 * room model, so it can pass between Android components. Gson maps the start time from a JSON key
 * spelled stratTime. getDuration turns the stored start and end values into an "HH:MM" string and
 * rounds any leftover seconds up to the next minute.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveStop implements Parcelable {

    private long id;
    /**
     * Gson reads and writes this field under the key "stratTime", not under its Java name.
     * Renaming the field leaves the JSON key unchanged, but changing the annotation changes which
     * key start times are read from.
     */
    @SerializedName("stratTime")
    private long startTime;//开始时间
    private long endTime;//结束时间
    private long liveId;//直播详情id
    private long userId;
    private int cntWatch;//观看人次
    private int cntAttentionAdd;//新增关注数
    private String livePath;//录制文件路径
    private String liveTitle;//房间标题
    private String location;//位置
    private int cntRainbowCard;//彩虹公仔数

    /**
     * Reads in the order writeToParcel writes: five longs, two ints, three strings, then one int.
     * Any change must be made in both methods at the same position, or later fields receive the
     * wrong values.
     */
    protected LiveStop(Parcel in) {
        this.id = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.liveId = in.readLong();
        this.userId = in.readLong();
        this.cntWatch = in.readInt();
        this.cntAttentionAdd = in.readInt();
        this.livePath = in.readString();
        this.liveTitle = in.readString();
        this.location = in.readString();
        this.cntRainbowCard = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.liveId);
        dest.writeLong(this.userId);
        dest.writeInt(this.cntWatch);
        dest.writeInt(this.cntAttentionAdd);
        dest.writeString(this.livePath);
        dest.writeString(this.liveTitle);
        dest.writeString(this.location);
        dest.writeInt(this.cntRainbowCard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveStop> CREATOR = new Creator<LiveStop>() {
        @Override
        public LiveStop createFromParcel(Parcel in) {
            return new LiveStop(in);
        }

        @Override
        public LiveStop[] newArray(int size) {
            return new LiveStop[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCntWatch() {
        return cntWatch;
    }

    public void setCntWatch(int cntWatch) {
        this.cntWatch = cntWatch;
    }

    public int getCntAttentionAdd() {
        return cntAttentionAdd;
    }

    public void setCntAttentionAdd(int cntAttentionAdd) {
        this.cntAttentionAdd = cntAttentionAdd;
    }

    public String getLivePath() {
        return livePath;
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCntRainbowCard() {
        return cntRainbowCard;
    }

    public void setCntRainbowCard(int cntRainbowCard) {
        this.cntRainbowCard = cntRainbowCard;
    }

    /**
     * 直播时长
     */
    public String getDuration() {
        // Treats the difference as milliseconds. Hour, min and sec are taken from it with
        // truncating casts, where min is the minutes left after whole hours.
        long millis = endTime - startTime;
        int hour = (int) (millis / 1000.0 / 3600);
        int min = (int) (millis / 1000.0 / 60 % 60);
        int sec = (int) (millis / 1000.0 % 60);

        // Any leftover second rounds the minute up, so seconds never appear in the result. For
        // example, 3,725,000 ms is 1 h 2 min 5 s, which gives hour 1, min 3 and the string
        // "01:03".
        if (sec > 0) {
            min++;
        }

        String timer = "";
        // Hours are padded to two digits. Values of 10 or more are printed as they are, so 12
        // hours gives "12" and 100 hours gives "100".
        if (hour == 0) {
            timer = timer + "00";
        } else if (hour < 10) {
            timer = timer + "0" + hour;
        } else {
            timer = timer + hour;
        }
        timer = timer + ":";
        // Minutes are padded the same way, so zero gives "00" and 7 gives "07".
        if (min == 0) {
            timer = timer + "00";
        } else if (min < 10) {
            timer = timer + "0" + min;
        } else {
            timer = timer + min;
        }
        return timer;
    }

}
