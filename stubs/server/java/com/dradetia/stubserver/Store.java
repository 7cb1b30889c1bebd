/*
 * Stand-in of the app's backend, for the tests and the start: the server's state, kept in memory. Users, goods,
 * orders, addresses, verification records, uploads, lives, recharges and withdrawals start empty; only reference
 * data (cities, breeds, gifts, recharge options, banners, notices, version) and a small demo shop come from
 * seed.json.
 */
package com.dradetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	public static class User {
		public String id, mobile = "", name = "", pic = "", salt, pwdHash, qqUid, wxUid;
		public String zhifubao = "", weixin = "", gender = "", city = "", signature = "";
		/** "0": at most two listings; anything else: no limit */
		public String addAuth = "0";
		/** shop balance in cents; live coins (萌币) held, given away and received */
		public long money, coins, coinsGiven, coinsReceived, liveWithdrawnYuan, createTime;
		public int level = 1;
		public Auth auth;
		public final Set<String> follows = new HashSet<>();
	}

	public static class Auth {
		public String petname, realname, idcard, wx, zfb, wxpic;
	}

	public static class Goods {
		public String id, userId, catId, cityId = "", pzId = "", status = "0";
		/** the listing's text fields, by request key (goods_name, shop_price, xb, video...) */
		public final Map<String, String> f = new HashMap<>();
		public final List<String> gallery = new ArrayList<>();
		public long addTime, lastUpdate;
		public int number = 1, clicks;
		public boolean top, deleted;

		public String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}
	}

	public static class Address {
		public String id, userId, country, province, city, district, address, consignee, mobile;
	}

	public static class Report {
		public String userId, goodsId, type, content;
	}

	public static class Order {
		public String id, sn, buyerId, sellerId, goodsId, goodsName, thumb, consignee, mobile, address, prepayId;
		/** 1 to pay, 2 to ship, 3 to receive, 4 done, 5 expired */
		public int status = 1, isDelay, isBack;
		public String returnStat = "", reason = "";
		public long cents, addTime, payTime, shipTime, deadline;
		/** the seller has been credited */
		public boolean settled;
		public final List<String> backImgs = new ArrayList<>();
		public final Map<String, String> shipping = new HashMap<>();
	}

	public static class Live {
		public long id, startTime, endTime, rainbowCard;
		public String userId, roomNo, title, convid, location = "", vdoid = "", encValue = "";
		public int encType, attentionAdd;
		public boolean living = true;
		public final Set<String> viewers = new HashSet<>(), watched = new HashSet<>(), managers = new HashSet<>(),
				mutes = new HashSet<>(), ticketPaid = new HashSet<>();
		public Map<String, Object> stop;
	}

	public static class Recharge {
		public String orderNo, userId, prepayId;
		public long cents, coins;
		public boolean paid;
	}

	public static class Withdrawal {
		public String userId, method, account;
		/** "shop" (balance, cents) or "live" (earnings, yuan) */
		public String kind;
		public long amount, time;
	}

	public static class GiftGiven {
		public String from, to, giftId;
		public long liveId, coins;
		public int num;
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Goods> goods = new LinkedHashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Map<String, Address> addresses = new LinkedHashMap<>();
	public final Map<Long, Live> lives = new LinkedHashMap<>();
	public final Map<String, Recharge> recharges = new LinkedHashMap<>();
	public final List<Withdrawal> withdrawals = new ArrayList<>();
	public final List<GiftGiven> gifts = new ArrayList<>();
	public final List<Report> reports = new ArrayList<>();
	/** phone -> {code, expiry in epoch seconds} */
	public final Map<String, String[]> smsCodes = new HashMap<>();
	public final Set<String> uploadTokens = new HashSet<>(), vdoids = new HashSet<>();
	public final Map<String, byte[]> files = new HashMap<>();
	public final JsonObject seed;
	private long seq = 1;
	private final SecureRandom random = new SecureRandom();

	Store() {
		seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject demo = seed.getAsJsonObject("demo");
		JsonObject s = demo.getAsJsonObject("seller");
		User u = newUser(s.get("mobile").getAsString(), s.get("name").getAsString(), s.get("password").getAsString());
		u.pic = url(s.get("pic").getAsString());
		u.addAuth = "1";
		u.auth = new Auth();
		u.auth.petname = u.name;
		u.auth.realname = s.get("realname").getAsString();
		u.auth.idcard = s.get("idcard").getAsString();
		u.auth.wx = u.auth.zfb = u.auth.wxpic = "";
		for (JsonElement e : demo.getAsJsonArray("goods")) {
			JsonObject o = e.getAsJsonObject();
			Goods g = newGoods(u.id, o.remove("catgory_id").getAsString());
			g.cityId = o.remove("city").getAsString();
			g.pzId = o.remove("pz").getAsString();
			for (JsonElement img : o.remove("images").getAsJsonArray()) {
				g.gallery.add(url(img.getAsString()));
			}
			for (String k : o.keySet()) {
				g.f.put(k, o.get(k).getAsString());
			}
		}
	}

	/** a seed value may name a file the server serves: "{base}files/x.png" */
	static String url(String v) {
		return v.replace("{base}", StubServer.BASE);
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	synchronized String nextId() {
		return String.valueOf(seq++);
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	String smsCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, new String[] { code, String.valueOf(now() + 600) });
		return code;
	}

	/** true once for a code that was sent to that phone and has not expired; it is then used up */
	boolean takeCode(String phone, String code) {
		String[] c = smsCodes.get(phone);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	User newUser(String mobile, String name, String password) {
		User u = new User();
		u.id = nextId();
		u.mobile = mobile;
		u.name = name;
		u.createTime = now();
		setPassword(u, password);
		users.put(u.id, u);
		return u;
	}

	void setPassword(User u, String password) {
		u.salt = randomHex(8);
		u.pwdHash = password == null ? null : sha256(u.salt + password);
	}

	boolean checkPassword(User u, String password) {
		return u.pwdHash != null && password != null && u.pwdHash.equals(sha256(u.salt + password));
	}

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (!u.mobile.isEmpty() && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	Goods newGoods(String userId, String catId) {
		Goods g = new Goods();
		g.id = nextId();
		g.userId = userId;
		g.catId = catId;
		g.addTime = g.lastUpdate = now();
		goods.put(g.id, g);
		return g;
	}

	Live openLive(String userId) {
		for (Live l : lives.values()) {
			if (l.living && l.userId.equals(userId)) {
				return l;
			}
		}
		return null;
	}

	Live liveByConv(String convid) {
		for (Live l : lives.values()) {
			if (l.convid.equals(convid)) {
				return l;
			}
		}
		return null;
	}

	/** the seed entry of a list whose "id" is id, or null */
	JsonObject find(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** a name from a seed list of groups, each with a list of {id, name} under key */
	String nameIn(JsonArray groups, String key, String id) {
		for (JsonElement g : groups) {
			JsonObject item = find(g.getAsJsonObject().getAsJsonArray(key), id);
			if (item != null) {
				return item.get("name").getAsString();
			}
		}
		return "";
	}

	String cityName(String id) {
		return nameIn(seed.getAsJsonArray("cities"), "city", id);
	}

	String breedName(String id) {
		JsonObject breeds = seed.getAsJsonObject("breeds");
		for (String cat : breeds.keySet()) {
			String n = nameIn(breeds.getAsJsonArray(cat), "pzs", id);
			if (!n.isEmpty()) {
				return n;
			}
		}
		return "";
	}

	String saveFile(String key, byte[] data) {
		files.put(key, data);
		return StubServer.BASE + "files/" + key;
	}

	static String cents(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	/** cents of a decimal yuan text, or -1 when it is not one */
	static long toCents(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String sha1(byte[] data) {
		return digest("SHA-1", data);
	}

	static String md5(String s) {
		return digest("MD5", s.getBytes(StandardCharsets.UTF_8));
	}

	static String sha256(String s) {
		return digest("SHA-256", s.getBytes(StandardCharsets.UTF_8));
	}

	private static String digest(String alg, byte[] data) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
