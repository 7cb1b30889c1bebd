/*
 * Lets a user ask to return an order by giving a reason and one to six photos. The photos are
 * compressed one at a time, uploaded to Qiniu storage with a token fetched from the server, and
 * their keys are then sent with the reason in a single return request. Selected photos live in
 * mImagePathList, where the "image_add_url" marker stands for the grid's add tile and sits at the
 * end whenever fewer than six photos are held. Control runs from the submit click through
 * uploadAsyn, the compressPhoto chain, getQiniuNetworkData, the handler's token branch,
 * uploadImage and getSureApplyNetworkData, and ends in the handler's return branch. The handler
 * tells replies apart by msg.arg1, using the same number (2 for the token, 1 for the return)
 * passed with each request.
 */
package com.dradetia.app.activity.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.adapter.SelectPhotoAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.dialogs.ApplyReturnHintDialog;
import com.dradetia.app.dialogs.CustomLoadingDialog;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.model.QiNiuUploadResp;
import com.dradetia.app.model.QiniuResult;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageTools;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.compressor.Compressor;
import com.dradetia.app.view.NoScrollGridView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 申请退货
 */

public class ApplyReturnActivity extends BaseActivity implements SelectPhotoAdapter.OnSelectPhotoListener, UploadMenuDialog.OnUploadMenuSelectListener {

    private TextView tvTitle;
    private ImageView ivBack;

    private EditText mEtReason;

    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Holds the picked photo paths plus the add marker, which SelectPhotoAdapter draws as the add
     * tile. A size of 1 means only the marker is present. With six photos the marker is absent, so
     * the list never exceeds six entries.
     */
    private List<String> mImagePathList;

    /**
     * Set just before the camera opens and read back in addCapturePhoto once the camera result
     * arrives.
     */
    protected String mCapturePhotoPath;//taking photos for the path

    /**
     * Filled in photo order by compressPhoto. uploadImage uploads each entry, and its size is the
     * count mUploadKeys must reach before the return request is sent.
     */
    protected List<String> mTempImagePathList = new ArrayList<>();//compressed image path

    /**
     * Storage keys appended by uploadImage as each upload succeeds. getSureApplyNetworkData
     * numbers them img1, img2, … in this list's order.
     */
    protected List<String> mUploadKeys = new ArrayList<>();

    private CustomLoadingDialog loadingDialog;

    /**
     * Stays empty when the screen is opened without extras.
     */
    private String order_sn = "";
    /**
     * Captured on the submit click and read much later by getSureApplyNetworkData, after
     * compression and upload have finished.
     */
    private String reason;
    @Override
    public void initWidget() {
        Bundle b = getIntent().getExtras();
        if(b != null){
            order_sn = b.getString("order_sn","");
        }
        setContentView(R.layout.activity_apply_retrun);
        initView();

        // The hint dialog opens as soon as the layout is built, before the user can pick photos.
        showApplyReturnHintDialog();
    }


