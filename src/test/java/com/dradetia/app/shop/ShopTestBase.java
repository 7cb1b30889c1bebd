package com.dradetia.app.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.AppTest;
import com.dradetia.app.R;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shop job tests: listings, addresses and orders set up at the backend as a seller or another buyer would. */
public abstract class ShopTestBase extends AppTest {

	@Before
	public void clearStarts() {
		while (next() != null) {
		}
		ShadowToast.reset();
	}

	/** a listing the seller adds at the backend; its goods id */
	static String addGoods(String seller, String cat, String city, String pz, String name, String price) throws Exception {
		shop(Contant.GOODS_SUFFIX + "act=add_goods&user_id=" + seller + "&catgory_id=" + cat + "&city=" + city + "&pz=" + pz
				+ "&goods_name=" + URLEncoder.encode(name, "UTF-8") + "&shop_price=" + price + "&mobile=13900000000&img_1="
				+ Contant.IP + "files/dog.png");
		String id = null;
		synchronized (StubServer.store()) {
			for (Store.Goods g : StubServer.store().goods.values()) {
				if (g.userId.equals(seller)) {
					id = g.id;
				}
			}
		}
		return id;
	}

	/** an address of that user at the backend; its id */
	static String addAddress(String uid, String consignee) throws Exception {
		shop(Contant.USER_SUFFIX + "act=address_edit&user_id=" + uid + "&country=CN&province=P&city=C&district=D&address=A1&consignee="
				+ URLEncoder.encode(consignee, "UTF-8") + "&mobile=13900000001&address_id=");
		String id = null;
		for (Store.Address a : StubServer.store().addresses.values()) {
			if (a.userId.equals(uid)) {
				id = a.id;
			}
		}
		return id;
	}

	/** an order of that goods placed by the buyer at the backend: {order_id, order_sn} */
	static String[] order(String buyer, String goods) throws Exception {
		JsonObject o = shop(Contant.FLOW_SUFFIX + "act=cart_done&goods_id=" + goods + "&user_id=" + buyer + "&goods_num=1&address_id="
				+ addAddress(buyer, "买家"));
		return new String[] { o.get("order_id").getAsString(), o.get("order_sn").getAsString() };
	}

	/** paid through the provider's notify, then shipped by the seller: the order waits for receipt (status 3) */
	static String[] shipped(String seller, String buyer, String goods) throws Exception {
		String[] o = order(buyer, goods);
		get("newapi/notify_url.php?out_trade_no=" + o[1] + "&trade_status=TRADE_SUCCESS");
		shop(Contant.GOODS_SUFFIX + "act=send_goods&goods_id=" + goods + "&user_id=" + seller + "&shipping_type=1&invoice_no=SF1");
		assertEquals(3, StubServer.order(o[0]).status);
		return o;
	}

	static String get(String path) throws Exception {
		try (InputStream in = new URL(Contant.IP + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** the next started activity, which must be of that class */
	static Intent started(Class<? extends Activity> c) {
		Intent i = next();
		assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** the position of that goods in a goods list, or -1 */
	static int indexOf(Adapter a, String goodsId) {
		for (int i = 0; i < a.getCount(); i++) {
			if (((GoodsItem) a.getItem(i)).getGoods_id().equals(goodsId)) {
				return i;
			}
		}
		return -1;
	}

	/** the list's own adapter, without the pull-to-refresh labels */
	static Adapter data(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** the row the list shows for that item, as the user would tap it */
	static View row(AdapterView<?> list, int pos) {
		return data(list).getView(pos, null, (ViewGroup) list);
	}

	/** the list view inside a pull-to-refresh list */
	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	/** a result for the activity that asked for it */
	static void result(Activity a, Intent request, int code, Intent data) {
		shadowOf(a).receiveResult(request, code, data);
	}

}
