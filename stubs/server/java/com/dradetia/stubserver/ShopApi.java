/*
 * Stand-in of the app's backend: the shop API, newapi/<script>.php?act=... (users and bindings, money, addresses,
 * goods and listings, orders and returns, verification, notices, the headline article, the version check, WeChat pay
 * orders, upload tokens, image and avatar uploads, and the Alipay notify for shop orders). Answers are JSON objects
 * whose keys are the app's model fields; "result" 1 is success unless the caller reads another code.
 */
package com.dradetia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.dradetia.stubserver.StubServer.m;
import static com.dradetia.stubserver.StubServer.store;

class ShopApi {

	/** the listing fields add_goods and edit_goods store as they come */
	private static final String[] GOODS_FIELDS = { "goods_name", "goods_desc", "shop_price", "xb", "ym", "year",
			"address", "mobile", "contact", "qq", "weixin", "pinming", "pinpai", "weight", "sccj_name", "sccj_address",
			"sydx", "shop_name", "video" };
	private static final long DAY = 86400;

	static Object handle(StubServer.Req q, String script) {
		String act = q.p("act");
		switch (script) {
			case "user.php":
				return user(q, act);
			case "goods.php":
				return goods(q, act);
			case "flow.php":
				return flow(q, act);
			case "auth.php":
				return auth(q, act);
			case "other.php":
				return act.equals("page_notice") ? m("result", 1, "info", store.seed.get("notices"))
						: act.equals("search_goods") ? search(q) : unknown(act);
			case "article.php": {
				JsonObject a = store.seed.getAsJsonObject("headline");
				return m("result", 1, "title", a.get("title"), "add_time", a.get("add_time"), "content", a.get("content"));
			}
			case "version.php":
				return act.equals("version_update") ? version() : unknown(act);
			case "qiniu.php":
				return act.equals("upload") ? uploadToken(q) : unknown(act);
			case "wx.php":
				return act.equals("order") ? wxOrder(q) : unknown(act);
			case "upload.php":
				return upload(q);
			case "user_photo.php":
				return avatar(q);
			case "notify_url.php":
				return alipayNotify(q);
			default:
				return StubServer.Reply.text(404, "no script " + script);
		}
	}

	static Map<String, Object> r(int result, String msg) {
		return m("result", result, "msg", msg);
	}

	static Map<String, Object> unknown(String act) {
		return r(0, "未知操作 " + act);
	}

	// ---------------------------------------------------------------- user.php

