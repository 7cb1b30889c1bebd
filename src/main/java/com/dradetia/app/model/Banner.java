/*
 * Holds one banner's image path and link value, with getters only.
 */
package com.dradetia.app.model;

/**
 * 直播页广告
 */
public class Banner {

    private String path;
    private String linkValue;

    public String getPath() {
        return path;
    }

    public String getLinkValue() {
        return linkValue;
    }
}