    /**
     * hint dialog shown before applying for a return
     */
    private void showApplyReturnHintDialog() {
        ApplyReturnHintDialog dialog = new ApplyReturnHintDialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sizes the dialog to the full display dimensions stored in F, so it covers the screen.
        lp.width = F.mDisplayWidth;
        lp.height = F.mDisplayHeight;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("申请退货");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGvPhoto = (NoScrollGridView) findViewById(R.id.apply_return_gv_photo);
        mImagePathList = new ArrayList<>();
        // Seeds the list with only the marker, so the grid starts with a single add tile and no
        // photos.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);

        mEtReason = (EditText) findViewById(R.id.apply_return_et_reason);

        findViewById(R.id.apply_return_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is checked first, then whether any photo exists. With only the marker
                // present the size is exactly 1, so the upload is never started without at least
                // one photo.
                reason = mEtReason.getText().toString();
                if (TextUtils.isEmpty(reason)) {//return reason
                    showToast("请输入退货原因");
                } else if (mImagePathList.size() == 1) {//only the add placeholder, no photo selected
                    showToast("请至少上传一张照片");
                } else {
                    uploadAsyn();
                }
            }
        });
    }


    /**
     * compress the selected photos, then upload them
     */
    public void uploadAsyn() {
        // Works on a copy so that removing the marker does not change the list the grid shows. For
        // example, [a, b, marker] becomes [a, b] and imgArray has length 2.
        List<String> images = new ArrayList<>();
        images.addAll(mImagePathList);
        images.remove("image_add_url");
        String[] imgArray = new String[images.size()];
        images.toArray(imgArray);
        // A new attempt starts over, so paths and keys of an earlier failed one are not counted again.
        mTempImagePathList.clear();
        mUploadKeys.clear();
        // Starts the chained compression at index 0, which also opens the loading dialog.
        compressPhoto(0, imgArray);
    }

    /*******************************Area of selecting 6 pictures******************************/

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    private void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);

        // Full width and anchored to the bottom, so the camera/gallery menu appears as a bottom
        // sheet.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 打开相机拍照
     */
    @Override
    public void takePicture() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)//Dangerous Permission-requires Manifest;
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            //granted operation
                            File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
                            mCapturePhotoPath = photoFile.getAbsolutePath();

                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The authority must match the FileProvider the app declares, or
                            // getUriForFile throws. The content Uri lets the camera app write to
                            // this file.
                            Uri photoOutputUri = FileProvider.getUriForFile(ApplyReturnActivity.this,
                                    getPackageName() + ".fileProvider", photoFile);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);

                            // Request code 1 routes the result to addCapturePhoto in
                            // onActivityResult.
                            startActivityForResult(openCameraIntent, 1);//open camera
                        } else {
                            //rejected operation
                            showToast("您没有授权相机权限，请在设置中打开授权");
                        }
                    }
                });
    }

    @Override
    public void fromGallery() {
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(ApplyReturnActivity.this, PhotoSelectActivity.class);
                            // The picker may return up to six paths. addSelectPhoto still stops
                            // adding once the list holds six photos.
                            intent.putExtra("max_number_selectable", 6);
                            startActivityForResult(intent, 2);
                        } else {
                            showToast("您没有授权相册权限，请在设置中打开授权");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled capture adds nothing and the
        // stored capture path goes unused.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    addCapturePhoto();
                    break;
                case 2:
                    addSelectPhoto(data);
                    break;
            }
        }
    }

    /**
     * For example, [a, marker] becomes [a, photo, marker]. Five photos plus the marker become six
     * photos with no marker, which hides the add tile.
     */
    private void addCapturePhoto() {
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    private void addSelectPhoto(Intent intent) {
        // Only result code 100 from the picker is handled; any other value leaves the list
        // untouched.
        if (intent.getIntExtra("select_photo_code", -1) == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Duplicates are skipped without counting. For example, with 4 photos and 3 new paths,
            // two are added, and the third finds size 6, shows a toast and stops the loop.
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;//duplicated image, then next
                }
                if (mImagePathList.size() == 6) {
                    showToast("最多可添加6张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            // The marker was removed above, so it is put back at the end whenever there is room
            // for more photos.
            if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // When nothing was added, the list ends up with the same contents as before, so the
            // grid is not refreshed.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // position comes from the adapter and indexes this same list. After a deletion from six
        // photos, the marker comes back because there is room again.
        mImagePathList.remove(position);
        if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /*********************************Finish Selecting 6 pictures****************************/


    /*********************************Compressor compress pictures********************************/

    private void compressPhoto(final int pos, String... photos) {
        // Only the first call in the chain opens the loading dialog; later calls reuse it.
        if (pos == 0) {
            showLoadingDialog();
        }
        // Compresses one photo per call. The next call is made from the success callback, so
        // compressions run one after another off the main thread, and results return on the main
        // thread in photo order.
        new Compressor.Builder(this).setDestinationDirectoryPath(F.imagesFolder)
                .build().compressToFileAsObservable(new File(photos[pos]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        mTempImagePathList.add(file.getPath());
                        // For example, with 3 photos, positions 0 and 1 recurse and position 2
                        // closes the dialog and fetches the upload token.
                        if (pos == photos.length - 1) {
                            //last image
                            dismissLoadingDialog();

                            getQiniuNetworkData();
                        } else {
                            compressPhoto(pos + 1, photos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any compression error shows its message, and no further photos in this
                        // chain are compressed.
                        ApplyReturnActivity.this.showToast(throwable.getMessage());
                    }
                });
    }

    /*********************************Qiniu picture uploading************************************/

    //upload images without lock;
    private void uploadImage(String token) {
        // Every compressed file is handed to the same UploadManager within this loop, without
        // waiting for earlier uploads to finish. The key is passed as null, so each file's key is
        // read from the upload response instead.
        UploadManager uploadManager = new UploadManager();
        for (String filePath : mTempImagePathList) {
            String key = null;
            uploadManager.put(filePath, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            // Only successful uploads add a key. The return request is sent when
                            // the key count equals the number of compressed files, so with 3 files
                            // the third success triggers it.
                            if (info.isOK()) {
                                QiNiuUploadResp resp = F.fromJson(response.toString(), QiNiuUploadResp.class);
                                L.d("ServerApi", "key:" + resp.getKey());
                                mUploadKeys.add(resp.getKey());
                                if (mUploadKeys.size() == mTempImagePathList.size()) {
                                    /**
                                     * apply for return once all images are uploaded
                                     * */
                                    getSureApplyNetworkData();
                                }
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    L.d("progress", "progress:" + percent);
                                }
                            }, null));
        }
    }

    /************************************Finish Qiniu Area***********************************/


    private void showLoadingDialog() {
        // A new dialog is created for each chain, and dismissLoadingDialog closes the latest one.
        loadingDialog = new CustomLoadingDialog(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog opened by either network call before any reply is
            // handled.
            DialogUtils.getInstance().closeDialogProgress();
            // what 1 carries the reply string in obj; what -1 reports a failed request.
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    switch (msg.arg1) {
                        case 1://申请退货
                            Type type = new TypeToken<Result>() {
                            }.getType();
                            Result res;
                            try {
                                res = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // A result of 1 means the return was accepted. The images folder is
                            // then cleared, which removes the captured and compressed files, and
                            // the success screen replaces this one.
                            if (res != null && res.getResult() == 1) {
                                //删除压缩后的图片
                                ImageTools.deleteAllPhoto(F.imagesFolder);
                                startActivity(new Intent(ApplyReturnActivity.this, ApplyReturnSuccessActivity.class));
                                finish();
                            } else {
                                showToast("操作失败");
                            }
                            break;
                        case 2://获取七牛云token返回
                            Type tokenType = new TypeToken<QiniuResult>() {
                            }.getType();
                            QiniuResult tokenResult;
                            try {
                                tokenResult = gson.fromJson(jsonStr, tokenType);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // A result of 0 means the token was issued and is held in info. Any
                            // other value stops the flow here, with the progress dialog already
                            // closed.
                            if (tokenResult != null && tokenResult.getResult() == 0) {
                                //0 token获取成功
                                uploadImage(tokenResult.getInfo());
                            }
                            break;
                    }
                    break;
                case -1:
                    showToast("请求失败,请检查网络");
                    break;
            }
        }
    };


    //获取七牛云上传token
    private void getQiniuNetworkData() {
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);
        // The user id comes from the stored preferences. Reply code 2 sends the answer to the
        // token branch of the handler.
        String url = Contant.IP + Contant.QINIU_SUFFIX
                + "act=upload"
                + "&user_id=" + myPreferences.getUid()
                ;
        LogUtil.i("TAG", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 2);
        // Uses a 15 s first timeout, 2 retries and a backoff multiplier of 2.0. Volley grows the
        // timeout by timeout × multiplier each retry, giving 15 s, then 45 s, then 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }


    //申请退货完成请求
    private void getSureApplyNetworkData() {
        // The order_back request always sends is_back as 1.
        String is_back = "1";
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);
        String url = Contant.IP + Contant.FLOW_SUFFIX
                + "act=order_back"
                + "&order_sn=" + order_sn
                + "&reason=" + Uri.encode(reason)
                +"&is_back="+ is_back
                ;
        // Numbering starts at 1. For example, keys [k1, k2] append
        // &img1=<IP>files/k1&img2=<IP>files/k2.
        for (int i = 0; i < mUploadKeys.size(); i++) {
            url += "&img" + (i + 1) + "=" + Contant.IP + "files/" + mUploadKeys.get(i);


        }
        // Reply code 1 sends the answer to the handler's return branch.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }
}