	static Object user(StubServer.Req q, String act) {
		Store.User u = store.user(q.p("user_id"));
		switch (act) {
			case "getverifycode":
				if (!q.p("mobile").matches("1\\d{10}")) {
					return r(-1, "手机格式不对");
				}
				store.smsCode(q.p("mobile"));
				return r(1, "验证码已发送");
			case "new_login":
				return login(q);
			case "user_mobile_register": {
				String mobile = q.p("mobile");
				if (store.userByMobile(mobile) != null) {
					return r(-2, "手机号已经存在");
				}
				if (q.p("password").isEmpty() || !store.takeCode(mobile, q.p("code"))) {
					return r(0, "验证码错误或已过期");
				}
				store.newUser(mobile, q.has("user_name") ? q.p("user_name") : mobile, q.p("password"));
				return r(1, "注册成功");
			}
			case "user_resetpwd": {
				Store.User m = store.userByMobile(q.p("mobile"));
				if (m == null) {
					return r(0, "该手机号未注册");
				}
				if (q.p("new_password").isEmpty() || !store.takeCode(q.p("mobile"), q.p("code"))) {
					return r(0, "验证码错误或已过期");
				}
				store.setPassword(m, q.p("new_password"));
				return r(1, "密码重置成功");
			}
		}
		if (u == null) {
			return r(0, "用户不存在");
		}
		switch (act) {
			case "user_pwd":
				if (!store.checkPassword(u, q.p("old_password"))) {
					return r(0, "原密码错误");
				}
				if (q.p("new_password").isEmpty()) {
					return r(0, "请输入新密码");
				}
				store.setPassword(u, q.p("new_password"));
				return r(1, "密码修改成功");
			case "bind_account":
				return m("result", 1, "info", m("mob_is_bind", u.mobile.isEmpty() ? 0 : 1, "qq_is_bind", u.qqUid == null ? 0 : 1,
						"wx_is_bind", u.wxUid == null ? 0 : 1, "forbid_unbind", bindings(u) <= 1 ? 1 : 0));
			case "add_bindings":
				return addBinding(q, u);
			case "unbind":
				if (bindings(u) <= 1) {
					return r(0, "至少保留一种登录方式");
				}
				if (q.p("type").equals("1")) {
					u.mobile = "";
					u.pwdHash = null;
				} else if (q.p("type").equals("2")) {
					u.qqUid = null;
				} else if (q.p("type").equals("3")) {
					u.wxUid = null;
				} else {
					return r(0, "类型错误");
				}
				return r(1, "解绑成功");
			case "user_info":
				return m("result", 1, "head_pic", u.pic, "user_name", u.name, "zhifubao", u.zhifubao, "weixin", u.weixin);
			case "user_zhifubao":
				u.zhifubao = q.p("zhifubao");
				return r(1, "支付宝账号已保存");
			case "user_weixin":
				u.weixin = q.p("weixin");
				return r(1, "微信账号已保存");
			case "user_money":
				return m("result", 1, "user_money", Store.cents(u.money));
			case "user_tixian":
				return withdraw(q, u);
			case "address_list": {
				List<Object> info = new ArrayList<>();
				for (Store.Address a : page(new ArrayList<>(store.addresses.values()), x -> x.userId.equals(u.id), q.p("perpage"), q.p("page"))) {
					info.add(m("address_id", a.id, "consignee", a.consignee, "province", a.province, "city", a.city,
							"district", a.district, "address", a.address, "mobile", a.mobile));
				}
				return m("result", 1, "info", info);
			}
			case "address_edit":
				return editAddress(q, u);
			case "report":
				return report(q, u);
			default:
				return unknown(act);
		}
	}

	static Object login(StubServer.Req q) {
		String type = q.p("type");
		Store.User u = null;
		if (type.equals("1")) {
			u = store.userByMobile(q.p("account_id"));
			if (u == null || !store.checkPassword(u, q.p("password"))) {
				return r(0, "账号或密码错误");
			}
		} else if ((type.equals("2") || type.equals("3")) && !q.p("account_id").isEmpty()) {
			for (Store.User x : store.users.values()) {
				if (q.p("account_id").equals(type.equals("2") ? x.qqUid : x.wxUid)) {
					u = x;
				}
			}
			if (u == null) {
				u = store.newUser("", q.p("user_name"), null);
				u.pic = q.p("user_picture");
				if (type.equals("2")) {
					u.qqUid = q.p("account_id");
				} else {
					u.wxUid = q.p("account_id");
				}
			}
		} else {
			return r(0, "登录类型错误");
		}
		return m("result", 1, "info", m("user_id", u.id, "user_name", u.name, "mobile_phone", u.mobile, "user_picture", u.pic));
	}

	static int bindings(Store.User u) {
		return (u.mobile.isEmpty() ? 0 : 1) + (u.qqUid == null ? 0 : 1) + (u.wxUid == null ? 0 : 1);
	}

	static Object addBinding(StubServer.Req q, Store.User u) {
		String account = q.p("account_id"), type = q.p("type");
		if (account.isEmpty()) {
			return r(0, "账号为空");
		}
		if (type.equals("1")) {
			Store.User owner = store.userByMobile(account);
			if (owner != null && owner != u) {
				return r(0, "该手机号已被其他账号绑定");
			}
			if (q.p("password").isEmpty() || !store.takeCode(account, q.p("code"))) {
				return r(0, "验证码错误或已过期");
			}
			u.mobile = account;
			if (!q.p("account_name").isEmpty()) {
				u.name = q.p("account_name");
			}
			store.setPassword(u, q.p("password"));
			return r(1, "绑定成功");
		}
		if (!type.equals("2") && !type.equals("3")) {
			return r(0, "类型错误");
		}
		for (Store.User x : store.users.values()) {
			if (x != u && account.equals(type.equals("2") ? x.qqUid : x.wxUid)) {
				return r(0, "该账号已被其他用户绑定");
			}
		}
		if (type.equals("2")) {
			u.qqUid = account;
		} else {
			u.wxUid = account;
		}
		if (u.pic.isEmpty()) {
			u.pic = q.p("user_picture");
		}
		return r(1, "绑定成功");
	}

