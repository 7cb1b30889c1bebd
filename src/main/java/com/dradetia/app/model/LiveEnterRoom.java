/*
 * Holds the state returned for entering a live room: bulletin text, follow, ban and manager flags,
 * link-mic URLs and status, presale stock and pre-show data. It is a Parcelable, so the Parcel
 * constructor must read fields in the same order writeToParcel writes them. Three helpers turn int
 * flags into booleans, and each counts only the value 1 as true.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveEnterRoom implements Parcelable {

    private String roomBulletin;
    private int isAttention;
    private String vdoid;
    private int linkmicStatus;
    private String linkmicRtmpUrl;
    private String linkmicUpUrl;
    private int isBan;
    /**
     * Kept as a string, so stock counts are never parsed here.
     */
    private String presaleStock;
    private int isManager;
    private String preShowContent;
    private int preShowStatus;

    /**
     * Read order matches writeToParcel: roomBulletin string, isAttention int, vdoid string and so
     * on down to preShowStatus. Reordering one side only would feed an int slot into a string
     * read, which shifts every field after it.
     */
    protected LiveEnterRoom(Parcel in) {
        roomBulletin = in.readString();
        isAttention = in.readInt();
        vdoid = in.readString();
        linkmicStatus = in.readInt();
        linkmicRtmpUrl = in.readString();
        linkmicUpUrl = in.readString();
        isBan = in.readInt();
        presaleStock = in.readString();
        isManager = in.readInt();
        preShowContent = in.readString();
        preShowStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomBulletin);
        dest.writeInt(isAttention);
        dest.writeString(vdoid);
        dest.writeInt(linkmicStatus);
        dest.writeString(linkmicRtmpUrl);
        dest.writeString(linkmicUpUrl);
        dest.writeInt(isBan);
        dest.writeString(presaleStock);
        dest.writeInt(isManager);
        dest.writeString(preShowContent);
        dest.writeInt(preShowStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static final CREATOR by name to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<LiveEnterRoom> CREATOR = new Creator<LiveEnterRoom>() {
        @Override
        public LiveEnterRoom createFromParcel(Parcel in) {
            return new LiveEnterRoom(in);
        }

        @Override
        public LiveEnterRoom[] newArray(int size) {
            return new LiveEnterRoom[size];
        }
    };

    public String getRoomBulletin() {
        return roomBulletin;
    }

    public void setRoomBulletin(String roomBulletin) {
        this.roomBulletin = roomBulletin;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * Reads the isAttention flag: 1 gives true, while 0 or any other value gives false.
     */
    public boolean isAnchorConcerned() {
        return isAttention == 1;
    }

    public String getVdoid() {
        return vdoid;
    }

    public void setVdoid(String vdoid) {
        this.vdoid = vdoid;
    }

    public int getLinkmicStatus() {
        return linkmicStatus;
    }

    public void setLinkmicStatus(int linkmicStatus) {
        this.linkmicStatus = linkmicStatus;
    }

    public String getLinkmicRtmpUrl() {
        return linkmicRtmpUrl;
    }

    public void setLinkmicRtmpUrl(String linkmicRtmpUrl) {
        this.linkmicRtmpUrl = linkmicRtmpUrl;
    }

    public String getLinkmicUpUrl() {
        return linkmicUpUrl;
    }

    public void setLinkmicUpUrl(String linkmicUpUrl) {
        this.linkmicUpUrl = linkmicUpUrl;
    }

    public int getIsBan() {
        return isBan;
    }

    /**
     * Shares its name with the int field, which Java allows because methods and fields have
     * separate namespaces; getIsBan returns the raw int, and this returns true only for 1.
     */
    public boolean isBan() {
        return isBan == 1;
    }

    public void setIsBan(int isBan) {
        this.isBan = isBan;
    }

    public String getPresaleStock() {
        return presaleStock;
    }

    public void setPresaleStock(String presaleStock) {
        this.presaleStock = presaleStock;
    }

    public int getIsManager() {
        return isManager;
    }

    /**
     * Same pattern as isBan: getIsManager returns the raw int, and this is true only when the
     * field equals 1.
     */
    public boolean isManager() {
        return isManager == 1;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public String getPreShowContent() {
        return preShowContent;
    }

    public void setPreShowContent(String preShowContent) {
        this.preShowContent = preShowContent;
    }

    /**
     * Returned as a raw int, since no boolean helper exists for this status, unlike the three
     * flags above.
     */
    public int getPreShowStatus() {
        return preShowStatus;
    }

    public void setPreShowStatus(int preShowStatus) {
        this.preShowStatus = preShowStatus;
    }

}
