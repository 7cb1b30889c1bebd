/*
 * Uploads one bitmap to Contant.USER_PHOTO_IMAGE_UPLOAD together with a uid and file name, as an
 * AsyncTask. The constructor shows a progress dialog immediately. doInBackground converts the
 * bitmap to a stream and returns UploadUtils1.uploadFile's string unchanged. onPostExecute closes
 * the dialog and treats a case-insensitive "1" as success: it initialises MyPreferences with the
 * activity, shows a toast and calls uploadFileSuc. Any other value, null included, calls
 * uploadFileFail and shows a failure toast.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradetia.app.interfaces.InterfaceUtil;

import java.io.InputStream;

public class UploadFileTask1 extends AsyncTask<String, Void, String> {

	public static final String requestURL;
	static {
		// Resolved once when the class loads, from Contant.USER_PHOTO_IMAGE_UPLOAD.
		requestURL = Contant.USER_PHOTO_IMAGE_UPLOAD;
	}
	private Activity context = null;
	private ClassUtils classUtils;
	private ActUtil actUtil;
	private MyPreferences myPreferences;
	private Bitmap bitmap;
	private String filename;
	private String uid;
	private ProgressDialog pdialog;
	private InterfaceUtil.UploadFileOperate1 uploadFileOperate;
	public UploadFileTask1(Activity ctx, String uid, String filename, Bitmap bitmap,ImageView img_header, InterfaceUtil.UploadFileOperate1 uploadFileOperate){
		this.context = ctx;
		this.uid = uid;
		this.filename = filename;
		this.bitmap = bitmap;
		this.pdialog = ProgressDialog.show(this.context, "正在加载...", "系统正在处理您的请求");
		classUtils = ClassUtils.getInstance();
		actUtil=ActUtil.getInstance();
		this.uploadFileOperate=uploadFileOperate;
	}

	@Override
    protected void onPreExecute() {
    }

	@Override
	protected void onPostExecute(String result) {
		this.pdialog.dismiss();
		// "1".equalsIgnoreCase(null) is false, so a null result from the upload is treated as
		// failure.
		if("1".equalsIgnoreCase(result)){
			myPreferences=MyPreferences.getInstance();
			myPreferences.init(context);
			Toast.makeText(this.context, "上传成功!", Toast.LENGTH_LONG).show();
			if (uploadFileOperate!=null) {
				uploadFileOperate.uploadFileSuc();
			}
		}else{
			if (uploadFileOperate!=null) {
				uploadFileOperate.uploadFileFail();
			}
			Toast.makeText(this.context, "上传失败!", Toast.LENGTH_LONG).show();
		}
	}

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

	@Override
	protected String doInBackground(String... params) {
    	Log.i("doInBackground ", "requestURL = " + requestURL);
    	// The conversion runs on the background thread, keeping bitmap compression off the UI
    	// thread.
    	InputStream is = actUtil.Bitmap2InputStream(bitmap);
    	String url=requestURL;
    	LogUtil.i("UploadFileTask1", "url="+url);
		// This string goes straight to onPostExecute, where only "1" counts as success.
		return UploadUtils1.uploadFile(is, uid, filename, url);
	}
}