	static Object withdraw(StubServer.Req q, Store.User u) {
		long cents = Store.toCents(q.p("amount"));
		if (cents <= 0) {
			return r(0, "提现金额不正确");
		}
		if (cents > u.money) {
			return r(-2, "提现失败，提现金额超过您的余额");
		}
		String account = q.p("payment").equals("微信") ? u.weixin : u.zhifubao;
		if (account.isEmpty()) {
			return r(0, "请先设置" + q.p("payment") + "账号");
		}
		u.money -= cents;
		Store.Withdrawal w = new Store.Withdrawal();
		w.userId = u.id;
		w.kind = "shop";
		w.method = q.p("payment");
		w.account = account;
		w.amount = cents;
		w.time = Store.now();
		store.withdrawals.add(w);
		return r(1, "提现申请已提交");
	}

	static Object editAddress(StubServer.Req q, Store.User u) {
		Store.Address a;
		if (q.p("address_id").isEmpty()) {
			a = new Store.Address();
			a.id = store.nextId();
			a.userId = u.id;
		} else {
			a = store.addresses.get(q.p("address_id"));
			if (a == null || !a.userId.equals(u.id)) {
				return r(0, "地址不存在");
			}
		}
		if (q.p("consignee").isEmpty() || q.p("mobile").isEmpty() || q.p("address").isEmpty()) {
			return r(0, "请填写完整的收货信息");
		}
		a.country = q.p("country");
		a.province = q.p("province");
		a.city = q.p("city");
		a.district = q.p("district");
		a.address = q.p("address");
		a.consignee = q.p("consignee");
		a.mobile = q.p("mobile");
		store.addresses.put(a.id, a);
		return r(1, "保存成功");
	}

	static Object report(StubServer.Req q, Store.User u) {
		if (!store.goods.containsKey(q.p("good_id"))) {
			return r(0, "商品不存在");
		}
		Store.Report rep = new Store.Report();
		rep.userId = u.id;
		rep.goodsId = q.p("good_id");
		rep.type = q.p("msg_type");
		rep.content = q.p("msg_content");
		store.reports.add(rep);
		return r(1, "举报成功");
	}

	// ---------------------------------------------------------------- goods.php

