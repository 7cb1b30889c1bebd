/*
 * Builds a five-page pager of SellerOrderFragment instances. Each page gets an "order_type"
 * argument, the string "0" through "4", equal to its position. All pages share the one
 * OrderRefreshListener given to the constructor. FragmentPagerAdapter calls getItem only when the
 * FragmentManager does not already hold a fragment for that position, so the listener is attached
 * only to newly created fragments.
 */
package com.dradetia.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.dradetia.app.fragment.SellerOrderFragment;
import com.dradetia.app.interfaces.OrderRefreshListener;

/**
 * 卖家我的订单；
 */
public class SellerOrderFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Listener passed to every page fragment created in getItem; it is set once, in the
     * constructor.
     */
    private OrderRefreshListener listener;
    public SellerOrderFragmentPagerAdapter(FragmentManager fm,OrderRefreshListener listener) {
        super(fm);
        this.listener=listener;
    }

    /**
     * Both overrides add nothing to FragmentPagerAdapter, which reattaches a fragment it already
     * holds and detaches pages on destroy instead of removing them.
     */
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
        // Stays null for any position outside 0–4; getCount keeps the pager inside that range.
        Fragment fragment = null;
        Log.i("TAG", "getItem pos:" + pos);
        switch (pos) {
            case 0:
                fragment = new SellerOrderFragment();
                Bundle bundle0 = new Bundle();
                // The argument is a string, not an int: position 2 yields "2".
                bundle0.putString("order_type","0");
                fragment.setArguments(bundle0);
                ((SellerOrderFragment)fragment).setOrderRefreshListener(listener);
                break;
            case 1:
                fragment = new SellerOrderFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("order_type","1");
                fragment.setArguments(bundle1);
                ((SellerOrderFragment)fragment).setOrderRefreshListener(listener);
                break;
            case 2:
                fragment = new SellerOrderFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("order_type","2");
                fragment.setArguments(bundle2);
                ((SellerOrderFragment)fragment).setOrderRefreshListener(listener);
                break;
            case 3:
                fragment = new SellerOrderFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("order_type","3");
                fragment.setArguments(bundle3);
                ((SellerOrderFragment)fragment).setOrderRefreshListener(listener);
                break;
            case 4:
                fragment = new SellerOrderFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("order_type","4");
                fragment.setArguments(bundle4);
                ((SellerOrderFragment)fragment).setOrderRefreshListener(listener);
                break;


        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, because a larger count would reach the null default.
        return 5;
    }
}
