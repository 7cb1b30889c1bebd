/*
 * Supplies the pages of an ad banner pager whose views are all built up front in a constructor.
 * For more than one ad the page list has a copy of the last ad in front and a copy of the first ad
 * at the end. Ads A, B, C thus become C, A, B, C, A, so a pager can wrap around. One ad gives a
 * single page, and a null or empty list gives no pages. instantiateItem and destroyItem only
 * attach and detach these prebuilt views and never create new ones.
 */
package com.dradetia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradetia.app.R;
import com.dradetia.app.activity.shoppingstore.ShoppingStoreActivity;
import com.dradetia.app.model.Ad;
import com.dradetia.app.utils.ImageViewLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class FlipperAdapter extends PagerAdapter
{
  private int active_type;
  private boolean isStart = false;

  private List<View> vs;

  public FlipperAdapter(List<Ad> list, final Activity act, int activie_tpye)
  {
    this.active_type = activie_tpye;
    ArrayList vs = new ArrayList();
    if (list != null) {
      int size = list.size();
      if (size > 1)
      {
        for (Ad a : list) {
          vs.add(creatView(act, a));
        }
        // Copies of the last and first ads at both ends for wrap-around paging
        vs.add(0, creatView(act, list.get(size - 1)));
        vs.add(creatView(act, list.get(0)));
      } else if ((size > 0) && (size < 2)) {
        vs.add(creatView(act, list.get(0)));
      }
    }
    this.vs = vs;
  }

  /**
   * Builds the same page layout as the other constructor but stores isStart and sets active_type
   * to -1.
   */
  public FlipperAdapter(List<Ad> list, final Activity act, String uid,boolean isStart)
  {
    this.isStart = isStart;
    this.active_type = -1;
    ArrayList vs = new ArrayList();
    if (list != null) {
      int size = list.size();
      if (size > 1)
      {
        for (Ad a : list) {
          vs.add(creatView(act, a));
        }
        vs.add(0, creatView(act, list.get(size - 1)));
        vs.add(creatView(act, list.get(0)));
      } else if ((size > 0) && (size < 2)) {
        vs.add(creatView(act, list.get(0)));
      }
    }
    this.vs = vs;
  }

  /**
   * Inflates one banner page and loads the ad's image from getAd_code, using the same placeholder
   * mipmap for all three image states; the loading callbacks do nothing.
   */
  private View creatView(final Activity act, final Ad a) {
    View v = View.inflate(act, R.layout.item_banner, null);
    Banner bn = new Banner();
    bn.ad = ((ImageView)v.findViewById(R.id.iv_banner));
      ImageViewLoader.getInstance().displayImage(a.getAd_code(), bn.ad, R.mipmap.dog, R.mipmap.dog, R.mipmap.dog, 0, true, new SimpleImageLoadingListener() {
          @Override
          public void onLoadingStarted(String s, View view) {

          }

          @Override
          public void onLoadingFailed(String s, View view, FailReason failReason) {

          }

          @Override
          public void onLoadingComplete(String s, View view, Bitmap bitmap) {

          }
      });
    v.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A click opens the store screen with the ad's link in the "link" extra, and only when the
        // link is non-null and non-empty; otherwise the tap is ignored.
        String link = a.getAd_link();
        if ((link != null) && (!"".equals(link))) {
          Intent i = new Intent(act, ShoppingStoreActivity.class);
          Bundle b = new Bundle();
          b.putString("link", link);
          i.putExtras(b);
          act.startActivity(i);
        }
      }
    });
    return v;
  }

  /**
   * Counts the wrap-around copies too, so three ads report five pages.
   */
  public int getCount() {
    return this.vs == null ? 0 : this.vs.size();
  }

  public boolean isViewFromObject(View arg0, Object arg1)
  {
    // Each page object is the page's View itself, as returned by instantiateItem.
    return arg0 == arg1;
  }

  /**
   * The same View object is handed out every time a position is shown, so it must have been
   * removed by destroyItem first, since addView throws for a view that already has a parent.
   */
  public Object instantiateItem(ViewGroup container, int position)
  {
    View v = this.vs.get(position);
    container.addView(v);
    return v;
  }

  /**
   * Removes by position rather than by the passed object, which works because vs never changes
   * after construction.
   */
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    ((ViewPager)container).removeView(this.vs.get(position));
  }

  class Banner
  {
    ImageView ad;
  }
}
