/*
 * Uploads images in one multipart/form-data POST and parses the JSON reply. uploadFile opens the
 * connection and writes one file part per stream, each with the same field name and filename. It
 * then writes the closing boundary, reads the body and maps it with Gson. Any exception or non-200
 * status gives null.
 */
package com.dradetia.app.utils;

import com.dradetia.app.model.UploadPicResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 图片上传：multipart/form-data POST，每张图片一个"img[]"文件段。
 * 服务器返回JSON {"img":["图片地址",...]}。
 */
public class UploadUtils {
	private static final String TAG = "UploadUtils";
	static final String LINE_END = "\r\n";
	static final String PREFIX = "--";

	/**
	 * @return 服务器返回的结果，失败返回null
	 */
	public static UploadPicResult uploadFile(ArrayList<InputStream> isList, String filename, String url) {
		// A random UUID as the boundary is unlikely to occur inside the image bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = openMultipart(url, boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (InputStream is : isList) {
				writeFilePart(out, boundary, "img[]", filename, is);
			}
			// The closing boundary carries a trailing --, which ends the multipart body.
			out.writeBytes(PREFIX + boundary + PREFIX + LINE_END);
			out.flush();
			out.close();
			String body = readBody(conn);
			LogUtil.i(TAG, "result = " + body);
			return body == null ? null : new Gson().fromJson(body, UploadPicResult.class);
		} catch (Exception e) {
			LogUtil.i(TAG, "upload error: " + e);
			return null;
		}
	}

	static HttpURLConnection openMultipart(String url, String boundary) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// This boundary must match the one written between the parts.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return conn;
	}

	static void writeFilePart(DataOutputStream out, String boundary, String name, String filename,
			InputStream is) throws IOException {
		out.writeBytes(PREFIX + boundary + LINE_END);
		// The header is written as UTF-8 bytes so a non-ASCII filename survives, since writeBytes
		// keeps only the low byte of each char.
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\""
				+ LINE_END).getBytes("UTF-8"));
		out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Each stream is closed here after copying, so callers can't reuse it.
		is.close();
		// CRLF ends the part's data before the next boundary.
		out.writeBytes(LINE_END);
	}

	/** 读取响应内容，状态码不是200时返回null */
	static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			LogUtil.i(TAG, "response code = " + code);
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		// Trimmed so that surrounding whitespace doesn't reach the JSON parser.
		return bos.toString("UTF-8").trim();
	}
}
