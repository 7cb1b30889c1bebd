/*
 * Walks the seller's way from the main screen's publish tab to a stored listing: signing-in and
 * real-name gates, the pet and non-pet forms, their pickers, photos from camera and gallery,
 * validation toasts, listing quotas and the result screen. Helpers chain in a fixed order:
 * openForm() finds the publish tab, taps a category and builds the form from the intent it
 * started; choose() and chooseCity() run a picker screen and feed its result back to the form;
 * fillCommon() and fillPet() fill the fields; addPhotoVia() opens the photo menu. After
 * submitting, tests read the stub server's store, with only() returning the seller's single live
 * listing.
 */
package com.dradetia.app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.personalcenter.AboutUsActivity;
import com.dradetia.app.activity.personalcenter.AuthActivity;
import com.dradetia.app.activity.personalcenter.MyPublishActivity;
import com.dradetia.app.activity.publish.*;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.fragment.PublishFragment;
import com.dradetia.app.model.NameItemModel;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1-J7: choosing what to publish, the publish forms with their pickers and photos, the publish result. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends PublishBase {

	/** the publish tab of the main screen, as the user opens it */
	static View publishTab() {
		// Each call builds a new main screen, so the tab is fresh and its state is not shared
		// between calls.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.publish_wrapper);
		// Lets the fragment switch for the tapped tab finish before its view is searched for.
		idle(300);
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			if (f instanceof PublishFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no publish tab");
	}

	/** taps a category of the publish tab and opens the form it starts */
	static <T extends Activity> T openForm(int category, Class<T> form) {
		publishTab().findViewById(category).performClick();
		idle(1000);
		// The form is built from the very intent the tab started, so it gets the same extras as on
		// a device.
		T a = Robolectric.buildActivity(form, started(form)).setup().get();
		idle(1000);
		return a;
	}

	/** taps a row of the form, picks row `row` of the list screen it starts and hands the choice back */
	static void choose(Activity form, int rowId, Class<? extends Activity> picker, int row) {
		click(form, rowId);
		Intent req = started(picker);
		Activity p = Robolectric.buildActivity(picker, req).setup().get();
		idle(1000);
		ListView l = (ListView) p.findViewById(R.id.ll_item_list);
		// Clicks list position `row` with no view; position and id are both the row number.
		l.performItemClick(null, row, row);
		// The form receives the picker's result for its original request intent, so its request
		// code matches the choice it asked for.
		shadowOf(form).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static void chooseCity(Activity form, int area, int city) {
		click(form, R.id.publish_my_goods_ll_city);
		Intent req = started(SelectCityActivity.class);
		SelectCityActivity c = Robolectric.buildActivity(SelectCityActivity.class, req).setup().get();
		idle(1000);
		((ListView) c.findViewById(R.id.choose_list1)).performItemClick(null, area, area);
		((ListView) c.findViewById(R.id.choose_list2)).performItemClick(null, city, city);
		shadowOf(form).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** title, description, price and the contact fields every listing needs */
	static void fillCommon(Activity a, String title) {
		type(a, R.id.publish_my_goods_et_title, title);
		type(a, R.id.publish_my_goods_et_desc, "性格温顺亲人，包健康，可视频看");
		// A price with a fraction, stored as typed, "1800.5".
		type(a, R.id.publish_my_goods_et_price, "1800.5");
		type(a, R.id.publish_my_goods_et_contact, "王先生");
		type(a, R.id.publish_my_goods_et_phone, "13800001111");
		type(a, R.id.publish_my_goods_et_wechat, "wx123");
		type(a, R.id.publish_my_goods_et_qq, "12345");
		type(a, R.id.publish_my_goods_et_address, "南山区科技园");
	}

	/** a pet listing: the common fields, 比熊, 母, 3-6个月, 已全部接种, 深圳 */
	static void fillPet(Activity a) {
		// A 17-character title, above the form's 15-character minimum.
		fillCommon(a, "纯种金毛幼犬两个月大已驱虫疫苗齐全");
		// Picker rows as chosen here come back as 比熊, 母, 3-6个月, 已全部接种 and 深圳; the sex and age
		// pickers are the same activity with different lists.
		choose(a, R.id.publish_my_goods_ll_variety, SelectCuteTypeActivity.class, 0);
		choose(a, R.id.publish_my_goods_ll_sex, SelectCuteSexActivity.class, 1);
		choose(a, R.id.publish_my_goods_ll_age, SelectCuteSexActivity.class, 2);
		choose(a, R.id.publish_my_goods_ll_vaccine, SelectTheVaciiceActivity.class, 4);
		chooseCity(a, 3, 1);
	}

	/** the add tile of the photo row, then the upload menu's choice */
	static void addPhotoVia(Activity a, int menuItem) {
		ViewGroup row = (ViewGroup) a.findViewById(R.id.publish_my_goods_hlv_photos);
		// The add tile is the last child of the photo row, after any photos already added.
		row.getChildAt(row.getChildCount() - 1).findViewById(R.id.item_select_publish_photo_img_add).performClick();
		// The upload menu is the latest dialog; tapping an item there starts the camera or the
		// picker.
		ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
		idle(200);
	}

	static Store.Goods only(String uid) {
		Store.Goods found = null;
		for (Store.Goods g : StubServer.store().goods.values()) {
			if (g.userId.equals(uid) && !g.deleted) {
				// Fails when a second live listing of the seller is found; returns null when there
				// is none.
				assertNull("one listing", found);
				found = g;
			}
		}
		return found;
	}

	@Test
	public void choosingWhatToPublishAsksForSignInThenRealName() {
		MyPreferences.getPreferences().init(RuntimeEnvironment.getApplication());
		// An empty uid stands for a signed-out user, so the category tap below is refused with a
		// sign-in toast.
		MyPreferences.getPreferences().setUid("");
		View tab = publishTab();
		tab.findViewById(R.id.rl_category_02).performClick();
		assertEquals("请先登录", toast());
		signIn(newPhone());
		tab.findViewById(R.id.rl_category_03).performClick();
		idle(1000);
		// A signed-in user who has not passed the real-name check is sent to the check screen;
		// started throws if it was not opened.
		started(AuthActivity.class);
	}

	@Test
	public void publishPetWithGalleryPhoto() throws Exception {
		String uid = seller();
		PublishMyGoodsActivity a = openForm(R.id.rl_category_01, PublishMyGoodsActivity.class);
		// The seller passed the check and has no listings yet, so the form shows no notice.
		assertEquals(View.GONE, a.findViewById(R.id.auth_notice).getVisibility());
		fillPet(a);
		assertEquals("比熊", text(a, R.id.publish_my_goods_tv_variety));
		assertEquals("深圳", text(a, R.id.publish_my_goods_tv_city));
		addPhotoVia(a, R.id.upload_from_gallary);
		Intent req = started(PhotoSelectActivity.class);
		// The form allows up to 6 photos per listing and passes that maximum to the picker.
		assertEquals(6, req.getIntExtra("max_number_selectable", 0));
		// Photos 10, 20, 30 and 40 px wide, so the stored files' order can be checked by width.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, picked(photo("dog1", 10), photo("dog2", 20), photo("dog3", 30), photo("dog4", 40)));
		click(a, R.id.publish_my_goods_btn_submit);
		// The form finishes once the listing is stored and the result screen started.
		idleUntil(a::isFinishing);

		Intent r = started(PublishResultActivity.class);
		assertTrue(r.getBooleanExtra("publishOK", false));
		Store.Goods g = only(uid);
		assertEquals("7", g.catId);
		// Breed row 0 is stored as id 104 and the city as id 4.
		assertEquals("104", g.pzId);
		assertEquals("4", g.cityId);
		assertEquals("母", g.get("xb"));
		assertEquals("3-6个月", g.get("year"));
		assertEquals("已全部接种", g.get("ym"));
		assertEquals("1800.5", g.get("shop_price"));
		assertEquals(4, g.gallery.size());
		for (int n = 0; n < 4; n++) { // the photos in the seller's order, each stored
			String key = g.gallery.get(n).substring(g.gallery.get(n).lastIndexOf('/') + 1);
			// The n-th stored file has the n-th width: for n = 2 the third photo, 30 px wide.
			assertEquals(10 * (n + 1), ImageIO.read(new ByteArrayInputStream(StubServer.store().files.get(key))).getWidth());
		}

		PublishResultActivity res = Robolectric.buildActivity(PublishResultActivity.class, r).setup().get();
		assertEquals("发布成功!", text(res, R.id.tv_pay_result));
		// The second button on success leads to the seller's own-listings screen.
		click(res, R.id.tv_btn_02);
		started(MyPublishActivity.class);
	}

	@Test
	public void failedUploadIsToldAndASecondSubmitPublishes() throws Exception {
		String uid = seller();
		PublishMyGoodsActivity a = openForm(R.id.rl_category_01, PublishMyGoodsActivity.class);
		fillPet(a);
		addPhotoVia(a, R.id.upload_from_gallary);
		shadowOf(a).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(photo("dog1", 10), photo("dog2", 20)));
		// The current value is saved so that it can be put back below.
		String server = System.getProperty("dradetia.server", Contant.IP);
		System.setProperty("dradetia.server", "http://127.0.0.1:1/"); // the upload store is out of reach
		try {
			// The submit goes out while the server address points at port 1, so the photo upload
			// fails.
			click(a, R.id.publish_my_goods_btn_submit);
			idleUntil(() -> "图片上传失败".equals(toast()));
		} finally {
			// Restored in finally, so later steps and tests reach the stub server again even if
			// the submit throws.
			System.setProperty("dradetia.server", server);
		}
		assertEquals("图片上传失败", toast());
		// No progress dialog stays open after the failure, so the user can submit again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(a, R.id.publish_my_goods_btn_submit);
		idleUntil(a::isFinishing);
		assertTrue(started(PublishResultActivity.class).getBooleanExtra("publishOK", false));
		// Two gallery entries after the failed and then the successful submit: the photos were not
		// stored twice.
		assertEquals(2, only(uid).gallery.size());
	}

	@Test
	public void detachedPublishTabIgnoresALateAuthReply() {
		// Signed in without the real-name check, so an answered tap would lead to the check
		// screen.
		signIn(newPhone());
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.publish_wrapper);
		idle(300);
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof PublishFragment) {
				f.getView().findViewById(R.id.rl_category_02).performClick();
			}
		}
		// The main screen is torn down before idling, so the check's reply arrives after the tab
		// is gone.
		c.pause().stop().destroy(); // the user left before the reply
		idle(1000);
		// Drains every started intent and fails if any opened the check screen; intents without a
		// component are compared as null.
		for (Intent i = next(); i != null; i = next()) {
			assertNotEquals(AuthActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		}
	}

	@Test
	public void publishSuppliesWithCameraPhoto() throws Exception {
		String uid = seller();
		PublishMyGoods2Activity a = openForm(R.id.rl_category_02, PublishMyGoods2Activity.class);
		// The supplies form shows the article fields block that the pet form does not use.
		assertEquals(View.VISIBLE, a.findViewById(R.id.publish_my_goods_ll_article).getVisibility());
		fillCommon(a, "进口天然全价狗粮成犬粮十公斤装");
		type(a, R.id.publish_my_goods_et_name, "狗粮");
		type(a, R.id.publish_my_goods_et_brand, "皇家 Royal Canin");
		type(a, R.id.publish_my_goods_et_weight, "10kg");
		type(a, R.id.publish_my_goods_et_manufacturer, "萌宠食品厂");
		type(a, R.id.publish_my_goods_et_manufacturer_address, "天津西青区 A&B工业园 3#楼");
		choose(a, R.id.publish_my_goods_ll_applicable, SelectCuteSexActivity.class, 2);
		// Area 4, city 0 is stored as city id 5.
		chooseCity(a, 4, 0);
		addPhotoVia(a, R.id.upload_take_picture);
		Intent cam = started(null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture intent names its output file; copying the 2x2 PNG to that name in
		// F.imagesFolder stands for the photo the camera would save.
		Files.copy(Paths.get(photo("food")), Paths.get(F.imagesFolder, out.getLastPathSegment()));
		// A capture result carries no data; the form reads the file it named.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		addPhotoVia(a, R.id.upload_from_gallary);
		// Gallery photos 20 and 30 px wide added after the camera photo.
		shadowOf(a).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(photo("bowl", 20), photo("leash", 30)));
		click(a, R.id.publish_my_goods_btn_submit);
		idleUntil(a::isFinishing);

		assertTrue(started(PublishResultActivity.class).getBooleanExtra("publishOK", false));
		Store.Goods g = only(uid);
		assertEquals("82", g.catId);
		assertEquals("5", g.cityId);
		assertEquals("皇家 Royal Canin", g.get("pinpai"));
		assertEquals("天津西青区 A&B工业园 3#楼", g.get("sccj_address"));
		// Row 2 of the applicable-for picker is stored as 猫狗通用.
		assertEquals("猫狗通用", g.get("sydx"));
		assertEquals("", g.get("xb")); // a pet's field, unused here
		assertEquals(3, g.gallery.size());
		for (int n = 0; n < 3; n++) { // camera photo (2 px), then the two picked, in that order
			String key = g.gallery.get(n).substring(g.gallery.get(n).lastIndexOf('/') + 1);
			// The camera photo is the 2x2 PNG, so entry 0 is 2 px wide; entries 1 and 2 are 20 and
			// 30 px, since 10 * (n + 1) gives 20 and 30.
			assertEquals(n == 0 ? 2 : 10 * (n + 1), ImageIO.read(new ByteArrayInputStream(StubServer.store().files.get(key))).getWidth());
		}
	}

	/** a listing added outside the app (another phone of the same seller) */
	static void listedElsewhere(String uid) {
		// Category 6 with one image, sent directly to the server so the app's form is not
		// involved.
		shop(Contant.GOODS_SUFFIX + "act=add_goods&user_id=" + uid + "&catgory_id=6&goods_name=x&shop_price=1000&city=1&img_1=" + Contant.IP + "files/clinic.png");
	}

	@Test
	public void catBreedsAndCatAgesForACat() {
		seller();
		PublishMyGoodsActivity a = openForm(R.id.rl_category_01, PublishMyGoodsActivity.class);
		// Switching to cat changes both the breed list and the age list the form opens.
		click(a, R.id.publish_my_goods_rb_cat);
		click(a, R.id.publish_my_goods_ll_variety);
		Activity breeds = Robolectric.buildActivity(SelectCuteTypeActivity.class, started(SelectCuteTypeActivity.class)).setup().get();
		idle(1000);
		ListView l = (ListView) breeds.findViewById(R.id.ll_item_list);
		// The cat breed list has 4 entries, 布偶猫 first.
		assertEquals(4, l.getAdapter().getCount());
		assertEquals("布偶猫", ((NameItemModel) l.getAdapter().getItem(0)).getName());
		click(a, R.id.publish_my_goods_ll_age);
		Activity ages = Robolectric.buildActivity(SelectCuteSexActivity.class, started(SelectCuteSexActivity.class)).setup().get();
		assertEquals("选择宠物年龄", text(ages, R.id.title_text));
		// The age screen is only opened to read its title and list; no result is handed back.
		assertEquals("1-2个月", ((ListView) ages.findViewById(R.id.ll_item_list)).getAdapter().getItem(1));
	}

	@Test
	public void listingWithoutRequiredFieldsIsRefused() throws Exception {
		String uid = seller();
		PublishMyGoods2Activity a = openForm(R.id.rl_category_03, PublishMyGoods2Activity.class);
		// A five-character title, refused by the 15-character minimum before any other field is
		// checked.
		type(a, R.id.publish_my_goods_et_title, "太短的标题");
		click(a, R.id.publish_my_goods_btn_submit);
		// Each refusal is a toast shown at once, without a server round trip, so no idle is needed
		// between submits.
		assertEquals("请至少输入15个字标题", toast());
		fillCommon(a, "宠物医院上门体检疫苗驱虫一条龙服务");
		click(a, R.id.publish_my_goods_btn_submit);
		assertEquals("请输入店铺名称", toast());
		type(a, R.id.publish_my_goods_et_store, "萌宠医院");
		// 999 is refused and 1000 accepted, so the price must be at least 1000.
		type(a, R.id.publish_my_goods_et_price, "999");
		click(a, R.id.publish_my_goods_btn_submit);
		assertEquals("价格必须要在1000元以上", toast());
		type(a, R.id.publish_my_goods_et_price, "1000");
		click(a, R.id.publish_my_goods_btn_submit);
		assertEquals("请选择城市", toast());
		chooseCity(a, 1, 0);
		click(a, R.id.publish_my_goods_btn_submit);
		assertEquals("请至少上传一张图片", toast());
		idle(1000);
		// After every refusal the seller still has no live listing on the server.
		assertNull(only(uid));
	}

	@Test
	public void quotaOfTwoListingsStopsTheForm() {
		String uid = seller();
		listedElsewhere(uid);
		listedElsewhere(uid);
		PublishMyGoods2Activity a = openForm(R.id.rl_category_03, PublishMyGoods2Activity.class);
		// Two listings already exist, so the form shows the notice at once and refuses to submit.
		assertEquals(View.VISIBLE, a.findViewById(R.id.auth_notice).getVisibility());
		click(a, R.id.publish_my_goods_btn_submit);
		assertEquals("您没有发布权限，请联系客服", toast());
		TextView notice = (TextView) a.findViewById(R.id.tv_notice);
		// The notice holds a clickable span over the text 联系客服, which opens the about-us screen.
		ClickableSpan[] link = ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class);
		assertEquals("联系客服", notice.getText().subSequence(((Spanned) notice.getText()).getSpanStart(link[0]),
				((Spanned) notice.getText()).getSpanEnd(link[0])).toString());
		link[0].onClick(notice);
		started(AboutUsActivity.class);
	}

	@Test
	public void refusedPublishShowsFailureAndOffersToPublishAgain() throws Exception {
		String uid = seller();
		// One listing beforehand leaves the form usable when it opens.
		listedElsewhere(uid);
		PublishMyGoods2Activity a = openForm(R.id.rl_category_03, PublishMyGoods2Activity.class);
		fillCommon(a, "宠物医院上门体检疫苗驱虫一条龙服务");
		type(a, R.id.publish_my_goods_et_store, "萌宠医院");
		chooseCity(a, 1, 0);
		addPhotoVia(a, R.id.upload_from_gallary);
		shadowOf(a).receiveResult(started(PhotoSelectActivity.class), Activity.RESULT_OK, picked(photo("clinic")));
		// A second listing added while the form is open means that at submit time the quota is
		// already used, so the server refuses the new one.
		listedElsewhere(uid);
		click(a, R.id.publish_my_goods_btn_submit);
		idleUntil(a::isFinishing);

		Intent r = started(PublishResultActivity.class);
		PublishResultActivity res = Robolectric.buildActivity(PublishResultActivity.class, r).setup().get();
		assertEquals("发布失败!", text(res, R.id.tv_pay_result));
		assertEquals("重新发布", text(res, R.id.tv_btn_02));
		click(res, R.id.tv_btn_02);
		// Publishing again restarts the form with publish_type 3.
		assertEquals(3, started(PublishMyGoods2Activity.class).getIntExtra("publish_type", 0));
		int n = 0;
		for (Store.Goods g : StubServer.store().goods.values()) {
			n += g.userId.equals(uid) ? 1 : 0;
		}
		// Only the two listings added from outside are stored; the refused one was not.
		assertEquals(2, n);
	}
}
