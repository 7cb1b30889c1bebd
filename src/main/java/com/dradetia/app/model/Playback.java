/*
 * Holds a replay's owner, watch count, cover and recording path, and makes them Parcelable so they
 * can be passed between components. Apart from parceling, the getters are the only access.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播回放
 */
public class Playback implements Parcelable {

    private String headImage;
    private String nickName;
    private int cntWatch;
    private String liveCover;
    private String livePath;//录制文件路径

    /**
     * The read order here must match writeToParcel exactly. cntWatch is the one int, read with
     * readInt between the strings.
     */
    protected Playback(Parcel in) {
        headImage = in.readString();
        nickName = in.readString();
        cntWatch = in.readInt();
        liveCover = in.readString();
        livePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headImage);
        dest.writeString(nickName);
        dest.writeInt(cntWatch);
        dest.writeString(liveCover);
        dest.writeString(livePath);
    }

    @Override
    public int describeContents() {
        // Nothing written is a file descriptor, so this is 0.
        return 0;
    }

    /**
     * Android looks up this field by name to unparcel, so it must stay public static final.
     */
    public static final Creator<Playback> CREATOR = new Creator<Playback>() {
        @Override
        public Playback createFromParcel(Parcel in) {
            return new Playback(in);
        }

        @Override
        public Playback[] newArray(int size) {
            return new Playback[size];
        }
    };

    public String getHeadImage() {
        return headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCntWatch() {
        return cntWatch;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public String getLivePath() {
        return livePath;
    }
}
