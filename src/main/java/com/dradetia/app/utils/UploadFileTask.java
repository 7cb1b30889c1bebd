/*
 * Uploads up to six bitmaps in one request to Contant.IMAGE_UPLOAD as an AsyncTask. The
 * constructor shows a progress dialog at once, so it has to run on the UI thread with a live
 * activity. doInBackground turns each non-null bitmap into a stream in slot order, passes the list
 * to UploadUtils.uploadFile, and reduces the outcome to "1" or "0". onPostExecute closes the
 * dialog, then calls uploadFileSuc with the returned image or uploadFileFail plus a toast.
 * Arguments passed to execute are ignored.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.UploadPicResult;

import java.io.InputStream;
import java.util.ArrayList;

public class UploadFileTask extends AsyncTask<String, Void, String> {

	/**
	 * Resolved once when the class loads, from Contant.IMAGE_UPLOAD.
	 */
	public static final String requestURL;
	static {
		requestURL = Contant.IMAGE_UPLOAD;
	}
	private Activity context = null;
	private ActUtil actUtil;
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	private Bitmap bitmap5,bitmap6;
	private UploadPicResult imgsResult;
	private String filename;
	private String uid;
	private ProgressDialog pdialog;
	private ArrayList<InputStream> isList;
	private InterfaceUtil.UploadFileOperate uploadFileOperate;
	public UploadFileTask(Activity ctx, String filename, Bitmap bitmap1,
			Bitmap bitmap2, Bitmap bitmap3, Bitmap bitmap4,
			Bitmap bitmap5, Bitmap bitmap6, InterfaceUtil.UploadFileOperate uploadFileOperate){
		this.context = ctx;
		this.filename = filename;
		this.bitmap1 = bitmap1;
		this.bitmap2 = bitmap2;
		this.bitmap3 = bitmap3;
		this.bitmap4 = bitmap4;
		this.bitmap5 = bitmap5;
		this.bitmap6 = bitmap6;
		// The dialog opens as soon as the task is constructed, before execute, and is closed in
		// onPostExecute.
		this.pdialog = ProgressDialog.show(this.context, "正在加载...", "系统正在处理您的请求");
		actUtil=ActUtil.getInstance();
		this.uploadFileOperate=uploadFileOperate;
	}
	/**
	 * Single-image form; bitmap5 and bitmap6 keep their default null, so only bitmap1 can be sent.
	 */
	public UploadFileTask(Activity ctx, String filename, Bitmap bitmap1, InterfaceUtil.UploadFileOperate uploadFileOperate){
		this.context = ctx;
		this.filename = filename;
		this.bitmap1 = bitmap1;
		this.bitmap2 = null;
		this.bitmap3 = null;
		this.bitmap4 = null;
		this.pdialog = ProgressDialog.show(this.context, "正在加载...", "系统正在处理您的请求");
		actUtil=ActUtil.getInstance();
		this.uploadFileOperate=uploadFileOperate;
	}

	@Override
    protected void onPreExecute() {
    }

	@Override
	protected void onPostExecute(String result) {
		this.pdialog.dismiss();
		// The result is "1" only when UploadUtils returned a non-null result.
		if("1".equalsIgnoreCase(result)){
			if (uploadFileOperate!=null) {
				// imgsResult was set on the background thread; AsyncTask makes fields written in
				// doInBackground visible in onPostExecute.
				uploadFileOperate.uploadFileSuc(imgsResult==null?null:imgsResult.getImg());
			}
		}else{
			if (uploadFileOperate!=null) {
				uploadFileOperate.uploadFileFail();
			}
			Toast.makeText(this.context, "图片上传失败!", Toast.LENGTH_LONG).show();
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
    	Log.i("doInBackground ", "requestURL:" + requestURL);
    	isList=new ArrayList<InputStream>();
    	InputStream is1 = null;
		if(bitmap1 != null){
			is1 = actUtil.Bitmap2InputStream(bitmap1);
		}
    	InputStream is2 = null;
		if(bitmap2 != null){
			is2 = actUtil.Bitmap2InputStream(bitmap2);
		}
		InputStream is3 = null;
		if(bitmap3 != null){
			is3 = actUtil.Bitmap2InputStream(bitmap3);
		}
		InputStream is4 = null;
		if(bitmap4 != null){
			is4 = actUtil.Bitmap2InputStream(bitmap4);
		}
		InputStream is5 = null;
		if(bitmap5 != null){
			is5 = actUtil.Bitmap2InputStream(bitmap5);
		}
		InputStream is6 = null;
		if(bitmap6 != null){
			is6 = actUtil.Bitmap2InputStream(bitmap6);
		}
		// Null slots are skipped, so with bitmaps 1 and 3 set the list holds two streams, with
		// bitmap1's first. If every bitmap is null the list is empty and the upload is still
		// called.
		if(is1 != null)
			isList.add(is1);
		if(is2 != null)
			isList.add(is2);
		if(is3 != null)
			isList.add(is3);
		if(is4 != null)
			isList.add(is4);
		if(is5 != null)
			isList.add(is5);
		if(is6 != null)
			isList.add(is6);
		imgsResult=UploadUtils.uploadFile(isList, filename, requestURL);
		// A null result from UploadUtils means failure and maps to "0".
		return imgsResult!=null?"1":"0";
	}
}
