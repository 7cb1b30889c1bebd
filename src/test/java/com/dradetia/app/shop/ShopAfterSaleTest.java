/*
 * Robolectric tests of the buyer's after-sale flows, run against StubServer. The flows are the
 * my-orders tabs, order details, confirming receipt, extending the receipt deadline, applying for
 * a return, and the seller's review of it. receiving builds a seller, a signed-in buyer and a
 * shipped order through ShopTestBase helpers. Each test then drives a screen and checks both the
 * views and the order and user records in StubServer. tab, myOrders and detail wrap activity
 * launch and lookup, and each waits for loading before returning.
 */
package com.dradetia.app.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.personalcenter.ApplyReturnActivity;
import com.dradetia.app.activity.personalcenter.ApplyReturnDetailActivity;
import com.dradetia.app.activity.personalcenter.ApplyReturnSuccessActivity;
import com.dradetia.app.activity.personalcenter.MyOrderActivity;
import com.dradetia.app.activity.personalcenter.OrderDetailActivity;
import com.dradetia.app.activity.personalcenter.ReturnOrderDetailActivity;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J15-J22: my orders by status, order details, confirm receipt, extend, returns and their review. */
@RunWith(RobolectricTestRunner.class)
public class ShopAfterSaleTest extends ShopTestBase {