	static Object goods(StubServer.Req q, String act) {
		Store.User u = store.user(q.p("user_id"));
		Store.Goods g = store.goods.get(q.p("goods_id"));
		switch (act) {
			case "index_ads":
				return ads(a -> a.get("city").getAsString().isEmpty() || a.get("city").getAsString().equals(q.p("city")));
			case "shop_ads":
				return ads(a -> a.get("ad_link").getAsString().equals(q.p("user_id")));
			case "sjrz_ads":
				return m("result", 1, "info", Store.url(store.seed.get("sjrz_image").getAsString()));
			case "city":
				return m("result", 1, "datas", store.seed.get("cities"));
			case "pz": {
				JsonElement breeds = store.seed.getAsJsonObject("breeds").get(q.p("cat_id"));
				return breeds == null ? r(0, "没有品种") : m("result", 1, "datas", breeds);
			}
			case "goods_list":
				return goodsList(x -> x.catId.equals(q.p("cat_id")) && (q.p("pz").isEmpty() || x.pzId.equals(q.p("pz")))
						&& (q.p("city").isEmpty() || x.cityId.equals(q.p("city"))), q.p("size"), q.p("page"));
			case "shop_goods_list":
				return goodsList(x -> x.userId.equals(q.p("user_id")), q.p("size"), q.p("page"));
			case "goods_detail":
				if (g == null || g.deleted) {
					return r(0, "商品不存在");
				}
				g.clicks++;
				return m("result", 1, "info", detail(g));
			case "show_city":
				return g == null ? r(0, "商品不存在") : m("result", 1, "city", store.cityName(g.cityId));
			case "edit_goods":
				if (g == null || g.deleted) {
					return r(0, "商品不存在");
				}
				return saveGoods(q, g);
			case "send_goods":
				return ship(q);
		}
		if (u == null) {
			return r(0, "用户不存在");
		}
		switch (act) {
			case "get_auth":
				return m("result", 1, "add_auth", u.addAuth, "goods_count", String.valueOf(countGoods(u)));
			case "add_goods":
				if (u.addAuth.equals("0") && countGoods(u) >= 2) {
					return r(0, "发布数量已达上限");
				}
				if (!store.seed.getAsJsonObject("categories").has(q.p("catgory_id"))) {
					return r(0, "分类错误");
				}
				return saveGoods(q, store.newGoods(u.id, q.p("catgory_id")));
			case "my_goods": {
				List<Store.Goods> all = sorted(x -> x.userId.equals(u.id) && x.catId.equals(q.p("cat_id")));
				int size = num(q.p("size"), 10);
				List<Object> info = new ArrayList<>();
				for (Store.Goods x : page(all, x -> true, q.p("size"), q.p("page"))) {
					info.add(m("goods_id", x.id, "goods_name", x.get("goods_name"), "shop_price", x.get("shop_price"),
							"add_time", String.valueOf(x.addTime), "last_update", String.valueOf(x.lastUpdate), "status", x.status,
							"img_1", x.gallery.isEmpty() ? "" : x.gallery.get(0), "is_top", x.top ? "1" : "", "goods_number", x.number));
				}
				return m("result", 1, "max", (all.size() + size - 1) / size, "info", info);
			}
			case "top_goods":
				return top(u, q.p("goods_id"));
			case "top_goods_list":
				return top(u, q.p("goods_ids").split(","));
			case "delete_goods":
			case "delete_goods_list": {
				int n = 0;
				for (String id : (act.equals("delete_goods") ? q.p("goods_id") : q.p("goods_ids")).split(",")) {
					Store.Goods x = store.goods.get(id);
					if (x != null && !x.deleted && x.userId.equals(u.id)) {
						x.deleted = true;
						n++;
					}
				}
				return n == 0 ? r(0, "请选择要删除的商品") : r(1, "删除成功");
			}
			default:
				return unknown(act);
		}
	}

	static Object ads(Predicate<JsonObject> which) {
		List<Object> info = new ArrayList<>();
		for (JsonElement e : store.seed.getAsJsonArray("ads")) {
			JsonObject a = e.getAsJsonObject();
			if (which.test(a)) {
				info.add(m("ad_id", a.get("ad_id").getAsString(), "ad_name", a.get("ad_name").getAsString(),
						"ad_code", Store.url(a.get("ad_code").getAsString()), "ad_type", a.get("ad_type").getAsString(),
						"ad_link", a.get("ad_link").getAsString()));
			}
		}
		return m("result", 1, "info", info);
	}

	static int countGoods(Store.User u) {
		int n = 0;
		for (Store.Goods g : store.goods.values()) {
			if (!g.deleted && g.userId.equals(u.id)) {
				n++;
			}
		}
		return n;
	}

	static boolean onSale(Store.Goods g) {
		return !g.deleted && g.number > 0 && g.status.equals("0");
	}

	/** not deleted and matching, topped first, then the latest update first */
	static List<Store.Goods> sorted(Predicate<Store.Goods> which) {
		List<Store.Goods> list = new ArrayList<>();
		for (Store.Goods g : store.goods.values()) {
			if (!g.deleted && which.test(g)) {
				list.add(g);
			}
		}
		list.sort(Comparator.comparing((Store.Goods g) -> !g.top).thenComparing(g -> -g.lastUpdate).thenComparing(g -> -Long.parseLong(g.id)));
		return list;
	}

	static Object goodsList(Predicate<Store.Goods> which, String size, String page) {
		List<Object> info = new ArrayList<>();
		for (Store.Goods g : page(sorted(which.and(ShopApi::onSale)), x -> true, size, page)) {
			String thumb = g.gallery.isEmpty() ? "" : g.gallery.get(0);
			info.add(m("goods_id", g.id, "cat_id", g.catId, "goods_name", g.get("goods_name"), "shop_price", g.get("shop_price"),
					"goods_thumb", thumb, "goods_img", thumb, "is_top", g.top ? 1 : 0, "is_video", g.get("video").isEmpty() ? 0 : 1,
					"add_time", g.addTime, "last_update", g.lastUpdate));
		}
		return m("result", 1, "info", info);
	}

