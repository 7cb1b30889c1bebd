/*
 * Holds binding flags for mobile, QQ and WeChat, plus a forbid-unbind flag, as ints. Gson maps
 * them from snake_case JSON names through @SerializedName, and three helpers turn the bind flags
 * into booleans.
 */
package com.dradetia.app.model;

import com.google.gson.annotations.SerializedName;

public class BindInfo {
    @SerializedName("mob_is_bind")
    private int mobIsBind;
    @SerializedName("qq_is_bind")
    private int qqIsBind;
    @SerializedName("wx_is_bind")
    private int wxIsBind;

    @SerializedName("forbid_unbind")
    private int forbidUnbind;

    public int getMobIsBind() {
        return mobIsBind;
    }

    public void setMobIsBind(int mobIsBind) {
        this.mobIsBind = mobIsBind;
    }

    public int getQqIsBind() {
        return qqIsBind;
    }

    public void setQqIsBind(int qqIsBind) {
        this.qqIsBind = qqIsBind;
    }

    public int getWxIsBind() {
        return wxIsBind;
    }

    public void setWxIsBind(int wxIsBind) {
        this.wxIsBind = wxIsBind;
    }

    public int getForbidUnbind() {
        return forbidUnbind;
    }

    public void setForbidUnbind(int forbidUnbind) {
        this.forbidUnbind = forbidUnbind;
    }

    /**
     * Only the value 1 counts as bound, so 0, 2 or any other number gives false; forbidUnbind has
     * no such helper and is read as a raw int.
     */
    public boolean isMobBind(){
        return mobIsBind == 1;
    }

    public boolean isQQBind(){
        return qqIsBind == 1;
    }

    public boolean isWxBind(){
        return wxIsBind == 1;
    }
}
