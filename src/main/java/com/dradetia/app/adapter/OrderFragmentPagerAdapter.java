/*
 * Supplies five OrderFragment pages to a ViewPager, one for each position from 0 to 4. Each
 * fragment gets its position as the "order_type" argument string, along with the shared
 * OrderRefreshListener. FragmentPagerAdapter calls getItem only when its FragmentManager holds no
 * fragment for that position, and instantiateItem and destroyItem just delegate to it.
 */
package com.dradetia.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.dradetia.app.fragment.OrderFragment;
import com.dradetia.app.interfaces.OrderRefreshListener;

public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {

    private OrderRefreshListener listener;

    /**
     * Handed to every fragment that getItem creates; fragments already held by the manager keep
     * whatever they were given before.
     */
    public OrderFragmentPagerAdapter(FragmentManager fm, OrderRefreshListener listener) {
        super(fm);
        this.listener = listener;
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
        Fragment fragment = null;
        // Positions 0 to 4 map to order_type "0" to "4". Any other position returns null, which
        // the count of 5 keeps out of the pager's range.
        switch (pos) {
            case 0:
                fragment = new OrderFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putString("order_type", "0");
                fragment.setArguments(bundle0);
                ((OrderFragment) fragment).setOrderRefreshListener(listener);
                break;
            case 1:
                fragment = new OrderFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("order_type", "1");
                fragment.setArguments(bundle1);
                ((OrderFragment) fragment).setOrderRefreshListener(listener);
                break;
            case 2:
                fragment = new OrderFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("order_type", "2");
                fragment.setArguments(bundle2);
                ((OrderFragment) fragment).setOrderRefreshListener(listener);
                break;
            case 3:
                fragment = new OrderFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("order_type", "3");
                fragment.setArguments(bundle3);
                ((OrderFragment) fragment).setOrderRefreshListener(listener);
                break;
            case 4:
                fragment = new OrderFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("order_type", "4");
                fragment.setArguments(bundle4);
                ((OrderFragment) fragment).setOrderRefreshListener(listener);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising this count without adding a case makes getItem
        // return null for the new position.
        return 5;
    }
}