	static Object search(StubServer.Req q) {
		String k = q.p("keywords").trim();
		if (k.isEmpty()) {
			return r(0, "请输入关键词");
		}
		return goodsList(g -> (g.get("goods_name") + g.get("goods_desc") + g.get("pinming") + g.get("pinpai")
				+ store.breedName(g.pzId)).contains(k), q.p("size"), q.p("page"));
	}

	static Map<String, Object> detail(Store.Goods g) {
		Map<String, Object> m = m("goods_id", g.id, "cat_id", g.catId, "city", store.cityName(g.cityId), "city_ids", g.cityId,
				"pz", store.breedName(g.pzId), "pz_id", g.pzId, "click_count", String.valueOf(g.clicks));
		for (String k : GOODS_FIELDS) {
			m.put(k, g.get(k));
		}
		m.put("goods_gallery", g.gallery);
		m.put("add_time", g.addTime);
		m.put("last_update", g.lastUpdate);
		return m;
	}

	static Object saveGoods(StubServer.Req q, Store.Goods g) {
		if (q.p("goods_name").isEmpty() || Store.toCents(q.p("shop_price")) < 0) {
			return r(0, "请填写商品名称和价格");
		}
		if (store.seed.getAsJsonObject("categories").has(q.p("catgory_id"))) {
			g.catId = q.p("catgory_id");
		}
		g.cityId = q.p("city");
		g.pzId = store.breedName(q.p("pz")).isEmpty() ? "" : q.p("pz");
		for (String k : GOODS_FIELDS) {
			g.f.put(k, q.p(k));
		}
		g.gallery.clear();
		for (int i = 1; i <= 6; i++) {
			if (!q.p("img_" + i).isEmpty()) {
				g.gallery.add(q.p("img_" + i));
			}
		}
		g.lastUpdate = Store.now();
		return r(1, "保存成功");
	}

	static Object top(Store.User u, String... ids) {
		List<Store.Goods> list = new ArrayList<>();
		for (String id : ids) {
			Store.Goods g = store.goods.get(id);
			if (g != null && !g.deleted && g.userId.equals(u.id) && !list.contains(g)) {
				list.add(g);
			}
		}
		if (list.isEmpty()) {
			return r(0, "请选择要置顶的商品");
		}
		long cost = Store.toCents(store.seed.get("top_price").getAsString()) * list.size();
		if (cost > u.money) {
			return r(-1, "余额不足");
		}
		u.money -= cost;
		for (Store.Goods g : list) {
			g.top = true;
			g.lastUpdate = Store.now();
		}
		return r(1, "置顶成功，扣除" + Store.cents(cost) + "元");
	}

	// ---------------------------------------------------------------- flow.php and payments

