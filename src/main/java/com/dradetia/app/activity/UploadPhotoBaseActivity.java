/*
 * Lets subclasses pick photos, compress them and upload them. The upload menu dialog calls back
 * takePicture or fromGallery, which start the camera or the photo picker for a result.
 * compressPhoto, started at pos 0, compresses the given paths one by one into mTempImagePathList
 * and then calls onFinishCompress. uploadImage then sends every compressed file with the given
 * token. Once a key has come back for each file, it joins the keys into mKeyStr, empties
 * F.imagesFolder and calls onFinishUpload. Both lists grow across calls, so clearTemp must run
 * before a new batch.
 */
package com.dradetia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.WindowManager;

import com.dradetia.app.F;
import com.dradetia.app.constants.RequestCode;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.model.QiNiuUploadResp;
import com.dradetia.app.utils.ImageTools;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.compressor.Compressor;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class UploadPhotoBaseActivity extends DataLoadActivity implements
		UploadMenuDialog.OnUploadMenuSelectListener{
	/**拍照的照片路径*/
	protected String mCapturePhotoPath;
	/**七牛上传返回的key*/
	protected String mKeyStr;
	/**压缩图片的list*/
	protected List<String> mTempImagePathList = new ArrayList<String>();
	/**上传图片只有成功的key list*/
	protected List<String> mUploadKeys = new ArrayList<String>();
	/**
	 * 清空list
	 */
	protected void clearTemp(){
		// uploadImage finishes only when the key count equals the path count, so leftovers from an
		// earlier batch would make that match too early or never.
		mUploadKeys.clear();
		mTempImagePathList.clear();
	}
	/**弹出选择图片框*/
	protected void showUploadMenuDialog(){
		UploadMenuDialog dialog = new UploadMenuDialog(this);
		dialog.setOnUploadMenuSelectListener(this);
		// A width of F.mDisplayWidth and bottom gravity make the dialog span the screen along its
		// lower edge.
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width = F.mDisplayWidth;
		dialog.getWindow().setAttributes(wl);

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	@Override
	public void takePicture() {
		// The camera writes to the file named in EXTRA_OUTPUT and returns no path, so the path is
		// kept in mCapturePhotoPath for when the result comes back.
		File imgFile = new File(F.imagesFolder, System.currentTimeMillis()+".jpg");
		mCapturePhotoPath = imgFile.getAbsolutePath();
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		startActivityForResult(openCameraIntent, RequestCode.CAPTURE_PHOTO);
	}

	@Override
	public void fromGallery() {
		Bundle bundle = new Bundle();
		// The picker is told to cap the selection at getMaxPhotoNum().
		bundle.putInt("max_number_selectable", getMaxPhotoNum());
		switchActivityForResult(PhotoSelectActivity.class, RequestCode.SELECT_PHOTO, bundle);
	}
	/**
	 * 压缩图片
	 * @param pos
	 * @param photos
	 */
	protected void compressPhoto(final int pos, final String... photos){
		// Only the first call opens the dialog. Later calls with pos+1 reuse it, and the last
		// success or any error closes it.
		if (pos==0) {
			showLoadingDialog();
		}
		 // Compresses one photo at a time, so mTempImagePathList keeps the order of photos. photos
		 // must be non-empty and pos in range. On an error the chain stops, the dialog closes and
		 // onFinishCompress is not called.
		 new Compressor.Builder(this)
	                .setDestinationDirectoryPath(F.imagesFolder)
	                .build()
	                .compressToFileAsObservable(new File(photos[pos]))
	                .subscribeOn(Schedulers.io())
	                .observeOn(AndroidSchedulers.mainThread())
	                .subscribe(new Action1<File>() {
	                    @Override
	                    public void call(File file) {
	                    	mTempImagePathList.add(file.getPath());
	                    	// With three photos, pos 0 and 1 each start the next call, and pos 2
	                    	// closes the dialog and calls onFinishCompress.
	                    	if (pos == photos.length-1) {
	                    		dismissLoadingDialog();
	                    		onFinishCompress();
							}else{
								compressPhoto(pos+1, photos);
							}
	                    }
	                }, new Action1<Throwable>() {
	                    @Override
	                    public void call(Throwable throwable) {
	                        dismissLoadingDialog();
	                        showToast(throwable.getMessage());
	                    }
	                });
	}
	/**
	 * 上传图片
	 * @param token
	 */
	protected void uploadImage(String token){
		UploadManager uploadManager = new UploadManager();
		// All uploads start at once, so keys are added in completion order, which need not match
		// file order.
		for (String temp : mTempImagePathList) {
			uploadManager.put(temp, null, token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject response) {
					// A failed upload adds no key, so the count never reaches the list size and
					// onFinishUpload is not called; the user is told instead.
					if (info.isOK()) {
						QiNiuUploadResp resp = fromJson(response.toString(),
								QiNiuUploadResp.class);
						L.d("ServerApi", "key:" + resp.getKey());
						mUploadKeys.add(resp.getKey());
						// With two files the second success makes the sizes equal; keys "a" and
						// "b" give "a,b,", and deleteCharAt drops the trailing comma.
						if (mUploadKeys.size() == mTempImagePathList.size()) {
							StringBuilder sb = new StringBuilder();
							for (String temp : mUploadKeys) {
								sb.append(temp).append(",");
							}
							sb.deleteCharAt(sb.length() - 1);
							mKeyStr = sb.toString();
							// Local files are deleted only after every upload has returned a key.
							ImageTools.deleteAllPhoto(F.imagesFolder);
							onFinishUpload();
						}
					} else {
						// Keys from uploads that already succeeded stay in mUploadKeys.
						dismissLoadingDialog();
						showToast("图片上传失败");
					}
				}

			}, new UploadOptions(null, null, false, new UpProgressHandler() {

				@Override
				public void progress(String key, double percent) {
					// Progress is only logged; nothing in the UI shows it.
					L.d("progress", "progress:" + percent);

				}
			}, null));
		}
	}
	/**全部照片压缩完成后回调*/
	protected abstract void onFinishCompress();
	/**照片全部上传完成后回调*/
	protected abstract void onFinishUpload();
	/**最大上传照片数*/
	protected abstract int getMaxPhotoNum();
}
