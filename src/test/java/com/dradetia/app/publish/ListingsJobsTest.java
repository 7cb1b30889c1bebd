/*
 * Exercises the seller's own-listings screen and the edit and city screens reached from its rows,
 * against the stub server. Each test seeds listings with listing(), opens MyPublishActivity
 * through myListings() (directly or via editFirst()), drives rows or the footer bar by clicking
 * their views, then checks toasts, row text and the stub store's records. The row helpers all go
 * through tab(), which finds the fragment whose publish_type argument is 0, and dogs(), which lays
 * the list out so that its rows exist as child views. Most steps are followed by idle(...) so that
 * queued replies and UI updates run before the assertions read them.
 */
package com.dradetia.app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.publish.PublishMyGoods2Activity;
import com.dradetia.app.activity.publish.PublishMyGoodsCityActivity;
import com.dradetia.app.adapter.PublishListAdapter;
import com.dradetia.app.utils.Contant;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8-J10: my listings (top, delete, batch), editing a listing, a listing's city. */
@RunWith(RobolectricTestRunner.class)
public class ListingsJobsTest extends PublishBase {

	/** a dog listing of that seller, as the publish form sends it; returns its id */
	static String listing(String uid, String name, String city) {
		// Posts the same add_goods request the publish form would, with breed 101, city and name
		// as given and one image, so the stored listing has exactly one gallery entry.
		shop(Contant.GOODS_SUFFIX + "act=add_goods&user_id=" + uid + "&catgory_id=7&pz=101&xb=M&year=2&ym=1&city=" + city
				+ "&goods_name=" + name + "&goods_desc=description&shop_price=1500&contact=c&mobile=1&weixin=w&qq=1&address=a"
				+ "&img_1=" + Contant.IP + "files/dog.png");
		// The id is read back from the store because the request's reply is not used: the loop
		// keeps the id of the last goods of this seller that the map yields, or null when it has
		// none.
		String id = null;
		for (Store.Goods g : StubServer.store().goods.values()) {
			id = g.userId.equals(uid) ? g.id : id;
		}
		return id;
	}

	static MyPublishActivity myListings() {
		MyPublishActivity a = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		// Gives the screen's first page request time to answer before any helper counts rows.
		idle(1000);
		return a;
	}