	static Object flow(StubServer.Req q, String act) {
		Store.User u = store.user(q.p("user_id"));
		Store.Order o = act.equals("order_detail") || act.equals("order_forpay") || act.equals("order_ok")
				? store.orders.get(q.p("order_id")) : bySn(q.p("order_sn"));
		if (o != null) {
			settle(o);
		}
		switch (act) {
			case "order_yc":
				if (o == null || o.status != 3 || o.isDelay == 1) {
					return r(0, "不能延长收货");
				}
				o.isDelay = 1;
				o.deadline += 3 * DAY;
				return r(1, "已延长收货");
			case "order_back":
				if (o == null || o.status != 3 || o.isBack == 1) {
					return r(0, "不能申请退货");
				}
				o.isBack = 1;
				o.returnStat = "10";
				o.reason = q.has("reason") ? q.p("reason") : "退货原因" + q.p("reason_id");
				for (int i = 1; i <= 6; i++) {
					if (!q.p("img" + i).isEmpty()) {
						o.backImgs.add(q.p("img" + i));
					}
				}
				// the goods count as received; the return is reviewed by the seller on the finished order
				o.status = 4;
				return r(1, "退货申请已提交");
			case "order_back_detail": {
				if (o == null || o.isBack != 1) {
					return r(0, "没有退货申请");
				}
				Map<String, Object> info = m("reason", o.reason);
				for (int i = 0; i < 6; i++) {
					info.put("img" + (i + 1), i < o.backImgs.size() ? o.backImgs.get(i) : "");
				}
				return m("result", 1, "info", info);
			}
			case "agree_order_back":
			case "refuse_order_back":
				if (o == null || !o.returnStat.equals("10")) {
					return r(0, "没有待处理的退货申请");
				}
				if (act.equals("agree_order_back")) {
					o.returnStat = "30";
					store.user(o.buyerId).money += o.cents;
					o.settled = true;
				} else {
					o.returnStat = "40";
					credit(o);
				}
				return r(1, "操作成功");
		}
		if (u == null) {
			return r(0, "用户不存在");
		}
		switch (act) {
			case "cart_done":
				return placeOrder(q, u);
			case "order_forpay": {
				boolean payable = o != null && o.buyerId.equals(u.id) && o.sn.equals(q.p("order_sn")) && o.status == 1;
				return m("is_payable", payable ? "1" : "0", "out_trade_no", o == null ? "" : o.sn, "subject", o == null ? "" : o.goodsName,
						"body", o == null ? "" : o.goodsName, "total_fee", o == null ? "" : Store.cents(o.cents));
			}
			case "order_list":
			case "order_list_mj": {
				boolean seller = act.equals("order_list_mj");
				int status = num(q.p("status"), 0);
				List<Store.Order> all = new ArrayList<>();
				for (Store.Order x : store.orders.values()) {
					settle(x);
					if ((seller ? x.sellerId : x.buyerId).equals(u.id) && (status == 0 || x.status == status)) {
						all.add(x);
					}
				}
				Collections.reverse(all);
				int size = num(q.p("size"), 20);
				List<Object> info = new ArrayList<>();
				for (Store.Order x : page(all, x -> true, q.p("size"), q.p("page"))) {
					info.add(m("order_id", x.id, "order_sn", x.sn, "total_hand_price", Store.cents(x.cents), "add_time", String.valueOf(x.addTime),
							"order_status", orderStatus(x), "shipping_status", shippingStatus(x), "pay_status", payStatus(x),
							"goods_id", x.goodsId, "goods_name", x.goodsName, "goods_thumb", x.thumb, "status", x.status,
							"zd_time", zdTime(x), "is_delay", x.isDelay, "is_back", x.isBack, "return_stat", x.returnStat));
				}
				return m("result", 1, "count", String.valueOf(all.size()), "max", String.valueOf((all.size() + size - 1) / size), "info", info);
			}
			case "order_detail": {
				if (o == null || !(o.buyerId.equals(u.id) || o.sellerId.equals(u.id))) {
					return r(0, "订单不存在");
				}
				String price = Store.cents(o.cents);
				List<Object> items = new ArrayList<>();
				items.add(m("goods_id", o.goodsId, "goods_name", o.goodsName, "goods_thumb", o.thumb, "goods_number", "1",
						"product_price", price, "ref_price", price, "shipping_fee", "0.00", "hand_price", "0.00"));
				return m("result", 1, "zd_time", zdTime(o), "info", m("order_id", o.id, "order_sn", o.sn, "address", o.address,
						"consignee", o.consignee, "mobile", o.mobile, "total_goods_price", price, "total_reference_price", price,
						"total_shipping_fee", "0.00", "total_hand_price", price, "total_final_price", price, "order_status", orderStatus(o),
						"pay_status", payStatus(o), "shipping_status", shippingStatus(o), "add_time", o.addTime, "is_back", o.isBack,
						"is_delay", o.isDelay, "return_stat", o.returnStat, "order_goods", items));
			}
			case "order_ok":
				if (o == null || !o.buyerId.equals(u.id) || o.status != 3) {
					return r(0, "订单不能确认收货");
				}
				o.status = 4;
				credit(o);
				return r(1, "确认收货成功");
			default:
				return unknown(act);
		}
	}

