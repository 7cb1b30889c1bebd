package com.dradetia.app.publish;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dradetia.app.R;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.publish.PublishMyGoods2Activity;
import com.dradetia.app.activity.publish.PublishMyGoodsCityActivity;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J8-J10: my listings (top, delete, batch), editing a listing, a listing's city. */
@RunWith(RobolectricTestRunner.class)
public class ListingsJobsTest extends PublishBase {

	/** a dog listing of that seller, as the publish form sends it; returns its id */
	static String listing(String uid, String name, String city) {
		shop(Contant.GOODS_SUFFIX + "act=add_goods&user_id=" + uid + "&catgory_id=7&pz=101&xb=M&year=2&ym=1&city=" + city
				+ "&goods_name=" + name + "&goods_desc=description&shop_price=1500&contact=c&mobile=1&weixin=w&qq=1&address=a"
				+ "&img_1=" + Contant.IP + "files/dog.png");
		String id = null;
		for (Store.Goods g : StubServer.store().goods.values()) {
			id = g.userId.equals(uid) ? g.id : id;
		}
		return id;
	}

	static MyPublishActivity myListings() {
		MyPublishActivity a = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		idle(1000);
		return a;
	}

	/** the dog tab */
	static View tab(MyPublishActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("publish_type") == 0) {
				return f.getView();
			}
		}
		throw new AssertionError("no dog tab");
	}

	static ListView dogs(MyPublishActivity a) {
		ListView l = ((PullToRefreshListView) tab(a).findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		l.measure(0, 0);
		l.layout(0, 0, 480, 2000);
		return l;
	}

	static int rows(MyPublishActivity a) {
		return ((HeaderViewListAdapter) dogs(a).getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(MyPublishActivity a, int i) {
		ListView l = dogs(a);
		return l.getChildAt(l.getHeaderViewsCount() + i);
	}

	/** the select-all, batch top and batch delete bar under the list */
	static View footer(MyPublishActivity a) {
		return ((ViewGroup) tab(a)).getChildAt(1);
	}

	static String rowText(MyPublishActivity a, int i, int id) {
		return ((android.widget.TextView) row(a, i).findViewById(id)).getText().toString();
	}

	@Test
	public void myListingsTopOneAndDeleteAnother() {
		String uid = seller();
		String first = listing(uid, "first", "1");
		listing(uid, "second", "2");
		StubServer.user(uid).money = 1000;
		MyPublishActivity a = myListings();
		assertEquals(2, rows(a));
		assertEquals("second", rowText(a, 0, R.id.tv_publish_good_name));
		assertEquals("¥ 1500", rowText(a, 0, R.id.tv_publish_good_price));
		assertTrue(rowText(a, 0, R.id.tv_publish_good_time).startsWith("发布时间："));

		row(a, 1).findViewById(R.id.tv_set_top).performClick();
		idle(1000);
		assertEquals("置顶成功，扣除10.00元", toast());
		assertEquals("first", rowText(a, 0, R.id.tv_publish_good_name));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_publish_top).getVisibility());
		assertEquals(0, StubServer.user(uid).money);

		row(a, 1).findViewById(R.id.tv_publish_delete).performClick();
		idle(1000);
		assertEquals("删除成功", toast());
		assertEquals(1, rows(a));
		assertFalse(StubServer.store().goods.get(first).deleted);
		assertEquals("1", shop(Contant.GOODS_SUFFIX + "act=get_auth&user_id=" + uid).get("goods_count").getAsString());
	}

	@Test
	public void toppingAllWithoutBalanceIsRefused() {
		String uid = seller();
		listing(uid, "first", "1");
		listing(uid, "second", "1");
		MyPublishActivity a = myListings();
		View footer = footer(a);
		footer.findViewById(R.id.cb_set_check).performClick();
		footer.findViewById(R.id.tv_set_list_top).performClick();
		idle(1000);
		assertEquals("余额不足", toast());
		for (Store.Goods g : StubServer.store().goods.values()) {
			assertFalse(g.userId.equals(uid) && g.top);
		}
		footer.findViewById(R.id.tv_del_list).performClick();
		idle(1000);
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertEquals("0", shop(Contant.GOODS_SUFFIX + "act=get_auth&user_id=" + uid).get("goods_count").getAsString());
	}

	@Test
	public void editListingKeepsItsPhotos() {
		String uid = seller();
		String id = listing(uid, "first", "1");
		listing(uid, "second", "1");
		MyPublishActivity a = myListings();
		row(a, 1).findViewById(R.id.tv_publish_edit).performClick();
		Intent i = started(PublishMyGoods2Activity.class);
		assertTrue(i.getBooleanExtra("is_edit", false));
		PublishMyGoods2Activity e = Robolectric.buildActivity(PublishMyGoods2Activity.class, i).setup().get();
		idle(1000);
		assertEquals("编辑宝贝", text(e, R.id.title_text));
		assertEquals("first", text(e, R.id.publish_my_goods_et_title));
		assertEquals("金毛", text(e, R.id.publish_my_goods_tv_variety));
		assertEquals("北京", text(e, R.id.publish_my_goods_tv_city));
		type(e, R.id.publish_my_goods_et_title, "纯种金毛幼犬两个月大已驱虫疫苗齐全");
		type(e, R.id.publish_my_goods_et_price, "2000");
		click(e, R.id.publish_my_goods_btn_submit);
		idle(1000);
		assertEquals("编辑成功", toast());
		assertTrue(e.isFinishing());
		Store.Goods g = StubServer.store().goods.get(id);
		assertEquals("纯种金毛幼犬两个月大已驱虫疫苗齐全", g.get("goods_name"));
		assertEquals("2000", g.get("shop_price"));
		assertEquals("101", g.pzId);
		assertEquals("1", g.cityId);
		assertEquals(1, g.gallery.size());
	}

	@Test
	public void listingCityIsShown() {
		String uid = seller();
		listing(uid, "first", "4");
		MyPublishActivity a = myListings();
		row(a, 0).findViewById(R.id.tv_publish_city).performClick();
		PublishMyGoodsCityActivity c = Robolectric.buildActivity(PublishMyGoodsCityActivity.class,
				started(PublishMyGoodsCityActivity.class)).setup().get();
		idle(1000);
		assertEquals("深圳", text(c, R.id.tv_my_goods_city));
	}
}
