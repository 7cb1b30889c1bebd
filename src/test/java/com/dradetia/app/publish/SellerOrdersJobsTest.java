/*
 * Robolectric tests of the seller's side of an order, run against the StubServer backend.
 * paidOrder makes a paid order through the same backend requests a buyer's phone would send. Each
 * test then drives one screen: the seller's order list, the order details, or the shipping form.
 * The tests check the views and intents the screen produces, and the order record in StubServer's
 * store. Several tests change that record's status between clicks so the backend refuses or
 * accepts a step. Waiting, clicking, typing, toasts and photo picking come from the inherited
 * PublishBase helpers.
 */
package com.dradetia.app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.personalcenter.SellerOrderActivity;
import com.dradetia.app.activity.personalcenter.SellerOrderDetailsActivity;
import com.dradetia.app.activity.publish.SureDeliverGoodsActivity;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J11-J13: the seller's orders, an order's details, shipping it with photos. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrdersJobsTest extends PublishBase {

	/** a listing of that seller bought and paid by another user (backend calls, as the buyer's phone makes them) */
	static Store.Order paidOrder(String seller) throws Exception {
		// The listing belongs to the given seller, so the order created below shows up in that
		// seller's lists.
		String goods = ListingsJobsTest.listing(seller, "golden", "1");
		String phone = newPhone();
		// Registering needs the SMS code the backend recorded for this phone, so the verify-code
		// request must come first.
		shop(Contant.USER_SUFFIX + "act=getverifycode&mobile=" + phone);
		shop(Contant.USER_SUFFIX + "act=user_mobile_register&mobile=" + phone + "&password=123456&code=" + StubServer.smsCode(phone));
		String buyer = StubServer.userByPhone(phone).id;
		// These consignee, phone and address values are what the details test later reads back
		// from the screen.
		shop(Contant.USER_SUFFIX + "act=address_edit&user_id=" + buyer + "&consignee=Li&mobile=13900000000&province=GD&city=SZ&address=Road1");
		// The buyer is brand new, so the first entry of the address list is the one just added.
		String address = shop(Contant.USER_SUFFIX + "act=address_list&user_id=" + buyer).getAsJsonArray("info").get(0)
				.getAsJsonObject().get("address_id").getAsString();
		String sn = shop(Contant.FLOW_SUFFIX + "act=cart_done&user_id=" + buyer + "&goods_id=" + goods + "&address_id=" + address)
				.get("order_sn").getAsString();
		// Opening the stream sends the payment notice, and reading a byte waits for the reply.
		// After it the order counts as paid, which puts it in the to-ship state.
		try (InputStream in = new URL(Contant.IP + "newapi/notify_url.php?trade_status=TRADE_SUCCESS&out_trade_no=" + sn).openStream()) {
			in.read();
		}
		// The order is found by its sn because cart_done returns only the sn. get() throws if no
		// stored order has that sn.
		return StubServer.store().orders.values().stream().filter(o -> o.sn.equals(sn)).findFirst().get();
	}

	/** the list of the page with that order_type ("0" 全部 .. "4" 交易成功) */
	static ListView list(SellerOrderActivity a, String tab) {
		// Each page fragment carries its tab in the "order_type" argument. A tab with no attached
		// fragment falls through to the AssertionError below.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (tab.equals(f.getArguments().getString("order_type"))) {
				ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
				// The rows only exist once the list is measured and laid out; before that,
				// getChildAt returns null.
				l.measure(0, 0);
				l.layout(0, 0, 480, 2000);
				return l;
			}
		}
		throw new AssertionError("no tab " + tab);
	}

	static View firstRow(SellerOrderActivity a, String tab) {
		ListView l = list(a, tab);
		// Header views come first in the list's children, so the first order row sits at index
		// getHeaderViewsCount().
		return l.getChildAt(l.getHeaderViewsCount());
	}

	/**
	 * The cast throws ClassCastException if the id is not a TextView.
	 */
	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void sellerOrderListShowsPaidOrderToShip() throws Exception {
		String uid = seller();
		Store.Order o = paidOrder(uid);
		ActivityController<SellerOrderActivity> c = Robolectric.buildActivity(SellerOrderActivity.class,
				new Intent().putExtra("order_pos", 0)).setup();
		SellerOrderActivity a = c.get();
		idle(1000);
		View row = firstRow(a, "0");
		assertEquals(o.sn, text(row, R.id.tv_order_num));
		assertEquals("待发货", text(row, R.id.tv_order_status));
		assertEquals("golden", text(row, R.id.tv_good_name));
		assertEquals("¥ 1500.00", text(row, R.id.tv_good_price));
		// A paid order's action button reads as ship, and clicking it opens the shipping form for
		// the order's goods.
		assertEquals("发   货", text(row, R.id.tv_order_operate));
		row.findViewById(R.id.tv_order_operate).performClick();
		assertEquals(o.goodsId, started(SureDeliverGoodsActivity.class).getStringExtra("goods_id"));
		row.findViewById(R.id.rl_order_middle).performClick();
		Intent d = started(SellerOrderDetailsActivity.class);
		assertEquals(o.id, d.getStringExtra("order_id"));
		// Status 2 is what the list hands to the details screen for a paid, unshipped order.
		assertEquals(2, d.getIntExtra("order_status", 0));
		// The third tag shows the "2" tab, where the paid order also appears.
		click(a, R.id.ucenter_order_tag_3);
		idle(1000);
		assertEquals(o.sn, text(firstRow(a, "2"), R.id.tv_order_num));
		c.pause().stop().restart().start().resume(); // back from another screen: the tab shown lists its own orders
		idle(1000);
		// After the restart the pager is still on page 2, not back on the page order_pos asked
		// for.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.ucenter_order_viewpager)).getCurrentItem());
		assertEquals(o.sn, text(firstRow(a, "2"), R.id.tv_order_num));
		click(a, R.id.ucenter_order_tag_4);
		idle(1000);
		// The wrapped adapter's count leaves out header rows. Zero means the unshipped order is
		// not in tab "3".
		assertEquals(0, ((HeaderViewListAdapter) list(a, "3").getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void orderDetailsShowBuyerAndShipTurnsItShipped() throws Exception {
		String uid = seller();
		Store.Order o = paidOrder(uid);
		// These are the same extras the list row puts in the intent it starts.
		Intent i = new Intent().putExtra("order_id", o.id).putExtra("goods_id", o.goodsId).putExtra("order_status", 2);
		SellerOrderDetailsActivity d = Robolectric.buildActivity(SellerOrderDetailsActivity.class, i).setup().get();
		idle(1000);
		assertEquals("待发货", text(d, R.id.tv_order_status));
		assertEquals(o.sn, text(d, R.id.tv_order_no));
		assertEquals("Li", text(d, R.id.tv_order_receiver));
		assertEquals("13900000000", text(d, R.id.tv_order_receiver_phone));
		// The address shows as province, city and street joined with nothing between them: GD + SZ
		// + Road1.
		assertEquals("GDSZRoad1", text(d, R.id.tv_receiver_address));
		assertEquals("1500.00", text(d, R.id.tv_good_price));
		click(d, R.id.tv_order_operate);
		Intent ship = started(SureDeliverGoodsActivity.class);
		// This feeds back the result the shipping form gives on success (result "7", as the air
		// test checks). After it the screen must show the order as shipped and hide the ship
		// button.
		shadowOf(d).receiveResult(ship, Activity.RESULT_OK, new Intent().putExtra("result", "7"));
		idle(1000);
		assertEquals("已发货", text(d, R.id.tv_order_status));
		assertEquals(View.GONE, d.findViewById(R.id.tv_order_operate).getVisibility());
	}

	/** the land shipping form of that order, filled in */
	static SureDeliverGoodsActivity landForm(Store.Order o) {
		SureDeliverGoodsActivity s = Robolectric.buildActivity(SureDeliverGoodsActivity.class,
				new Intent().putExtra("goods_id", o.goodsId)).setup().get();
		type(s, R.id.sure_deliver_goods_et_land_express_name, "顺丰");
		type(s, R.id.sure_deliver_goods_et_land_express_no, "SF1001");
		type(s, R.id.sure_deliver_goods_et_land_express_invoice_tel, "95338");
		ViewGroup grid = (ViewGroup) s.findViewById(R.id.sure_deliver_goods_gv_photo);
		// The photo grid's first cell only exists after layout. Clicking its add icon opens the
		// photo source dialog, which the callers reach with getLatestDialog.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 480);
		grid.getChildAt(0).findViewById(R.id.item_select_photo_img_add).performClick();
		return s;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real files, so a deleted one fails
	public void shipRefusedOnceThenSentAgainWithItsPhoto() throws Exception {
		String uid = seller();
		Store.Order o = paidOrder(uid);
		SureDeliverGoodsActivity s = landForm(o);
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
		idle(200);
		// Files.copy throws if box.jpg already exists in the images folder.
		String shot = Files.copy(Paths.get(photo("box")), Paths.get(F.imagesFolder, "box.jpg")).toString(); // where the camera saves
		shadowOf(s).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(shot));
		assertNotNull(android.graphics.BitmapFactory.decodeFile(shot)); // native graphics start here, on the test thread
		o.status = 1; // not yet paid as far as the server knows: it refuses the shipment
		click(s, R.id.tv_deliver_goods);
		// The failure toast comes from a background request, so the test waits for it rather than
		// idling a fixed time.
		idleUntil(() -> "确认发货失败".equals(toast()));
		assertEquals("确认发货失败", toast());
		// With status 2 restored, the same form with the same photo is accepted on the second
		// click.
		o.status = 2;
		click(s, R.id.tv_deliver_goods);
		idleUntil(s::isFinishing);
		assertEquals("确认发货成功", toast());
		// Status 3 is the shipped state. The stored img URL must end in a file name that
		// StubServer actually received.
		assertEquals(3, o.status);
		String img = o.shipping.get("img");
		assertTrue(StubServer.store().files.containsKey(img.substring(img.lastIndexOf('/') + 1)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes real files, so a missing one fails
	public void unreadablePhotoClosesTheLoadingDialog() throws Exception {
		Store.Order o = paidOrder(seller());
		SureDeliverGoodsActivity s = landForm(o);
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
		idle(200);
		String gone = photo("gone");
		shadowOf(s).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(gone));
		assertNotNull(android.graphics.BitmapFactory.decodeFile(gone)); // native graphics start here, on the test thread, before the compressor thread uses them
		// The path stays in the form after the file is gone, so shipping meets a read failure.
		Files.delete(Paths.get(gone)); // removed from the device after it was picked
		click(s, R.id.tv_deliver_goods);
		idleUntil(() -> toast() != null);
		// The toast names the missing file, and the dialog shown while loading must be closed
		// again.
		assertTrue(toast(), toast().contains("gone.png"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The order stays at 2 (paid), so no shipment was recorded.
		assertEquals(2, o.status);
	}

	@Test
	public void shipOrderByAirWithPhoto() throws Exception {
		String uid = seller();
		Store.Order o = paidOrder(uid);
		SureDeliverGoodsActivity s = Robolectric.buildActivity(SureDeliverGoodsActivity.class,
				new Intent().putExtra("type", "edit").putExtra("goods_id", o.goodsId)).setup().get();
		// Choosing the air radio button switches the form to the air fields filled in below.
		click(s, R.id.sure_deliver_goods_rb_air);
		type(s, R.id.sure_deliver_goods_et_air_name, "南方航空");
		type(s, R.id.sure_deliver_goods_et_air_no, "CZ3101");
		type(s, R.id.sure_deliver_goods_et_air_express_no, "880001");
		type(s, R.id.sure_deliver_goods_et_air_express_name, "宠物托运");
		type(s, R.id.sure_deliver_goods_et_air_express_invoice_tel, "020-1234");
		click(s, R.id.tv_deliver_goods);
		// With no photo the form refuses to send and shows this toast.
		assertEquals("请至少上传一张照片", toast());
		ViewGroup grid = (ViewGroup) s.findViewById(R.id.sure_deliver_goods_gv_photo);
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 480);
		grid.getChildAt(0).findViewById(R.id.item_select_photo_img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
		idle(200);
		shadowOf(s).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(photo("crate")));
		click(s, R.id.tv_deliver_goods);
		idleUntil(s::isFinishing);

		assertEquals("确认发货成功", toast());
		assertEquals("7", shadowOf(s).getResultIntent().getStringExtra("result"));
		assertEquals(3, o.status);
		// Shipping type "2" marks air, and hk_number takes the flight number typed above.
		assertEquals("2", o.shipping.get("shipping_type"));
		assertEquals("CZ3101", o.shipping.get("hk_number"));
		assertEquals("宠物托运", o.shipping.get("shipping_name"));
		String img = o.shipping.get("img");
		assertTrue(StubServer.store().files.containsKey(img.substring(img.lastIndexOf('/') + 1)));
	}
}
