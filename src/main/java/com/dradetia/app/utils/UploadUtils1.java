/*
 * Sends a multipart/form-data POST with a text field named uid followed by a file part named file,
 * using the UploadUtils helpers to open the connection, write the file part and read the reply. It
 * returns the response body, or null if any step throws.
 */
package com.dradetia.app.utils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.UUID;

/**
 * 头像上传：multipart/form-data POST，字段"uid"加文件段"file"。服务器成功时返回"1"。
 */
public class UploadUtils1 {
	private static final String TAG = "UploadUtils1";

	/**
	 * @return 服务器返回的内容，失败返回null
	 */
	public static String uploadFile(InputStream is, String uid, String filename, String url) {
		// A random UUID serves as the boundary, so it is unlikely to appear inside the uid or the
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		try {
			HttpURLConnection conn = UploadUtils.openMultipart(url, boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes(UploadUtils.PREFIX + boundary + UploadUtils.LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"uid\"" + UploadUtils.LINE_END + UploadUtils.LINE_END);
			// The uid is written as UTF-8 bytes, because writeBytes would keep only the low byte
			// of each char.
			out.write(uid.getBytes("UTF-8"));
			out.writeBytes(UploadUtils.LINE_END);
			UploadUtils.writeFilePart(out, boundary, "file", filename, is);
			// The closing delimiter has PREFIX on both sides of the boundary, which marks the end
			// of the body.
			out.writeBytes(UploadUtils.PREFIX + boundary + UploadUtils.PREFIX + UploadUtils.LINE_END);
			out.flush();
			out.close();
			String body = UploadUtils.readBody(conn);
			LogUtil.i(TAG, "result = " + body);
			return body;
		} catch (Exception e) {
			LogUtil.i(TAG, "upload error: " + e);
			return null;
		}
	}
}
