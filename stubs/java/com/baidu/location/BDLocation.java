/*
 * Stand-in for the Baidu location SDK's BDLocation: a location fix; the stand-in's fixes are in one fixed city.
 */
package com.baidu.location;

public class BDLocation {

    private final String mCity;

    BDLocation(String city) {
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }
}