	/** the dog tab */
	static View tab(MyPublishActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Picks the fragment whose publish_type argument is 0; if none matches, the
			// AssertionError below fails the test.
			if (f.getArguments().getInt("publish_type") == 0) {
				return f.getView();
			}
		}
		throw new AssertionError("no dog tab");
	}

	static ListView dogs(MyPublishActivity a) {
		ListView l = ((PullToRefreshListView) tab(a).findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
		// A ListView only creates its row views during layout, so without measure and layout
		// getChildAt would return null; the 2000 px height leaves room for every seeded row.
		l.measure(0, 0);
		l.layout(0, 0, 480, 2000);
		return l;
	}

	static int rows(MyPublishActivity a) {
		// The pull-to-refresh list wraps the rows' adapter in a HeaderViewListAdapter, so the
		// count is taken from the wrapped adapter to leave header and footer views out.
		return ((HeaderViewListAdapter) dogs(a).getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(MyPublishActivity a, int i) {
		ListView l = dogs(a);
		// Child views start with the header views, so row i sits at index headers + i; this holds
		// only for rows laid out on screen.
		return l.getChildAt(l.getHeaderViewsCount() + i);
	}

	/** the select-all, batch top and batch delete bar under the list */
	static View footer(MyPublishActivity a) {
		// Index 1 of the tab's root is the bar; the list is expected at index 0.
		return ((ViewGroup) tab(a)).getChildAt(1);
	}

	static String rowText(MyPublishActivity a, int i, int id) {
		return ((android.widget.TextView) row(a, i).findViewById(id)).getText().toString();
	}

	@Test
	public void myListingsTopOneAndDeleteAnother() {
		// A seller who passed the real-name check, since the screen's actions are tried as such a
		// user.
		String uid = seller();
		String first = listing(uid, "first", "1");
		listing(uid, "second", "2");
		// The stub's balance is set so that exactly one top can be paid: the toast below reports a
		// 10.00 charge and the balance falls from 1000 to 0.
		StubServer.user(uid).money = 1000;
		MyPublishActivity a = myListings();
		assertEquals(2, rows(a));
		// Before any top, the listing added second is row 0 and "first" is row 1.
		assertEquals("second", rowText(a, 0, R.id.tv_publish_good_name));
		assertEquals("¥ 1500", rowText(a, 0, R.id.tv_publish_good_price));
		assertTrue(rowText(a, 0, R.id.tv_publish_good_time).startsWith("发布时间："));

		// Tops row 1, which is "first"; after the reply it moves to row 0 with its top badge
		// visible.
		row(a, 1).findViewById(R.id.tv_set_top).performClick();
		idle(1000);
		assertEquals("置顶成功，扣除10.00元", toast());
		assertEquals("first", rowText(a, 0, R.id.tv_publish_good_name));
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.tv_publish_top).getVisibility());
		assertEquals(0, StubServer.user(uid).money);

		// Row 1 is now "second", so this delete leaves "first" in the store, as the assertion on
		// its deleted flag checks.
		row(a, 1).findViewById(R.id.tv_publish_delete).performClick();
		idle(1000);
		assertEquals("删除成功", toast());
		assertEquals(1, rows(a));
		assertFalse(StubServer.store().goods.get(first).deleted);
		// The server's own count of the seller's listings drops from 2 to 1.
		assertEquals("1", shop(Contant.GOODS_SUFFIX + "act=get_auth&user_id=" + uid).get("goods_count").getAsString());
	}

	@Test
	public void toppingAllWithoutBalanceIsRefused() {
		String uid = seller();
		listing(uid, "first", "1");
		listing(uid, "second", "1");
		MyPublishActivity a = myListings();
		View footer = footer(a);
		// Select-all checks both rows, so the batch top and the later batch delete act on the two
		// listings; no balance is set for this seller.
		footer.findViewById(R.id.cb_set_check).performClick();
		footer.findViewById(R.id.tv_set_list_top).performClick();
		idle(1000);
		assertEquals("余额不足", toast());
		for (Store.Goods g : StubServer.store().goods.values()) {
			// Fails only for a listing of this seller that got topped, so other sellers' goods in
			// the shared store are ignored.
			assertFalse(g.userId.equals(uid) && g.top);
		}
		footer.findViewById(R.id.tv_del_list).performClick();
		idle(1000);
		// showedToast matches any toast shown during the test, not only the latest.
		assertTrue(ShadowToast.showedToast("删除成功"));
		// The selection made before the refused top is still set, so the batch delete removes both
		// listings and the count reaches 0.
		assertEquals("0", shop(Contant.GOODS_SUFFIX + "act=get_auth&user_id=" + uid).get("goods_count").getAsString());
	}

	@Test
	public void editListingKeepsItsPhotos() {
		String uid = seller();
		String id = listing(uid, "first", "1");
		listing(uid, "second", "1");
		MyPublishActivity a = myListings();
		// Row 1 is the listing called "first", whose id the test keeps.
		row(a, 1).findViewById(R.id.tv_publish_edit).performClick();
		Intent i = started(PublishMyGoods2Activity.class);
		// The edit button opens the supplies form with is_edit set rather than a separate edit
		// screen.
		assertTrue(i.getBooleanExtra("is_edit", false));
		PublishMyGoods2Activity e = Robolectric.buildActivity(PublishMyGoods2Activity.class, i).setup().get();
		idle(1000);
		// The form shows its edit title and the stored title, breed and city, filled from the
		// listing's record.
		assertEquals("编辑宝贝", text(e, R.id.title_text));
		assertEquals("first", text(e, R.id.publish_my_goods_et_title));
		assertEquals("金毛", text(e, R.id.publish_my_goods_tv_variety));
		assertEquals("北京", text(e, R.id.publish_my_goods_tv_city));
		// The title needs at least 15 characters to pass the form's check; "first" has 5, this one
		// has 17.
		type(e, R.id.publish_my_goods_et_title, "纯种金毛幼犬两个月大已驱虫疫苗齐全");
		type(e, R.id.publish_my_goods_et_price, "2000");
		click(e, R.id.publish_my_goods_btn_submit);
		idle(1000);
		assertEquals("编辑成功", toast());
		assertTrue(e.isFinishing());
		Store.Goods g = StubServer.store().goods.get(id);
		assertEquals("纯种金毛幼犬两个月大已驱虫疫苗齐全", g.get("goods_name"));
		assertEquals("2000", g.get("shop_price"));
		// Breed, city and the single photo are left as they were, so the edit must send them
		// unchanged.
		assertEquals("101", g.pzId);
		assertEquals("1", g.cityId);
		assertEquals(1, g.gallery.size());
	}

	@Test
	public void rowsKeepTheirChecksWhenAViewIsReusedAndAnEmptyNextPageEndsLoading() {
		String uid = seller();
		listing(uid, "first", "1");
		listing(uid, "second", "1");
		MyPublishActivity a = myListings();
		PullToRefreshListView p = (PullToRefreshListView) tab(a).findViewById(R.id.pull_to_refresh_listview);
		// The rows' adapter is used directly so that getView can be called with a chosen
		// convertView.
		PublishListAdapter rows = (PublishListAdapter) ((HeaderViewListAdapter) dogs(a).getAdapter()).getWrappedAdapter();
		View v = rows.getView(0, null, dogs(a));
		((CheckBox) v.findViewById(R.id.cb_set_check)).setChecked(true);
		// Handing row 0's checked view back as the convertView for row 1 must not carry the check
		// over: it is kept on the item, so item 0 stays checked and item 1 does not.
		rows.getView(1, v, dogs(a)); // the scrolled-out row's view shows the next listing
		assertTrue(rows.getPublishItems().get(0).getIs_check());
		assertFalse(rows.getPublishItems().get(1).getIs_check());

		// A drag from y 400 up to y 100 within 100 ms pulls the list's end far enough to ask for
		// the next page.
		long t = SystemClock.uptimeMillis(); // pull up for the next page, which is empty
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		ListAdapter all = p.getRefreshableView().getAdapter();
		// For a footer position HeaderViewListAdapter returns the footer view itself, so this is
		// the same TextView whose visibility is checked after the reply.
		TextView loading = (TextView) ((ViewGroup) all.getView(all.getCount() - 1, null, null)).getChildAt(0);
		assertEquals("正在加载...", loading.getText().toString());
		// The next page comes back with no rows: the screen says there is no more data and hides
		// the loading line.
		idle(1000);
		assertEquals("没有更多数据", toast());
		assertEquals(View.GONE, loading.getVisibility());
	}

	/** the edit form of the first listing (the dog tab), loaded */
	static PublishMyGoods2Activity editFirst() {
		// Row 0 of a fresh screen is the newest listing; in the tests that use this helper the
		// seller has only one.
		row(myListings(), 0).findViewById(R.id.tv_publish_edit).performClick();
		PublishMyGoods2Activity e = Robolectric.buildActivity(PublishMyGoods2Activity.class,
				started(PublishMyGoods2Activity.class)).setup().get();
		idle(1000);
		// Replaces the stored short title so that the form's 15-character check passes on submit.
		type(e, R.id.publish_my_goods_et_title, "纯种金毛幼犬两个月大已驱虫疫苗齐全");
		return e;
	}

	@Test
	public void editRefusedOnceThenSentAgainKeepsOnePhotoEach() throws Exception {
		String uid = seller();
		Store.Goods g = StubServer.store().goods.get(listing(uid, "first", "1"));
		// The seller's only listing opens with its one stored photo.
		PublishMyGoods2Activity e = editFirst();
		PublishJobsTest.addPhotoVia(e, R.id.upload_from_gallary);
		// Adds one picked photo 20 px wide, so that its stored file can be told from the listing's
		// original image.
		shadowOf(e).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(photo("pup", 20)));
		// The stub refuses an edit of a deleted listing, so the first submit fails after the photo
		// has been handled.
		g.deleted = true; // removed on another phone meanwhile: the server refuses the edit
		click(e, R.id.publish_my_goods_btn_submit);
		// idleUntil gives up quietly after its rounds, so the toast is asserted again below to
		// fail if it never came.
		idleUntil(() -> "编辑失败".equals(toast()));
		assertEquals("编辑失败", toast());
		// Clearing the flag lets the same form be submitted again unchanged.
		g.deleted = false;
		click(e, R.id.publish_my_goods_btn_submit);
		idleUntil(e::isFinishing);
		assertEquals("编辑成功", toast());
		// Two gallery entries, the original and the new one, show the photo from the refused
		// attempt was not added a second time; the second entry's stored file is 20 px wide.
		assertEquals(2, g.gallery.size());
		String key = g.gallery.get(1).substring(g.gallery.get(1).lastIndexOf('/') + 1);
		assertEquals(20, ImageIO.read(new ByteArrayInputStream(StubServer.store().files.get(key))).getWidth());
	}

	@Test
	public void editWithOnlyANewVideoUploadsIt() throws Exception {
		String uid = seller();
		Store.Goods g = StubServer.store().goods.get(listing(uid, "first", "1"));
		// The clip lives next to the PNG photo() wrote, with the .mp4 name; its content is the 8
		// bytes written below.
		String clip = photo("clip").replace(".png", ".mp4");
		Files.write(Paths.get(clip), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// Media.photos is shared, static state, so it is cleared before this test lists only the
		// clip.
		PhotosJobsTest.Media.photos.clear();
		PhotosJobsTest.Media.photos.add(clip);
		// Registers the test provider under the media store's authority, so queries there return
		// the clip's path.
		Robolectric.buildContentProvider(PhotosJobsTest.Media.class).create(MediaStore.AUTHORITY);
		PublishMyGoods2Activity e = editFirst();
		click(e, R.id.publish_my_goods_img_video);
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_from_gallary).performClick();
		idle(200);
		// The video pick is an implicit intent with no component, which started(null) finds.
		Intent pick = started(null);
		// Hands the picked item's own URI back as the result data, as a gallery picker would.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pick.getData()));
		click(e, R.id.publish_my_goods_btn_submit);
		idleUntil(e::isFinishing);
		assertEquals("编辑成功", toast());
		String video = g.get("video");
		assertTrue(video, video.startsWith(Contant.IP + "files/"));
		// The stored file's key is the last path segment of the video URL; its length of 8 equals
		// the bytes written above.
		assertEquals(8, StubServer.store().files.get(video.substring(video.lastIndexOf('/') + 1)).length);
		// The gallery still holds only the original image, so the video did not replace or add
		// photos.
		assertEquals(1, g.gallery.size());
	}

	@Test
	public void listingCityIsShown() {
		String uid = seller();
		// City id 4 is the one the pet-publish test also stores after choosing 深圳.
		listing(uid, "first", "4");
		MyPublishActivity a = myListings();
		row(a, 0).findViewById(R.id.tv_publish_city).performClick();
		PublishMyGoodsCityActivity c = Robolectric.buildActivity(PublishMyGoodsCityActivity.class,
				started(PublishMyGoodsCityActivity.class)).setup().get();
		idle(1000);
		assertEquals("深圳", text(c, R.id.tv_my_goods_city));
	}
}
