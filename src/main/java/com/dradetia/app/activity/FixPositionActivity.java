/*
 * Abstract base that takes one location fix. initLocation starts a location client whose listener
 * stops it on a callback and hands the location to onReceiveLoc. onDestroy stops the client if
 * initLocation was ever called.
 */
package com.dradetia.app.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位基类：initLocation()开始定位，得到位置后停止定位并交给onReceiveLoc。
 */
public abstract class FixPositionActivity extends DataLoadActivity {

	private LocationClient mLocationClient;

	protected void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping first ends updates once a fix arrives; calling initLocation again
				// creates a new client.
				mLocationClient.stop();
				onReceiveLoc(location);
			}
		});
		mLocationClient.start();
	}

	protected abstract void onReceiveLoc(BDLocation bdLocation);

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
