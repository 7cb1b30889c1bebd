/*
 * Stand-in of the app's backend: the live API, api/<path> (rooms, playbacks, search, tickets, enter and leave, user
 * and robot info, follow, managers, mutes, speaker messages, gifts, vdoid, start and stop, recharge, Alipay and WeChat
 * pay requests, withdrawals) and SMS at juhe/sms/send. Every call must carry MParam's sign headers; answers use the
 * envelope {"code":0,"msg":..,"result":..} with the error codes of constants/ResponseCode. Room events go to the
 * conversation through the IM stand-in's hub, attrs {"type": int, "content": "<JSON of the event model>"}.
 */
package com.dradetia.stubserver;

import com.avos.avoscloud.im.v2.AVIMHub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static com.dradetia.stubserver.StubServer.m;
import static com.dradetia.stubserver.StubServer.store;

class LiveApi {

	static final String SIGN_SECRET = "dradetia-sign-secret";
	/** the IM sender id of server events; no client has it, so every member of the room gets them */
	static final String SERVER_CLIENT_ID = "server";
	private static final Map<Integer, String> CODES = new HashMap<>();

	static {
		String[] names = { "10001缺少签名参数", "10002timestamp参数错误", "10003签名错误", "10004有效期超时", "20001用户不存在",
				"20002实名认证未完成", "20003该用户未申请直播", "20004直播申请审核中", "20005直播申请未通过", "20006该直播被下架",
				"20007该直播不存在", "20008用户不在房间内", "20009彩虹币不足", "20010直播已创建", "20011进入房间需要密码", "20012房间密码错误",
				"20013进入房间等级不够", "20101订单不存在", "20102支付金额与订单金额不符", "20103该订单已支付", "20201用户不拥有此礼物", "20202礼物数量不够" };
		for (String n : names) {
			CODES.put(Integer.valueOf(n.substring(0, 5)), n.substring(5));
		}
	}

	static Map<String, Object> ok(Object result) {
		return m("code", 0, "msg", "成功", "result", result);
	}

	static Map<String, Object> err(int code) {
		return m("code", code, "msg", CODES.get(code), "result", null);
	}