	static Object placeOrder(StubServer.Req q, Store.User u) {
		Store.Goods g = store.goods.get(q.p("goods_id"));
		Store.Address a = store.addresses.get(q.p("address_id"));
		if (g == null || !onSale(g)) {
			return r(0, "商品不存在或已售出");
		}
		if (g.userId.equals(u.id)) {
			return r(0, "不能购买自己的商品");
		}
		for (Store.Order x : store.orders.values()) {
			settle(x);
			if (x.goodsId.equals(g.id) && x.status != 5) {
				return r(0, "商品已经下单");
			}
		}
		if (a == null || !a.userId.equals(u.id)) {
			return r(0, "请选择收货地址");
		}
		Store.Order o = new Store.Order();
		o.id = store.nextId();
		o.sn = String.format("%d%06d", Store.now(), Long.parseLong(o.id));
		o.buyerId = u.id;
		o.sellerId = g.userId;
		o.goodsId = g.id;
		o.goodsName = g.get("goods_name");
		o.thumb = g.gallery.isEmpty() ? "" : g.gallery.get(0);
		o.cents = Store.toCents(g.get("shop_price"));
		o.consignee = a.consignee;
		o.mobile = a.mobile;
		o.address = a.province + a.city + a.district + a.address;
		o.addTime = Store.now();
		store.orders.put(o.id, o);
		return m("result", 1, "order_id", o.id, "order_sn", o.sn, "order_status", orderStatus(o), "pay_status", payStatus(o));
	}

	static Store.Order bySn(String sn) {
		for (Store.Order o : store.orders.values()) {
			if (o.sn.equals(sn)) {
				return o;
			}
		}
		return null;
	}

	/** a shop order is paid: the goods are sold and the seller can ship */
	static boolean markPaid(Store.Order o) {
		if (o.status != 1) {
			return false;
		}
		o.status = 2;
		o.payTime = Store.now();
		store.goods.get(o.goodsId).number = 0;
		return true;
	}

	/** an order left unpaid for two hours expires (5); past its deadline, an order awaiting receipt is received */
	static void settle(Store.Order o) {
		if (o.status == 1 && Store.now() > o.addTime + 2 * 3600) {
			o.status = 5;
		}
		if (o.status == 3 && Store.now() > o.deadline) {
			o.status = 4;
			credit(o);
		}
	}

	static void credit(Store.Order o) {
		if (!o.settled) {
			o.settled = true;
			store.user(o.sellerId).money += o.cents;
		}
	}

	static String orderStatus(Store.Order o) {
		return o.status == 1 ? "0" : "1";
	}

	static String payStatus(Store.Order o) {
		return o.status == 1 ? "0" : "2";
	}

	static String shippingStatus(Store.Order o) {
		return o.status <= 2 ? "0" : o.status == 3 ? "1" : "2";
	}

	static Map<String, Object> zdTime(Store.Order o) {
		long left = o.status == 3 ? Math.max(0, o.deadline - Store.now()) : 0;
		long d = left / DAY, h = left % DAY / 3600, mi = left % 3600 / 60;
		return m("day", d == 0 ? "" : String.valueOf(d), "hour", h == 0 ? "" : String.valueOf(h), "min", mi == 0 ? "" : String.valueOf(mi));
	}

	static Object ship(StubServer.Req q) {
		Store.Order o = null;
		for (Store.Order x : store.orders.values()) {
			if (x.goodsId.equals(q.p("goods_id")) && x.sellerId.equals(q.p("user_id")) && x.status == 2) {
				o = x;
			}
		}
		if (o == null) {
			return r(0, "没有待发货的订单");
		}
		for (String k : new String[] { "shipping_type", "invoice_no", "shipping_name", "invoice_tel", "hk_company", "hk_number",
				"img", "img2", "img3", "img4", "img5", "img6" }) {
			o.shipping.put(k, q.p(k));
		}
		o.status = 3;
		o.shipTime = Store.now();
		o.deadline = o.shipTime + 10 * DAY;
		return r(1, "发货成功");
	}

	static Object wxOrder(StubServer.Req q) {
		Store.Order o = bySn(q.p("out_trade_no"));
		if (o == null || o.status != 1) {
			return r(0, "订单不存在或已支付");
		}
		// As in LiveApi.payRequest, the prepay id is random hex made up here, not one returned by
		// WeChat's unified order call.
		o.prepayId = "wx" + store.randomHex(12);
		Map<String, Object> res = r(1, "下单成功");
		res.put("data", LiveApi.wxPayInfo(o.prepayId));
		return res;
	}

