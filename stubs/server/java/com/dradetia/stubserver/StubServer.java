/*
 * Stand-in of the app's backend, for the tests and the start: one small HTTP server (the JDK's
 * com.sun.net.httpserver) in the same JVM, at the setting dradetia.server (default http://127.0.0.1:8090/). It serves
 * the shop API (newapi/<script>.php, ShopApi), the live API and SMS (api/..., juhe/..., LiveApi), the cloud-upload
 * stand-in's uploads (qiniu/upload), stored files (files/<key>) and the payment notifies (alipay/notify,
 * weixinPay/notify, newapi/notify_url.php). Every answer is computed from the state in Store.
 */
package com.dradetia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	static final String BASE = System.getProperty("dradetia.server", "http://127.0.0.1:8090/");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Store store = new Store();
	private static HttpServer server;
	private static Runnable stopper;

	/** Starts the server once; later calls do nothing while it is this class's server that listens. */
	public static synchronized void start() {
		// A test run under another Robolectric sandbox loads this class again: the one started there gives way,
		// and takes the port back (with its own state) when a test of this sandbox runs again.
		Object previous = System.getProperties().get("dradetia.stubserver.stop");
		if (server != null && previous == stopper) {
			return;
		}
		URI uri = URI.create(BASE);
		int port = uri.getPort() < 0 ? 80 : uri.getPort();
		if (previous instanceof Runnable) {
			((Runnable) previous).run();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
		}
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		final HttpServer started = server;
		stopper = () -> started.stop(0);
		System.getProperties().put("dradetia.stubserver.stop", stopper);
	}

	/** the last verification code "sent" to that phone, or null */
	public static String smsCode(String phone) {
		synchronized (store) {
			String[] c = store.smsCodes.get(phone);
			return c == null ? null : c[0];
		}
	}

	/** the whole state, for a test that needs to read (or set) what the server stored */
	public static Store store() {
		return store;
	}

	public static Store.User user(String userId) {
		synchronized (store) {
			return store.user(userId);
		}
	}

	public static Store.User userByPhone(String phone) {
		synchronized (store) {
			return store.userByMobile(phone);
		}
	}

	public static Store.Order order(String orderId) {
		synchronized (store) {
			return store.orders.get(orderId);
		}
	}

	/** A raw answer: status, type and body. Anything else a route returns is sent as JSON. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(int status, String s) {
			return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request: its path below the base, its query and form parameters, its body and parts. */
	static class Req {
		String method, path;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, String> headers = new HashMap<>();
		/** multipart file parts: {name, filename} and data */
		final List<String[]> fileNames = new ArrayList<>();
		final List<byte[]> fileData = new ArrayList<>();
		byte[] body;

		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		boolean has(String k) {
			return params.containsKey(k);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req q = read(ex);
			Object out;
			synchronized (store) {
				out = route(q);
			}
			reply = out instanceof Reply ? (Reply) out
					: new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, "服务器错误: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply.body);
		}
	}

	static Object route(Req q) {
		String p = q.path;
		if (p.startsWith("newapi/")) {
			return ShopApi.handle(q, p.substring("newapi/".length()));
		}
		if (p.startsWith("api/") || p.startsWith("juhe/")) {
			return LiveApi.handle(q, p);
		}
		if (p.startsWith("files/")) {
			return file(p.substring("files/".length()));
		}
		switch (p) {
			case "qiniu/upload":
				return qiniuUpload(q);
			case "alipay/notify":
				return LiveApi.alipayNotify(q);
			case "weixinPay/notify":
				return weixinNotify(q);
			case "":
				return Reply.text(200, "宠物街 backend stand-in");
			case "share.html":
				return new Reply(200, "text/html; charset=utf-8",
						"<html><body><h1>萌宠</h1><p>买宠售宠一站式服务</p></body></html>".getBytes(StandardCharsets.UTF_8));
			default:
				return Reply.text(404, "not found: " + p);
		}
	}

	/** the cloud-upload stand-in: raw body, stored under the key (or its SHA-1), with a token from qiniu.php */
	static Object qiniuUpload(Req q) {
		if (!store.uploadTokens.contains(q.p("token"))) {
			return new Reply(401, "application/json; charset=utf-8", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
		}
		String hash = Store.sha1(q.body);
		String key = q.p("key").isEmpty() ? hash : q.p("key");
		store.saveFile(key, q.body);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("key", key);
		m.put("hash", hash);
		return m;
	}

	/** WeChat's pay notify: the order or recharge holding that prepay id is paid */
	static Object weixinNotify(Req q) {
		String prepayId = q.p("prepay_id");
		boolean ok = false;
		if ("SUCCESS".equals(q.p("result_code")) && !prepayId.isEmpty()) {
			for (Store.Order o : store.orders.values()) {
				if (prepayId.equals(o.prepayId)) {
					ok = ShopApi.markPaid(o);
				}
			}
			for (Store.Recharge r : store.recharges.values()) {
				if (prepayId.equals(r.prepayId)) {
					ok = LiveApi.markPaid(r);
				}
			}
		}
		return new Reply(200, "text/xml; charset=utf-8", ("<xml><return_code>" + (ok ? "SUCCESS" : "FAIL")
				+ "</return_code></xml>").getBytes(StandardCharsets.UTF_8));
	}

	static Object file(String key) {
		byte[] data = store.files.get(key);
		if (data == null) {
			try (InputStream in = StubServer.class.getResourceAsStream("/stubfiles/" + key)) {
				data = in == null ? null : readAll(in);
			} catch (IOException e) {
				data = null;
			}
		}
		if (data == null) {
			return Reply.text(404, "no file " + key);
		}
		String type = key.endsWith(".apk") ? "application/vnd.android.package-archive"
				: data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' ? "image/png"
				: data.length > 3 && data[0] == (byte) 0xff && data[1] == (byte) 0xd8 ? "image/jpeg"
				: key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		return new Reply(200, type, data);
	}

	static Req read(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.method = ex.getRequestMethod();
		String basePath = URI.create(BASE).getPath();
		String path = ex.getRequestURI().getRawPath();
		path = path.startsWith(basePath) ? path.substring(basePath.length()) : path.replaceFirst("^/", "");
		q.path = decode(path);
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			q.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		form(q.params, ex.getRequestURI().getRawQuery());
		try (InputStream in = ex.getRequestBody()) {
			q.body = readAll(in);
		}
		String type = q.headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(q.params, new String(q.body, StandardCharsets.ISO_8859_1));
		} else if (type.startsWith("multipart/form-data")) {
			multipart(q, type);
		}
		return q;
	}

	/** k=v pairs joined by &; values percent-encoded (UTF-8) or, as some callers send them, raw */
	static void form(Map<String, String> into, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			} else if (!pair.isEmpty()) {
				into.put(decode(pair), "");
			}
		}
	}

	/** Percent-decodes byte-wise; characters above 0x7f are taken as the raw bytes they came as (ISO-8859-1). */
	static String decode(String s) {
		byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '+') {
				out.write(' ');
			} else if (in[i] == '%' && i + 2 < in.length && hexDigit(in[i + 1]) >= 0 && hexDigit(in[i + 2]) >= 0) {
				out.write(hexDigit(in[i + 1]) * 16 + hexDigit(in[i + 2]));
				i += 2;
			} else {
				out.write(in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hexDigit(byte b) {
		return Character.digit((char) b, 16);
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** multipart/form-data: text parts become params, file parts are kept with their names */
	static void multipart(Req q, String type) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) {
			return;
		}
		byte[] b = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(q.body, b, 0);
		while (i >= 0) {
			int start = i + b.length;
			if (start + 1 >= q.body.length || (q.body[start] == '-' && q.body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(q.body, b, start);
			int headEnd = indexOf(q.body, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(q.body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(q.body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = NAME.matcher(head);
			Matcher f = FILENAME.matcher(head);
			String name = n.find() ? n.group(1) : "";
			if (f.find()) {
				q.fileNames.add(new String[] { name, f.group(1) });
				q.fileData.add(data);
			} else {
				q.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** a JSON object from key, value pairs, in that order */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