	/** MParam's sign: md5 of the params, noncestr, timestamp and signsecret, sorted by key, as lower-cased k=v joined by & */
	static Integer checkSign(StubServer.Req q) {
		String sign = q.headers.get("sign"), nonce = q.headers.get("noncestr"), ts = q.headers.get("timestamp");
		if (sign == null || nonce == null || ts == null) {
			return 10001;
		}
		try {
			Long.parseLong(ts);
		} catch (NumberFormatException e) {
			return 10002;
		}
		Map<String, String> all = new TreeMap<>(q.params);
		all.put("noncestr", nonce);
		all.put("timestamp", ts);
		all.put("signsecret", SIGN_SECRET);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey().toLowerCase()).append('=').append(e.getValue());
		}
		return Store.md5(sb.toString()).equalsIgnoreCase(sign) ? null : 10003;
	}

	static Object handle(StubServer.Req q, String path) {
		Integer bad = checkSign(q);
		if (bad != null) {
			return err(bad);
		}
		if (path.equals("juhe/sms/send")) {
			if (!q.p("mobile").matches("1\\d{10}")) {
				return m("code", -1, "msg", "手机格式不对", "result", null);
			}
			store.smsCode(q.p("mobile"));
			return ok(null);
		}
		path = path.substring("api/".length());
		switch (path) {
			case "banner/all":
				List<Object> banners = new ArrayList<>();
				for (JsonElement e : store.seed.getAsJsonArray("live_banners")) {
					JsonObject b = e.getAsJsonObject();
					banners.add(m("id", b.get("id").getAsInt(), "path", Store.url(b.get("path").getAsString()), "linkValue",
							b.get("linkValue").getAsString()));
				}
				return ok(banners);
			case "gift/all":
				List<Object> gifts = new ArrayList<>();
				for (JsonElement e : store.seed.getAsJsonArray("gifts")) {
					gifts.add(gift(e.getAsJsonObject()));
				}
				return ok(gifts);
			case "recharge/options":
				return ok(store.seed.get("recharge_options"));
			case "live/rooms":
				return ok(rooms(l -> l.living, q));
			case "search/rooms": {
				String k = q.p("keyword").trim();
				return ok(rooms(l -> l.living && !k.isEmpty() && (l.title.contains(k) || l.roomNo.contains(k)
						|| store.user(l.userId).name.contains(k)), q));
			}
			case "live/log/list": {
				List<Object> list = new ArrayList<>();
				List<Store.Live> closed = lives(l -> !l.living);
				closed.sort(Comparator.comparing(l -> -l.endTime));
				for (Store.Live l : ShopApi.page(closed, l -> true, q.p("pageSize"), q.p("page"))) {
					Store.User a = store.user(l.userId);
					list.add(m("id", l.stop.get("id"), "liveId", l.id, "userId", Long.parseLong(l.userId), "headImage", a.pic,
							"nickName", a.name, "liveTitle", l.title, "liveCover", a.pic, "cntWatch", l.watched.size(),
							"livePath", l.stop.get("livePath"), "startTime", l.startTime * 1000, "endTime", l.endTime * 1000));
				}
				return ok(list);
			}
			case "alipay/getPayRequest":
			case "weixinPay/getPayRequest":
				return payRequest(q, path);
		}
		Store.Live live = q.has("liveId") ? store.lives.get(Long.valueOf(ShopApi.num(q.p("liveId"), -1)))
				: store.liveByConv(q.p("convId"));
		if (path.equals("live/stop")) {
			return live == null ? err(20007) : stop(live);
		}
		Store.User u = store.user(q.has("from") ? q.p("from") : q.has("id") ? q.p("id") : q.p("userId"));
		if (u == null) {
			return err(20001);
		}
		switch (path) {
			case "user/info":
				Store.Live own = store.openLive(u.id);
				return ok(m("user", userJson(u), "live", own == null ? null : liveJson(own)));
			case "user/robotInfo":
				return ok(userJson(u));
			case "user/getNumeral": {
				int fans = 0;
				for (Store.User x : store.users.values()) {
					fans += x.follows.contains(u.id) ? 1 : 0;
				}
				return ok(m("rainbowCurrency", u.coins, "rainbowCurrencyGive", u.coinsGiven, "rainbowCard", u.coinsReceived - u.liveWithdrawnYuan * store.seed.get("coins_per_yuan").getAsLong(),
						"cntFans", fans, "cntAttentions", u.follows.size()));
			}
			case "live/getVdoid": {
				String vdoid = "vdo" + store.randomHex(10);
				store.vdoids.add(vdoid);
				return ok(vdoid);
			}
			case "live/start2":
				return start(q, u);
			case "recharge/commit": {
				JsonObject option = store.find(store.seed.getAsJsonArray("recharge_options"), q.p("rechargeOptionId"));
				if (option == null) {
					return err(20101);
				}
				Store.Recharge r = new Store.Recharge();
				r.orderNo = "R" + Store.now() + store.nextId();
				r.userId = u.id;
				r.cents = Store.toCents(option.get("money").getAsString());
				r.coins = option.get("rainbowCurrency").getAsLong();
				store.recharges.put(r.orderNo, r);
				return ok(r.orderNo);
			}
			case "withdraw/apply": {
				long yuan = ShopApi.num(q.p("amount"), 0);
				long can = u.coinsReceived / store.seed.get("coins_per_yuan").getAsLong() - u.liveWithdrawnYuan;
				if (yuan <= 0 || yuan > can) {
					return m("code", 20009, "msg", "可提现金额不足", "result", null);
				}
				String account = q.p("type").equals("1") ? u.weixin : u.zhifubao;
				u.liveWithdrawnYuan += yuan;
				Store.Withdrawal w = new Store.Withdrawal();
				w.userId = u.id;
				w.kind = "live";
				w.method = q.p("type").equals("1") ? "微信" : "支付宝";
				w.account = account;
				w.amount = yuan;
				w.time = Store.now();
				store.withdrawals.add(w);
				return ok(null);
			}
			case "static/share/success":
				if (live == null) {
					return err(20007);
				}
				event(live, 25, m("userId", Long.parseLong(u.id), "nickName", u.name, "level", u.level));
				return ok(null);
		}
		if (live == null) {
			return err(20007);
		}
		switch (path) {
			case "live/isPayTicket":
				return ok(m("isPay", live.encType != 2 || live.userId.equals(u.id) || live.ticketPaid.contains(u.id)));
			case "live/enterRoom":
				return enter(q, u, live);
			case "live/enterRoomNotice":
				if (!live.viewers.contains(u.id)) {
					return err(20008);
				}
				event(live, 4, inRoom(u));
				event(live, 9, roomInfo(live));
				return ok(null);
			case "live/outRoom":
				if (live.viewers.remove(u.id)) {
					event(live, 5, inRoom(u));
					event(live, 9, roomInfo(live));
				}
				return ok(null);
			case "user/attention":
				Store.User target = store.user(q.p("attentionUserId"));
				if (target == null) {
					return err(20001);
				}
				if (!target.id.equals(u.id) && u.follows.add(target.id) && target.id.equals(live.userId)) {
					live.attentionAdd++;
				}
				return ok(null);
			case "live/setManager":
			case "live/ban":
				if (!live.living) {
					return err(20006);
				}
				(path.equals("live/ban") ? live.mutes : live.managers).add(u.id);
				event(live, path.equals("live/ban") ? 21 : 19, inRoom(u));
				return ok(null);
			case "gift/speakerMsg": {
				long price = store.seed.get("speaker_price").getAsLong();
				if (u.coins < price) {
					return err(20009);
				}
				u.coins -= price;
				u.coinsGiven += price;
				event(live, 17, m("msg", q.p("msg"), "user", m("userId", Long.parseLong(u.id), "nickName", u.name,
						"level", u.level, "headImage", u.pic)));
				return ok(null);
			}
			case "gift/give":
				return give(q, u, live);
			default:
				return StubServer.Reply.text(404, "no api " + path);
		}
	}

	static List<Store.Live> lives(Predicate<Store.Live> which) {
		List<Store.Live> list = new ArrayList<>();
		for (Store.Live l : store.lives.values()) {
			if (which.test(l)) {
				list.add(l);
			}
		}
		return list;
	}

	/** rooms, the most watched first */
	static List<Object> rooms(Predicate<Store.Live> which, StubServer.Req q) {
		List<Store.Live> all = lives(which);
		all.sort(Comparator.comparing((Store.Live l) -> -l.viewers.size()).thenComparing(l -> -l.id));
		List<Object> list = new ArrayList<>();
		for (Store.Live l : ShopApi.page(all, l -> true, q.p("pageSize"), q.p("page"))) {
			Store.User a = store.user(l.userId);
			Map<String, Object> room = liveJson(l);
			room.remove("upliveUrl");
			room.remove("isLive");
			room.put("isLiving", l.living ? 1 : 0);
			room.put("nickName", a.name);
			room.put("headImage", a.pic);
			room.put("city", a.city);
			room.put("crown", 0);
			room.put("weixinCert", 0);
			list.add(room);
		}
		return list;
	}

	static Map<String, Object> liveJson(Store.Live l) {
		Store.User a = store.user(l.userId);
		return m("id", l.id, "roomNo", l.roomNo, "liveTitle", l.title, "userId", Long.parseLong(l.userId), "createTime",
				String.valueOf(l.startTime * 1000), "convid", l.convid, "summary", "", "vantage", "", "encryptionType", l.encType,
				"encryptionValue", l.encValue, "isLive", l.living ? 1 : 0, "isPassed", 1, "isActived", 1, "location", l.location,
				"cntWatch", l.viewers.size(), "cover", "", "upliveUrl", "rtmp://127.0.0.1/live/" + l.roomNo,
				"hdlliveUrl", "http://127.0.0.1/live/" + l.roomNo + ".flv", "rtmpliveUrl", "rtmp://127.0.0.1/live/" + l.roomNo,
				"phoneNumber", a.mobile, "weixinNumber", a.weixin);
	}

	static Map<String, Object> userJson(Store.User u) {
		return m("userId", Long.parseLong(u.id), "nickName", u.name, "headImage", u.pic, "gender", u.gender, "city", u.city,
				"signature", u.signature, "level", u.level, "dradetiaCurrency", u.coins, "dradetiaCurrencyGive", u.coinsGiven,
				"liveNo", String.valueOf(100000 + Long.parseLong(u.id)), "phone", u.mobile, "createTime", u.createTime * 1000,
				"isVerified", u.auth == null ? 0 : 1, "isLive", store.openLive(u.id) == null ? 0 : 1, "isMember", 0, "crown", 0,
				"weixinCert", 0, "memberBeginDate", 0, "memberEndDate", 0);
	}

	static Map<String, Object> gift(JsonObject g) {
		return m("id", g.get("id").getAsInt(), "name", g.get("name").getAsString(), "cover", Store.url(g.get("cover").getAsString()),
				"amount", g.get("amount").getAsLong());
	}

	static Map<String, Object> inRoom(Store.User u) {
		return m("id", Long.parseLong(u.id), "nickName", u.name, "level", u.level);
	}

	static Map<String, Object> roomInfo(Store.Live l) {
		List<Object> users = new ArrayList<>();
		for (String id : l.viewers) {
			Store.User v = store.user(id);
			users.add(m("id", Long.parseLong(id), "nickName", v.name, "headImage", v.pic, "level", v.level));
		}
		return m("cntWatch", l.viewers.size(), "rainbowCard", l.rainbowCard, "users", users);
	}

	/** posts a room event to the live's conversation */
	static void event(Store.Live l, int type, Object content) {
		Map<String, Object> attrs = new HashMap<>();
		attrs.put("type", type);
		attrs.put("content", StubServer.GSON.toJson(content));
		AVIMHub.broadcast(l.convid, SERVER_CLIENT_ID, attrs);
	}

	static Object start(StubServer.Req q, Store.User u) {
		if (u.auth == null) {
			return err(20002);
		}
		if (store.openLive(u.id) != null) {
			return err(20010);
		}
		int type = ShopApi.num(q.p("encryptionType"), 0);
		if (type < 0 || type > 3 || (type > 0 && q.p("encryptionValue").isEmpty()) || q.p("liveTitle").isEmpty()) {
			return m("code", -1, "msg", "直播参数错误", "result", null);
		}
		Store.Live l = new Store.Live();
		l.id = Long.parseLong(store.nextId());
		l.userId = u.id;
		l.roomNo = String.valueOf(100000 + Long.parseLong(u.id));
		l.title = q.p("liveTitle");
		l.encType = type;
		l.encValue = type == 0 ? "" : q.p("encryptionValue");
		l.location = q.p("location");
		l.vdoid = q.p("vdoid");
		l.convid = String.format("5d%022x", l.id);
		l.startTime = Store.now();
		store.lives.put(l.id, l);
		return ok(liveJson(l));
	}

	static Object enter(StubServer.Req q, Store.User u, Store.Live l) {
		if (!l.living) {
			return err(20006);
		}
		if (!l.userId.equals(u.id)) {
			if (l.encType == 1 && !q.has("encryptionValue")) {
				return err(20011);
			}
			if (l.encType == 1 && !q.p("encryptionValue").equals(l.encValue)) {
				return err(20012);
			}
			if (l.encType == 3 && u.level < ShopApi.num(l.encValue, 0)) {
				return err(20013);
			}
			if (l.encType == 2 && !l.ticketPaid.contains(u.id)) {
				long price = ShopApi.num(l.encValue, 0);
				if (u.coins < price) {
					return err(20009);
				}
				u.coins -= price;
				store.user(l.userId).coinsReceived += price;
				l.ticketPaid.add(u.id);
			}
			l.viewers.add(u.id);
			l.watched.add(u.id);
		}
		return ok(m("roomBulletin", store.seed.get("room_bulletin").getAsString(), "isAttention", u.follows.contains(l.userId) ? 1 : 0,
				"vdoid", l.vdoid, "linkmicStatus", 0, "linkmicRtmpUrl", "", "linkmicUpUrl", "", "isBan", l.mutes.contains(u.id) ? 1 : 0,
				"presaleStock", "0", "isManager", l.managers.contains(u.id) ? 1 : 0, "preShowContent", "", "preShowStatus", 0));
	}

	static Object give(StubServer.Req q, Store.User from, Store.Live l) {
		Store.User to = store.user(q.p("to"));
		JsonObject g = store.find(store.seed.getAsJsonArray("gifts"), q.p("giftId"));
		int num = ShopApi.num(q.p("giftNum"), 0);
		if (to == null || !to.id.equals(l.userId)) {
			return err(20001);
		}
		if (!l.living) {
			return err(20006);
		}
		if (g == null) {
			return err(20201);
		}
		if (num <= 0) {
			return err(20202);
		}
		long coins = g.get("amount").getAsLong() * num;
		if (from.coins < coins) {
			return err(20009);
		}
		from.coins -= coins;
		from.coinsGiven += coins;
		to.coinsReceived += coins;
		l.rainbowCard += coins;
		Store.GiftGiven given = new Store.GiftGiven();
		given.from = from.id;
		given.to = to.id;
		given.giftId = q.p("giftId");
		given.liveId = l.id;
		given.num = num;
		given.coins = coins;
		store.gifts.add(given);
		event(l, 2, m("fromUserHeadImage", from.pic, "fromUserName", from.name, "gift", gift(g), "giftNum", num,
				"toUserHeadImage", to.pic, "toUserName", to.name));
		event(l, 9, roomInfo(l));
		return ok(null);
	}

	static Object stop(Store.Live l) {
		if (l.living) {
			l.living = false;
			l.endTime = Store.now();
			l.viewers.clear();
			l.stop = m("id", l.id, "stratTime", l.startTime * 1000, "endTime", l.endTime * 1000, "liveId", l.id, "userId",
					Long.parseLong(l.userId), "cntWatch", l.watched.size(), "cntAttentionAdd", l.attentionAdd, "livePath",
					StubServer.BASE + "files/vod/" + l.vdoid + ".mp4", "liveTitle", l.title, "location", l.location,
					"cntRainbowCard", l.rainbowCard);
			event(l, 15, l.stop);
		}
		return ok(l.stop);
	}

	// ---------------------------------------------------------------- recharge payments

	static Object payRequest(StubServer.Req q, String path) {
		boolean wx = path.startsWith("weixinPay");
		Store.Recharge r = store.recharges.get(wx ? q.p("attach") : q.p("orderNo"));
		if (r == null) {
			return err(20101);
		}
		if (r.paid) {
			return err(20103);
		}
		long cents;
		try {
			cents = new BigDecimal(q.p("totalFee")).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			cents = -1;
		}
		if (cents != r.cents) {
			return err(20102);
		}
		if (wx) {
			// The prepay id is random hex made up here, while with WeChat Pay a prepay id is what
			// WeChat's unified order call returns.
			r.prepayId = "wx" + store.randomHex(12);
			return ok(wxPayInfo(r.prepayId));
		}
		// The order string puts out_trade_no, total_amount, subject and body at top level and
		// signs with an MD5 of the string plus SIGN_SECRET, with no sign_type. Alipay's
		// alipay.trade.app.pay instead takes those fields inside a biz_content JSON and expects an
		// RSA or RSA2 signature named by sign_type.
		String order = "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&notify_url=" + enc(StubServer.BASE + "alipay/notify")
				+ "&out_trade_no=" + enc(r.orderNo) + "&total_amount=" + Store.cents(r.cents) + "&subject=" + enc(q.p("subject"))
				+ "&body=" + enc(q.p("body")) + "&timestamp=" + Store.now();
		return ok(order + "&sign=" + Store.md5(order + SIGN_SECRET));
	}

	/** the app-side pay parameters for a prepay id the server made */
	static Map<String, Object> wxPayInfo(String prepayId) {
		String nonce = store.randomHex(8), ts = String.valueOf(Store.now());
		String sign = Store.md5("appid=wxstub&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000000&prepayid=" + prepayId
				+ "&timestamp=" + ts + "&key=" + SIGN_SECRET).toUpperCase();
		return m("appId", "wxstub", "partnerId", "1900000000", "prepayId", prepayId, "package", "Sign=WXPay",
				"mpackage", "Sign=WXPay", "nonceStr", nonce, "timestamp", ts, "sign", sign);
	}

	/** Alipay's notify for a coin recharge */
	static Object alipayNotify(StubServer.Req q) {
		Store.Recharge r = store.recharges.get(q.p("out_trade_no"));
		// No sign on the notify is verified here, and any trade_status that begins with TRADE_
		// counts as paid. Alipay signs its notifies for the merchant to verify, and it reports
		// paid trades as TRADE_SUCCESS or TRADE_FINISHED.
		boolean ok = r != null && q.p("trade_status").startsWith("TRADE_")
				&& (q.p("total_amount").isEmpty() || Store.toCents(q.p("total_amount")) == r.cents) && markPaid(r);
		return StubServer.Reply.text(200, ok ? "success" : "fail");
	}

	/** a recharge is paid: its coins go to the user */
	static boolean markPaid(Store.Recharge r) {
		if (r.paid) {
			return false;
		}
		r.paid = true;
		store.user(r.userId).coins += r.coins;
		return true;
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
