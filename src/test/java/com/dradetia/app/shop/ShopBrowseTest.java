/*
 * Robolectric tests of browsing the shop as a user would, run against StubServer. They cover the
 * home page with its banner, headline, city choice and category grids; sharing; category lists
 * with breed filters; search; a seller's store; goods details; and reporting a listing. Goods are
 * added through ShopTestBase's addGoods with a category id, city id, breed id, name and price.
 * Each test then checks which goods a grid or list shows and which activity a click starts. home
 * drains the intents started while the main screen loads, so later started or next calls see only
 * those caused by the test.
 */
package com.dradetia.app.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradetia.app.R;
import com.dradetia.app.activity.home.GoodsDetailActivity;
import com.dradetia.app.activity.home.GoodsListActivity;
import com.dradetia.app.activity.home.SearchGoodsActivity;
import com.dradetia.app.activity.home.WhistleBlowingActivity;
import com.dradetia.app.activity.personalcenter.MessageDetailActivity;
import com.dradetia.app.activity.shoppingstore.ShoppingStoreActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.model.GoodsItem;
import com.dradetia.app.model.NameItemModel;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.MyPreferences;
import com.dradetia.app.view.HorizontalListView;
import com.dradetia.app.view.MyBannerPager;
import com.dradetia.stubserver.Store;
import com.dradetia.stubserver.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1-J9: the shop home, city, headline, share, categories, search, store, goods detail and report. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest extends ShopTestBase {

	private static GridView grid(MainActivity m, int category) {
		// Each home category block holds its own goods grid, so the grid is looked up inside the
		// block's view.
		return (GridView) m.findViewById(category).findViewById(R.id.gview_category_goods);
	}

	private static MainActivity home() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1500);
		// next returns null once no started intent is left, so this empties the queue of intents
		// from loading.
		while (next() != null) {
		}
		return m;
	}

	@Test
	public void homeShowsBannerHeadlineAndGridsAndOpensGoodsAndCategories() throws Exception {
		// Category 7 goods appear in the first home block, rl_home_category_01.
		String dog = addGoods(signIn(newPhone()), "7", "2", "101", "首页金毛", "100.00");
		MainActivity m = home();
		assertTrue(((MyBannerPager) m.findViewById(R.id.homeBannerPager)).getAdapter().getCount() >= 2);
		assertEquals("新手养宠指南：幼犬到家的第一周", text(m, R.id.tv_message_content));
		GridView dogs = grid(m, R.id.rl_home_category_01);
		int at = indexOf(data(dogs), dog);
		assertTrue(at >= 0);
		row(dogs, at).performClick();
		assertEquals(dog, started(GoodsDetailActivity.class).getStringExtra("good_id"));
		m.findViewById(R.id.rl_category_02).performClick();
		// The second category block opens the goods list with cat_id 77.
		assertEquals(77, started(GoodsListActivity.class).getIntExtra("cat_id", 0));
		m.findViewById(R.id.rl_search_goods).performClick();
		started(SearchGoodsActivity.class);
	}

	@Test
	public void cityChoiceReloadsTheGridsForThatCity() throws Exception {
		String seller = signIn(newPhone());
		String shenzhen = addGoods(seller, "7", "4", "", "深圳的狗", "10.00");
		String beijing = addGoods(seller, "7", "1", "", "北京的狗", "10.00");
		MainActivity m = home();
		m.findViewById(R.id.ll_address).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_choose_list).getVisibility());
		ListView provinces = m.findViewById(R.id.choose_list1), cities = m.findViewById(R.id.choose_list2);
		// Province row 3 followed by city row 1 selects 深圳, which is city id "4", as the category
		// head click below shows.
		provinces.performItemClick(row(provinces, 3), 3, 3);
		cities.performItemClick(row(cities, 1), 1, 1);
		idle(1000);
		assertEquals("深圳", text(m, R.id.tv_address));
		assertEquals(View.GONE, m.findViewById(R.id.rl_choose_list).getVisibility());
		GridView dogs = grid(m, R.id.rl_home_category_01);
		assertTrue(indexOf(data(dogs), shenzhen) >= 0);
		// Only goods of the chosen city remain in the grid, so the city-1 listing is gone.
		assertEquals(-1, indexOf(data(dogs), beijing));
		m.findViewById(R.id.rl_home_category_01).findViewById(R.id.rl_category_head).performClick();
		assertEquals("4", started(GoodsListActivity.class).getStringExtra("city_id"));
		m.findViewById(R.id.ll_address).performClick();
		// Province row 0 is 全国 and takes effect at once, without a city step.
		provinces.performItemClick(row(provinces, 0), 0, 0);
		idle(1000);
		assertEquals("全国", text(m, R.id.tv_address));
		m.findViewById(R.id.ll_address).performClick(); // the cities shown are still those of 广东
		cities.performItemClick(row(cities, 1), 1, 1);
		idle(1000);
		assertEquals("深圳", text(m, R.id.tv_address));
	}

	@Test
	public void headlineOpensTheArticle() {
		MainActivity m = home();
		m.findViewById(R.id.ll_message).performClick();
		MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class, started(MessageDetailActivity.class)).setup().get();
		assertEquals("新手养宠指南：幼犬到家的第一周", text(a, R.id.message_detail_tv_title));
		assertTrue(text(a, R.id.message_detail_tv_content).startsWith("幼犬到家后"));
	}

	@Test
	public void shareThroughTheMenuReportsTheOutcome() {
		MainActivity m = home();
		// The test hook gives WeChat a user, so the share completes. finally clears it, so other
		// tests do not inherit it.
		UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.WEIXIN, "wx-1", "微信用户", "");
		try {
			m.findViewById(R.id.tv_share).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_btn_wechat).performClick();
			idle(200);
			assertEquals("分享成功", toast());
		} finally {
			UMShareAPI.setPlatformUserForTest(SHARE_MEDIA.WEIXIN, null, null, null);
		}
	}

	@Test
	public void categoryListFiltersByBreedTabAndDropDown() throws Exception {
		String seller = signIn(newPhone());
		String golden = addGoods(seller, "7", "6", "101", "宁波金毛", "10.00");
		String collie = addGoods(seller, "7", "6", "105", "宁波边牧", "10.00");
		// The list opens on category 7 in city "6", which is where both listings were added.
		Intent in = new Intent().putExtra("cat_id", 7).putExtra("category_name", "宠物狗").putExtra("city_id", "6").putExtra("city", "宁波");
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, in).setup().get();
		idle(1000);
		ListView list = list(a);
		assertTrue(indexOf(data(list), golden) >= 0 && indexOf(data(list), collie) >= 0);
		HorizontalListView tabs = a.findViewById(R.id.hlv_type);
		assertEquals("全部", ((NameItemModel) tabs.getAdapter().getItem(0)).getName());
		// Tab 1 is the golden retriever breed (101), so only the first listing stays.
		tabs.performItemClick(null, 1, 1);
		idle(1000);
		assertEquals(0, indexOf(data(list), golden));
		assertEquals(-1, indexOf(data(list), collie));
		a.findViewById(R.id.ll_select_type).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_choose_list).getVisibility());
		ListView breeds = a.findViewById(R.id.choose_list);
		int at = 0;
		// The dropdown is scanned by its item text. A missing name would run past the end and make
		// getItem throw.
		while (!"边境牧羊犬".equals(breeds.getAdapter().getItem(at))) {
			at++;
		}
		breeds.performItemClick(row(breeds, at), at, at);
		idle(1000);
		assertEquals(1, data(list).getCount());
		assertEquals(0, indexOf(data(list), collie));
		// Choosing from the dropdown also puts that breed's name into tab 1.
		assertEquals("边境牧羊犬", ((NameItemModel) tabs.getAdapter().getItem(1)).getName());
		row(list, 0).performClick();
		assertEquals(collie, started(GoodsDetailActivity.class).getStringExtra("good_id"));
	}

	@Test
	public void searchShowsMatchesAndKeepsTheHistory() throws Exception {
		// Taking digits from a fresh phone number makes the search word unique to this run, so
		// only this test's goods match.
		String word = "搜" + newPhone().substring(5);
		String goods = addGoods(signIn(newPhone()), "82", "3", "", "狗粮" + word, "20.00");
		SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit)).setText(word);
		a.findViewById(R.id.search).performClick();
		idle(1000);
		ListView list = list(a);
		assertEquals(1, data(list).getCount());
		assertEquals(0, indexOf(data(list), goods));
		assertEquals(View.GONE, a.findViewById(R.id.rl_hot_search).getVisibility());
		assertTrue(MyPreferences.getPreferences().getHistorySearch().contains(word));
		((EditText) a.findViewById(R.id.edit)).setText("没有这种东西" + word);
		a.findViewById(R.id.search).performClick();
		idle(1000);
		assertEquals("未搜索到相关商品", toast());
		// A search with no match shows the toast and brings the hot-search block back.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_hot_search).getVisibility());
	}

	@Test
	public void aGoodsWithoutPhotoShowsThePlaceholderInAReusedRowAndOnTheHomePage() throws Exception {
		String word = "图" + newPhone().substring(5), seller = signIn(newPhone());
		String photo = addGoods(seller, "7", "1", "", "有图" + word, "10.00");
		// This raw request adds goods with no photo field, unlike addGoods.
		shop(Contant.GOODS_SUFFIX + "act=add_goods&user_id=" + seller + "&catgory_id=7&city=1&shop_price=10.00&goods_name="
				+ URLEncoder.encode("无图" + word, "UTF-8"));
		SearchGoodsActivity a = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edit)).setText(word);
		a.findViewById(R.id.search).performClick();
		idle(1000);
		ListView list = list(a);
		assertEquals(2, data(list).getCount());
		int at = indexOf(data(list), photo);
		// A null convertView makes the adapter build a new row. The idle lets the listing's image
		// load into it.
		View v = data(list).getView(at, null, list);
		idle(1000);
		ImageView pic = v.findViewById(R.id.iv_goods_pic);
		assertNotEquals(R.mipmap.dog, shadowOf(pic.getDrawable()).getCreatedFromResId());
		// There are two items, so 1 - at is the photo-less one. Passing the same row as
		// convertView checks that the earlier picture is replaced by the placeholder.
		data(list).getView(1 - at, v, list);
		idle(1000);
		assertEquals(R.mipmap.dog, shadowOf(pic.getDrawable()).getCreatedFromResId());
		String none = ((GoodsItem) data(list).getItem(1 - at)).getGoods_id();
		assertTrue(indexOf(data(grid(home(), R.id.rl_home_category_01)), none) >= 0);
	}

	@Test
	public void bannerAdOpensTheStoreWithItsGoods() throws Exception {
		MainActivity m = home();
		MyBannerPager banner = m.findViewById(R.id.homeBannerPager);
		Intent store = null;
		// Banner pages are clicked one by one until one starts an activity. If none does, store
		// stays null and the next line fails.
		for (int i = 0; i < banner.getChildCount() && store == null; i++) {
			banner.getChildAt(i).performClick();
			store = next();
		}
		assertEquals(ShoppingStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("link"));
		String seller = signIn(newPhone());
		addGoods(seller, "7", "1", "", "店铺的狗", "10.00");
		String cat = addGoods(seller, "77", "1", "", "店铺的猫", "10.00");
		// The store screen takes a seller id as "link" and lists both of that seller's goods.
		ShoppingStoreActivity s = Robolectric.buildActivity(ShoppingStoreActivity.class, new Intent().putExtra("link", seller)).setup().get();
		idle(1000);
		GridView goods = ((PullToRefreshGridView) s.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
		assertEquals(2, data(goods).getCount());
		row(goods, indexOf(data(goods), cat)).performClick();
		assertEquals(cat, started(GoodsDetailActivity.class).getStringExtra("good_id"));
	}

	@Test
	public void goodsDetailShowsTheListingAndDialsTheSeller() throws Exception {
		String goods = addGoods(signIn(newPhone()), "7", "1", "101", "详情金毛", "1800.00");
		// A second user signs in, so the detail is seen by someone other than the seller, and the
		// buy button shows.
		signIn(newPhone());
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("good_id", goods)).setup().get();
		idle(1000);
		assertEquals("详情金毛", text(a, R.id.tv_shop_name));
		assertEquals("¥1800.00", text(a, R.id.tv_shop_price));
		assertEquals("金毛", text(a, R.id.tv_label1_content1));
		assertEquals("1人浏览", text(a, R.id.tv_read_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_ensure_purchase).getVisibility());
		a.findViewById(R.id.tv_mobile_content).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Tapping the mobile field starts a dial intent with a tel: URI for that number.
		assertEquals("tel:13900000000", dial.getDataString());
	}

	@Test
	public void hospitalListingShowsItsContactBlockAndNoBuyButton() throws Exception {
		// Category 6 goods show the hospital contact block and no buy button.
		String goods = addGoods(signIn(newPhone()), "6", "5", "", "宠物医院", "0.00");
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("good_id", goods)).setup().get();
		idle(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cute_pet_details1).getVisibility());
		assertEquals("13900000000", text(a, R.id.tv_hospital_content_1));
		assertEquals(View.GONE, a.findViewById(R.id.tv_ensure_purchase).getVisibility());
	}

	@Test
	public void reportNeedsSignInThenStoresTypeAndText() throws Exception {
		String goods = addGoods(signIn(newPhone()), "7", "1", "", "被举报的狗", "10.00");
		// An empty uid counts as signed out, so the report button only shows the sign-in toast.
		MyPreferences.getPreferences().setUid("");
		GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("good_id", goods)).setup().get();
		d.findViewById(R.id.tv_whistle_blowing).performClick();
		assertEquals("请先登录", toast());
		String me = signIn(newPhone());
		// After signing in, the same detail screen now starts the report screen.
		d.findViewById(R.id.tv_whistle_blowing).performClick();
		WhistleBlowingActivity a = Robolectric.buildActivity(WhistleBlowingActivity.class, started(WhistleBlowingActivity.class)).setup().get();
		((RadioButton) a.findViewById(R.id.radio_type_03)).setChecked(true);
		((EditText) a.findViewById(R.id.et_001)).setText("虚假信息 & 骗子");
		a.findViewById(R.id.tv_btn).performClick();
		idle(1000);
		assertEquals("举报成功", toast());
		assertTrue(a.isFinishing());
		Store.Report r = StubServer.store().reports.get(StubServer.store().reports.size() - 1);
		// The third radio button is stored as type 2. The content is kept as typed, & included.
		assertEquals(me + "/" + goods + "/2/虚假信息 & 骗子", r.userId + "/" + r.goodsId + "/" + r.type + "/" + r.content);
	}
}