	/** the order list of one tab of my orders */
	private static ListView tab(MyOrderActivity a, int pos) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages. findFragmentByTag returns null for a page not yet created, and then getView
		// fails.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ucenter_order_viewpager + ":" + pos).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
	}

	private static MyOrderActivity myOrders(int pos) {
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("order_pos", pos)).setup().get();
		idle(1000);
		return a;
	}

	private static OrderDetailActivity detail(String orderId, int status) {
		OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_id", orderId).putExtra("order_status", status)).setup().get();
		idle(1000);
		return a;
	}

	/** a seller, a buyer signed in, and an order of the buyer's waiting for receipt: {seller, buyer, order_id, order_sn} */
	private static String[] receiving() throws Exception {
		// The buyer signs in after the seller, so the app runs as the buyer for the rest of each
		// test.
		String seller = signIn(newPhone());
		String goods = addGoods(seller, "7", "1", "", "已发货的狗", "88.00");
		String buyer = signIn(newPhone());
		// shipped returns {order_id, order_sn}, and they are copied into the last two slots.
		String[] o = shipped(seller, buyer, goods);
		return new String[] { seller, buyer, o[0], o[1] };
	}

	/** that order back from the buyer with a reason and two photos */
	private static void returned(String sn) throws Exception {
		// is_back=1 files the return with reason "bad" and two image URLs. The seller review test
		// counts those two photos.
		shop(Contant.FLOW_SUFFIX + "act=order_back&order_sn=" + sn + "&reason=bad&is_back=1&img1=" + Contant.IP + "files/a.png&img2="
				+ Contant.IP + "files/b.png");
	}

	@Test
	public void myOrdersShowEachStatusInItsTabAlsoAfterComingBack() throws Exception {
		String[] r = receiving();
		// This second order is placed but never paid, so it belongs in the to-pay tab (position
		// 1).
		order(r[1], addGoods(r[0], "77", "1", "", "待付款的猫", "5.00"));
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("order_pos", 1)).setup();
		idle(1000);
		MyOrderActivity a = c.get();
		ListView toPay = tab(a, 1);
		assertEquals(1, data(toPay).getCount());
		assertEquals("待付款", text(row(toPay, 0), R.id.tv_order_status));
		// The fourth tag shows page 3, the orders waiting for receipt.
		a.findViewById(R.id.ucenter_order_tag_4).performClick();
		idle(1000);
		ListView toReceive = tab(a, 3);
		assertEquals(1, data(toReceive).getCount());
		View row = row(toReceive, 0);
		assertEquals(r[3], text(row, R.id.tv_order_num));
		assertEquals("¥ 88.00", text(row, R.id.tv_good_price));
		// The days left come out as 10 or 9 depending on how much time has passed since shipping,
		// so both are accepted.
		assertTrue(text(row, R.id.tv_order_delay_time).matches("\\(还剩(9|10)天自动确认收货\\)"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_order_delay).getVisibility());
		row.findViewById(R.id.ll).performClick();
		Intent d = started(OrderDetailActivity.class);
		assertEquals(r[2], d.getStringExtra("order_id"));
		// Status 3 is the value handed to the details screen for an order waiting for receipt.
		assertEquals(3, d.getIntExtra("order_status", 0));
		// A restart must reload the visible tab, and the shipped order must still be listed there.
		c.pause().stop().restart().start().resume();
		idle(1000);
		assertEquals(r[3], text(row(tab(a, 3), 0), R.id.tv_order_num));
	}

	@Test
	public void orderDetailShowsTheOrderAndItsDeadline() throws Exception {
		String[] r = receiving();
		OrderDetailActivity a = detail(r[2], 3);
		assertEquals("待收货", text(a, R.id.tv_order_status));
		assertEquals(r[3], text(a, R.id.tv_order_no));
		assertEquals("买家", text(a, R.id.tv_order_receiver));
		assertEquals("PCDA1", text(a, R.id.tv_receiver_address));
		assertEquals("¥ 88.00", text(a, R.id.tv_order_all_price));
		assertEquals("已发货的狗", text(a, R.id.tv_good_name));
		// The countdown may read a full 10 days or 9 days 23 hours 59 minutes once a minute has
		// passed.
		assertTrue(text(a, R.id.tv_auto_deliver_goods_time).matches("距离自动收货时间\n(9天23小时59分钟|10天)"));
		assertEquals("确认收货", text(a, R.id.tv_order_operate));
	}

	@Test
	public void confirmingReceiptFromTheListCompletesTheOrderAndPaysTheSeller() throws Exception {
		String[] r = receiving();
		MyOrderActivity a = myOrders(3);
		ListView list = tab(a, 3);
		row(list, 0).findViewById(R.id.tv_order_operate).performClick();
		idle(1500);
		assertEquals("确认收货成功", toast());
		// Status 4 is complete. The seller's money becomes 8800, the 88.00 price in hundredths.
		assertEquals(4, StubServer.order(r[2]).status);
		assertEquals(8800, StubServer.user(r[0]).money);
		// The confirmed order drops out of the to-receive list without reopening the screen.
		assertEquals(0, data(list).getCount());
	}

	@Test
	public void extendingFromTheDetailAddsThreeDaysOnce() throws Exception {
		String[] r = receiving();
		long deadline = StubServer.order(r[2]).deadline;
		OrderDetailActivity a = detail(r[2], 3);
		a.findViewById(R.id.tv_delay_take_goods_time).performClick();
		idle(1000);
		assertEquals("延长收货成功", toast());
		assertTrue(a.isFinishing());
		Store.Order o = StubServer.order(r[2]);
		assertEquals(1, o.isDelay);
		// The deadline is in seconds: 3 × 86400 = 259200 seconds added, once. isDelay 1 marks the
		// extension as used.
		assertEquals(deadline + 3 * 86400, o.deadline);
		// A fresh details screen asks again, and the backend refuses because the order is already
		// extended.
		detail(r[2], 3).findViewById(R.id.tv_delay_take_goods_time).performClick();
		idle(1000);
		assertEquals("延长收货失败", toast());
	}

	@Test
	public void returnWithPhotosUploadsThemAndFilesTheRequest() throws Exception {
		String[] r = receiving();
		OrderDetailActivity d = detail(r[2], 3);
		d.findViewById(R.id.tv_sales_return).performClick();
		ApplyReturnActivity a = Robolectric.buildActivity(ApplyReturnActivity.class, started(ApplyReturnActivity.class)).setup().get();
		// A dialog is up as soon as the return screen opens, and it has to be dismissed before the
		// grid can be used.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		// Granting storage and camera lets the take-picture choice go straight to the camera
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		GridView grid = a.findViewById(R.id.apply_return_gv_photo);
		row(grid, 0).findViewById(R.id.item_select_photo_img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_take_picture).performClick();
		Intent cam = next();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera writes to this URI, so the green photo below is saved under its last path
		// segment in the images folder.
		Uri shot = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ArrayList<String> photos = new ArrayList<>();
		for (int c : new int[] { Color.GREEN, Color.RED, Color.BLUE }) { // the camera's photo, then two picked
			File f = c == Color.GREEN ? new File(F.imagesFolder, shot.getLastPathSegment())
					: new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + c + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// Each photo is a 40×30 PNG filled with a single colour, so the three files
				// differ.
				Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
				b.eraseColor(c);
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			photos.add(f.getPath());
		}
		// The camera returns no data; the screen reads the file at the URI it handed out.
		result(a, cam, Activity.RESULT_OK, null);
		row(grid, 1).findViewById(R.id.item_select_photo_img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
		Intent pick = started(PhotoSelectActivity.class);
		// The camera's photo is dropped here, so the picker returns only the red and blue ones.
		photos.remove(0);
		result(a, pick, Activity.RESULT_OK, new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", photos));
		// Four entries: three photos plus the trailing add cell, as the clicks on cell 0 and then
		// cell 1 show.
		assertEquals(4, data(grid).getCount());
		((EditText) a.findViewById(R.id.apply_return_et_reason)).setText("狗狗生病了");
		Store.Order o = StubServer.order(r[2]);
		o.status = 2; // the backend refuses the first request; the second one goes through with the same photos
		a.findViewById(R.id.apply_return_tv_submit).performClick();
		// The long wait covers uploading three photos before the request is sent.
		idle(3000);
		assertEquals("操作失败", toast());
		assertTrue(new File(F.imagesFolder, shot.getLastPathSegment()).exists()); // the camera's photo is kept for the retry
		o.status = 3;
		a.findViewById(R.id.apply_return_tv_submit).performClick();
		idle(3000);
		started(ApplyReturnSuccessActivity.class);
		// A granted return sets isBack 1, returnStat "10" and the typed reason. Each of the three
		// stored image URLs names a file StubServer holds.
		assertEquals("1/10/狗狗生病了", o.isBack + "/" + o.returnStat + "/" + o.reason);
		assertEquals(3, o.backImgs.size());
		for (String img : o.backImgs) {
			String key = img.substring(img.lastIndexOf('/') + 1);
			assertTrue(StubServer.store().files.containsKey(key));
		}
	}

	@Test
	public void returnStatusShowsInTheDoneTabAndOpensItsDetail() throws Exception {
		String[] r = receiving();
		// Position 4 is the done tab, where the returned order's row shows the refund state.
		returned(r[3]);
		MyOrderActivity a = myOrders(4);
		View row = row(tab(a, 4), 0);
		assertEquals("退款中", text(row, R.id.tv_order_return_operate));
		row.findViewById(R.id.tv_order_return_operate).performClick();
		ReturnOrderDetailActivity s = Robolectric.buildActivity(ReturnOrderDetailActivity.class, started(ReturnOrderDetailActivity.class)).setup().get();
		assertEquals("退款中", text(s, R.id.return_order_detail_tv_status));
		// The seller refuses through the backend. A new screen is opened so the list loads the new
		// state.
		shop(Contant.FLOW_SUFFIX + "act=refuse_order_back&order_sn=" + r[3]);
		a = myOrders(4);
		row = row(tab(a, 4), 0);
		assertEquals("退款失败", text(row, R.id.tv_order_return_operate));
		row.findViewById(R.id.tv_order_return_operate).performClick();
		// return_tag 2 is what the row passes once the refund was refused.
		assertEquals(2, started(ReturnOrderDetailActivity.class).getIntExtra("return_tag", 0));
	}

	@Test
	public void sellerSeesTheReturnAndAgreesToRefund() throws Exception {
		String[] r = receiving();
		returned(r[3]);
		ApplyReturnDetailActivity a = Robolectric.buildActivity(ApplyReturnDetailActivity.class, new Intent().putExtra("order_sn", r[3])).setup().get();
		idle(1000);
		assertEquals("bad", text(a, R.id.apply_return_detail_tv_reason));
		// The two photos counted here are the two URLs sent by returned.
		assertEquals(2, data((GridView) a.findViewById(R.id.apply_return_detail_gv_photo)).getCount());
		long before = StubServer.user(r[1]).money;
		a.findViewById(R.id.apply_return_detail_tv_agree).performClick();
		idle(1000);
		assertEquals("已同意退款", toast());
		assertTrue(a.isFinishing());
		assertEquals("30", StubServer.order(r[2]).returnStat);
		// Agreeing sets returnStat "30" and credits the buyer the full 8800. The seller, who was
		// never paid because receipt was not confirmed, stays at 0.
		assertEquals(before + 8800, StubServer.user(r[1]).money);
		assertEquals(0, StubServer.user(r[0]).money);
	}
}