	/** Alipay's notify for a shop order: out_trade_no is the order sn */
	static Object alipayNotify(StubServer.Req q) {
		Store.Order o = bySn(q.p("out_trade_no"));
		// As in LiveApi.alipayNotify, no notify sign is checked and any trade_status that begins
		// with TRADE_ counts as paid. Alipay's notifies carry a sign to verify and report paid
		// trades as TRADE_SUCCESS or TRADE_FINISHED.
		boolean ok = o != null && q.p("trade_status").startsWith("TRADE_")
				&& (q.p("total_amount").isEmpty() || Store.toCents(q.p("total_amount")) == o.cents) && markPaid(o);
		return StubServer.Reply.text(200, ok ? "success" : "fail");
	}

	// ---------------------------------------------------------------- auth.php, uploads, version

	static Object auth(StubServer.Req q, String act) {
		Store.User u = store.user(q.p("user_id"));
		if (u == null) {
			return r(0, "用户不存在");
		}
		switch (act) {
			case "judge_auth":
				Store.Auth a = u.auth;
				return a == null ? m("result", 0) : m("result", 1, "data", m("petname", a.petname, "realname", a.realname,
						"idcard", a.idcard, "wxcount", a.wx, "zfbcount", a.zfb, "wxpic", a.wxpic));
			case "auth":
				if (q.p("realname").isEmpty() || q.p("idcard").isEmpty()) {
					return r(0, "请填写真实姓名和身份证号");
				}
				u.auth = new Store.Auth();
				u.auth.petname = q.p("petname");
				u.auth.realname = q.p("realname");
				u.auth.idcard = q.p("idcard");
				// falls through to the payout fields
			case "edit_auth":
				if (u.auth == null) {
					return r(0, "尚未认证");
				}
				u.auth.wx = q.p("wxaccount");
				u.auth.zfb = q.p("aliaccount");
				u.auth.wxpic = q.p("wxpic");
				return r(1, "提交成功");
			default:
				return unknown(act);
		}
	}

	static Object uploadToken(StubServer.Req q) {
		if (store.user(q.p("user_id")) == null) {
			return m("result", -1, "info", "");
		}
		// The token is random hex that is only recorded in store.uploadTokens. A Qiniu upload
		// token is instead an access key, an HMAC-SHA1 sign and a base64 put policy joined by
		// colons, which Qiniu's servers check.
		String token = "up-" + store.randomHex(16);
		store.uploadTokens.add(token);
		return m("result", 0, "info", token);
	}

	/** the images of a multipart post, stored; their URLs in order */
	static List<String> saveParts(StubServer.Req q) {
		List<String> urls = new ArrayList<>();
		for (int i = 0; i < q.fileData.size(); i++) {
			String name = q.fileNames.get(i)[1];
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
			urls.add(store.saveFile(Store.sha1(q.fileData.get(i)) + ext, q.fileData.get(i)));
		}
		return urls;
	}

	static Object upload(StubServer.Req q) {
		List<String> urls = saveParts(q);
		return m("result", urls.isEmpty() ? 0 : 1, "img", urls);
	}

	/** the avatar of the user named by "uid" (or "user_id"); the answer is the plain text 1 */
	static Object avatar(StubServer.Req q) {
		Store.User u = store.user(q.has("uid") ? q.p("uid") : q.p("user_id"));
		List<String> urls = u == null ? new ArrayList<>() : saveParts(q);
		if (urls.isEmpty()) {
			return StubServer.Reply.text(200, "0");
		}
		u.pic = urls.get(0);
		return StubServer.Reply.text(200, "1");
	}

	static Object version() {
		JsonObject v = store.seed.getAsJsonObject("version");
		return m("status", 0, "msg", "", "data", m("versionCode", v.get("versionCode").getAsInt(), "versionName",
				v.get("versionName").getAsString(), "downloadUrl", Store.url(v.get("downloadUrl").getAsString()),
				"content", v.get("content").getAsString()));
	}

	// ---------------------------------------------------------------- helpers

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** one 1-based page of the matching items */
	static <T> List<T> page(List<T> all, Predicate<T> which, String size, String page) {
		List<T> list = new ArrayList<>();
		for (T t : all) {
			if (which.test(t)) {
				list.add(t);
			}
		}
		int n = Math.max(1, num(size, 20)), from = (Math.max(1, num(page, 1)) - 1) * n;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + n));
	}
}
