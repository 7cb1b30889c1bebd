/*
 * Supplies the four pages of a ViewPager, each a new MyPublishFragment whose "publish_type"
 * argument equals its page index from 0 to 3. All four pages share the one refresh listener passed
 * to the constructor. instantiateItem and destroyItem only delegate to FragmentPagerAdapter.
 */
package com.dradetia.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.dradetia.app.fragment.MyPublishFragment;
import com.dradetia.app.interfaces.InterfaceUtil;

public class PublishFragmentPagerAdapter extends FragmentPagerAdapter{
	private InterfaceUtil.OnRefreshListener refreshListener;
	public PublishFragmentPagerAdapter(FragmentManager fm, InterfaceUtil.OnRefreshListener listener) {
		super(fm);
		this.refreshListener=listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int pos) {
		Log.i("TAG","getItem pos:"+pos);
		Fragment fragment=null;
		switch (pos){
			case 0:
				 fragment=new MyPublishFragment();
				Bundle bundle1=new Bundle();
				bundle1.putInt("publish_type",0);
				fragment.setArguments(bundle1);
				((MyPublishFragment)fragment).setRefreshListener(refreshListener);
				break;
			case 1:
				fragment=new MyPublishFragment();
				Bundle bundle2=new Bundle();
				bundle2.putInt("publish_type",1);
				fragment.setArguments(bundle2);
				((MyPublishFragment)fragment).setRefreshListener(refreshListener);
				break;
			case 2:
				fragment=new MyPublishFragment();
				Bundle bundle3=new Bundle();
				bundle3.putInt("publish_type",2);
				fragment.setArguments(bundle3);
				((MyPublishFragment)fragment).setRefreshListener(refreshListener);
				break;
			case 3:
				fragment=new MyPublishFragment();
				Bundle bundle4=new Bundle();
				bundle4.putInt("publish_type",3);
				fragment.setArguments(bundle4);
				((MyPublishFragment)fragment).setRefreshListener(refreshListener);
				break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// A count of 4 keeps requested indices within the four switch cases.
		return 4;
	}
}
