/*
 * Lets a seller confirm shipment of one goods item: they pick land or air shipping, fill in the
 * carrier fields for that mode, and attach up to six photos. Submitting validates the fields, then
 * compresses the photos one after another into F.imagesFolder. It then fetches an upload token
 * with a Volley GET, uploads every compressed file with the Qiniu UploadManager, and once all keys
 * are back it sends a send_goods GET that carries the fields and file URLs. One Handler receives
 * both network replies and tells them apart by arg1. The photo list, compressed paths, upload keys
 * and the entered field values are all shared activity state that this chain reads step by step.
 */
package com.dradetia.app.activity.publish;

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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.adapter.SelectPhotoAdapter;
import com.dradetia.app.base.BaseActivity;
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
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SureDeliverGoodsActivity extends BaseActivity implements SelectPhotoAdapter.OnSelectPhotoListener,
        UploadMenuDialog.OnUploadMenuSelectListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = SureDeliverGoodsActivity.class.getName();
    /**
     * Set in takePicture just before the camera starts, and read in addCapturePhoto when request
     * code 1 returns RESULT_OK.
     */
    protected String mCapturePhotoPath;
    /**
     * Compressed copies of the selected photos, filled by compressPhoto in photo order and cleared
     * at the start of each uploadAsyn; uploadImage uploads exactly these paths.
     */
    protected List<String> mTempImagePathList = new ArrayList<>();
    /**
     * Keys appended as each upload finishes, so their order follows completion, not photo order;
     * the count is compared with mTempImagePathList to detect that all uploads are done.
     */
    protected List<String> mUploadKeys = new ArrayList<>();
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvSureDeliver;
    private RadioGroup rgDeliveryType;
    private View llLand, llAir;
    /**
     * Overwritten from the launching Intent's extras in initWidget.
     */
    private String goods_id = "";
    /**
     * Copied from the visible edit texts when submit is pressed and read again later when the
     * send_goods URL is built; hkCompany and hkNum are only filled for air shipping.
     */
    private String expressName, expressNo, expressInvoiceTel, hkCompany, hkNum;
    /**
     * 1 means land and 2 means air; onCheckedChanged switches it, and it selects both the fields
     * read on submit and the extra URL parameters.
     */
    private int shippingType = 1;
    /**
     * 陆运物流公司
     */
    private EditText etLandExpressName;
    /**
     * 陆运运单号
     */
    private EditText etLandExpressNo;
    /**
     * 陆运联系电话
     */
    private EditText etLandExpressInvoiceTel;
    /**
     * 空运航空公司名
     */
    private EditText etAirName;
    /**
     * 空运航班号
     */
    private EditText etAirNo;
    /**
     * 空运运单号
     */
    private EditText etAirExpressNo;
    /**
     * 空运物流公司
     */
    private EditText etAirExpressName;
    /**
     * 空运联系电话
     */
    private EditText etAirExpressInvoiceTel;
    private NoScrollGridView mGvPhoto;
    private SelectPhotoAdapter mSelectPhotoAdapter;
    /**
     * Photo paths for the grid, plus the "image_add_url" sentinel for the add tile. The sentinel
     * is appended at the end whenever there are fewer than 6 entries, so a list of size 1 holds
     * only the sentinel.
     */
    private List<String> mImagePathList;
    private CustomLoadingDialog loadingDialog;
    /**
     * arg1 is matched against the tag given when each request was queued: 1 for send_goods and 2
     * for the upload token. A what of -1 reports a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both getQiniuNetworkData and getSureDeliverNetworkData open this progress dialog, so
            // every reply closes it first, whatever the outcome.
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    Type type;
                    switch (msg.arg1) {
                        case 1:
                            type = new TypeToken<Result>() {
                            }.getType();
                            Result res;
                            try {
                                res = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // For the delivery reply, success is result 1, whereas the token reply
                            // below counts result 0 as success.
                            if (res != null && res.getResult() == 1) {
                                // Only now are the captured photos and compressed copies no longer
                                // needed; a failed request keeps them for another submit.
                                ImageTools.deleteAllPhoto(F.imagesFolder);
                                showToast("确认发货成功");
                                Intent in = new Intent();
                                // The caller receives "7" under "result" together with RESULT_OK.
                                in.putExtra("result", "7");
                                setResult(RESULT_OK, in);
                                finish();
                            } else {
                                showToast("确认发货失败");
                            }

                            break;
                        case 2:
                            type = new TypeToken<QiniuResult>() {
                            }.getType();
                            QiniuResult tokenRes;
                            try {
                                tokenRes = gson.fromJson(jsonStr, type);
                            } catch (JsonSyntaxException e) {
                                showToast("数据错误");
                                return;
                            }
                            // Only a token reply with result 0 goes on to the uploads; any other
                            // value stops here without a message.
                            if (tokenRes != null && tokenRes.getResult() == 0) {
                                uploadImage(tokenRes.getInfo());
                            }
                    }
                    break;
                case -1:
                    showToast("请求失败,请检查网络");
                    break;
            }
        }
    };

    @Override
    public void initWidget() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the key is missing, the result is the literal "goods_id", not the field's empty
            // default.
            goods_id = bundle.getString("goods_id", "goods_id");
        }
        // The layout must be set before initView, because each findViewById there looks up views
        // in it.
        setContentView(R.layout.layout_sure_deliver_goods);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("发货");
        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rgDeliveryType = (RadioGroup) findViewById(R.id.sure_deliver_goods_rg_tab);
        rgDeliveryType.setOnCheckedChangeListener(this);
        llLand = findViewById(R.id.sure_deliver_goods_ll_land);
        llAir = findViewById(R.id.sure_deliver_goods_ll_air);
        etLandExpressNo = (EditText) findViewById(R.id.sure_deliver_goods_et_land_express_no);
        etLandExpressName = (EditText) findViewById(R.id.sure_deliver_goods_et_land_express_name);
        etLandExpressInvoiceTel = (EditText) findViewById(R.id.sure_deliver_goods_et_land_express_invoice_tel);
        etAirNo = (EditText) findViewById(R.id.sure_deliver_goods_et_air_no);
        etAirName = (EditText) findViewById(R.id.sure_deliver_goods_et_air_name);
        etAirExpressNo = (EditText) findViewById(R.id.sure_deliver_goods_et_air_express_no);
        etAirExpressName = (EditText) findViewById(R.id.sure_deliver_goods_et_air_express_name);
        etAirExpressInvoiceTel = (EditText) findViewById(R.id.sure_deliver_goods_et_air_express_invoice_tel);
        mGvPhoto = (NoScrollGridView) findViewById(R.id.sure_deliver_goods_gv_photo);
        mImagePathList = new ArrayList<>();
        // Starts with only the add tile, so the grid first shows a single "add" cell.
        mImagePathList.add("image_add_url");
        mSelectPhotoAdapter = new SelectPhotoAdapter(this, mImagePathList);
        mGvPhoto.setAdapter(mSelectPhotoAdapter);
        mGvPhoto.setFocusable(false);
        mSelectPhotoAdapter.setOnSelectPhotoListener(this);

        tvSureDeliver = (TextView) findViewById(R.id.tv_deliver_goods);
        tvSureDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the group for the current mode is read. After a switch from air to land,
                // old hkCompany and hkNum values stay in the fields, but they are sent only when
                // shippingType is 2.
                if (shippingType == 1) {
                    expressName = etLandExpressName.getText().toString();
                    expressNo = etLandExpressNo.getText().toString();
                    expressInvoiceTel = etLandExpressInvoiceTel.getText().toString();
                } else if (shippingType == 2) {
                    expressName = etAirExpressName.getText().toString();
                    expressNo = etAirExpressNo.getText().toString();
                    expressInvoiceTel = etAirExpressInvoiceTel.getText().toString();
                    hkCompany = etAirName.getText().toString();
                    hkNum = etAirNo.getText().toString();
                }
                if (TextUtils.isEmpty(expressName)) {
                    showToast("请编辑承运人");
                    return;
                }
                if (TextUtils.isEmpty(expressNo)) {
                    showToast("请编辑货运单号");
                    return;
                }
                if (TextUtils.isEmpty(expressInvoiceTel)) {
                    showToast("请编辑物流电话");
                    return;
                }
                // Size 1 means only the add sentinel is left, so no real photo is attached; this
                // also ensures uploadAsyn has at least one file to compress.
                if (mImagePathList.size() == 1) {
                    showToast("请至少上传一张照片");
                    return;
                }
                if (shippingType == 2) {
                    if (TextUtils.isEmpty(hkCompany)) {
                        showToast("请编辑航空公司");
                        return;
                    }
                    if (TextUtils.isEmpty(hkNum)) {
                        showToast("请编辑航班编号");
                        return;
                    }
                }
                uploadAsyn();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the newly checked radio button; ids other than the two handled leave the
        // mode unchanged.
        switch (i) {
            case R.id.sure_deliver_goods_rb_land:
                llLand.setVisibility(View.VISIBLE);
                llAir.setVisibility(View.GONE);
                shippingType = 1;
                break;
            case R.id.sure_deliver_goods_rb_air:
                llLand.setVisibility(View.GONE);
                llAir.setVisibility(View.VISIBLE);
                shippingType = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    private void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        // Widens the menu dialog to the full display width and pins it to the bottom of the
        // screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void takePicture() {
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Timestamp-named file inside F.imagesFolder; the whole folder is
                            // cleared only after a successful delivery reply.
                            File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
                            mCapturePhotoPath = photoFile.getAbsolutePath();
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The authority string must match a FileProvider declared for this
                            // app, otherwise getUriForFile throws IllegalArgumentException.
                            Uri photoOutputUri = FileProvider.getUriForFile(SureDeliverGoodsActivity.this,
                                    getPackageName() + ".fileProvider", photoFile);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                            // Request code 1 routes the camera result to addCapturePhoto in
                            // onActivityResult.
                            startActivityForResult(openCameraIntent, 1);
                        } else {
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
                            Intent intent = new Intent(SureDeliverGoodsActivity.this, PhotoSelectActivity.class);
                            // The picker may return up to 6 paths, but addSelectPhoto still caps
                            // the merged list at 6 entries.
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
        // Cancelled or failed results are ignored, so an aborted camera shot never adds
        // mCapturePhotoPath to the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    addCapturePhoto();
                    break;
                case 2:
                    addSelectPhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void addCapturePhoto() {
        // The sentinel is removed before the new photo is appended and then put back, which keeps
        // the add tile last. Example: 5 photos plus sentinel give 6 entries; after removal there
        // are 5, the new photo makes 6, and no sentinel returns, so the add tile disappears.
        if (mImagePathList.contains("image_add_url")) {
            mImagePathList.remove("image_add_url");
        }
        mImagePathList.add(mCapturePhotoPath);
        if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 获取从相册返回的图片地址列表
     */
    private void addSelectPhoto(Intent intent) {
        // Only code 100 from the picker is processed; any other code leaves the list untouched.
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            if (mImagePathList.contains("image_add_url")) {
                mImagePathList.remove("image_add_url");
            }
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            boolean hasUpdate = false;
            // Duplicates are skipped and the loop stops at 6 entries. Example: with 4 photos,
            // choosing 3 new ones adds two (size 6), then the third shows the limit toast and the
            // loop ends.
            for (String path : paths) {
                if (mImagePathList.contains(path)) {
                    continue;
                }
                if (mImagePathList.size() == 6) {
                    showToast("最多可添加6张图片");
                    break;
                }
                mImagePathList.add(path);
                hasUpdate = true;
            }
            if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
                mImagePathList.add("image_add_url");
            }
            // If nothing new was added, the sentinel was removed and appended again, leaving the
            // list as before, so the refresh can be skipped.
            if (hasUpdate) {
                mSelectPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectPhotoDelete(int position) {
        // position is the adapter index of the removed tile. Deleting from a full list of 6 photos
        // brings the add sentinel back.
        mImagePathList.remove(position);
        if (mImagePathList.size() < 6 && !mImagePathList.contains("image_add_url")) {
            mImagePathList.add("image_add_url");
        }
        mSelectPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Works on a copy so that removing the sentinel does not change the grid's list;
     * remove(Object) drops its single occurrence.
     */
    public void uploadAsyn() {
        // Start each submission with fresh compressed files and upload keys
        mTempImagePathList.clear();
        mUploadKeys.clear();
        List<String> images = new ArrayList<>();
        images.addAll(mImagePathList);
        images.remove("image_add_url");
        // Precondition: at least one real photo, which the submit checks guarantee, because
        // compressPhoto reads photos[0] without checking.
        String[] imgArray = new String[images.size()];
        images.toArray(imgArray);
        compressPhoto(0, imgArray);
    }

    /**
     * Compresses one photo at a time and recurses on success. This keeps mTempImagePathList in the
     * same order as the photos. The loading dialog opens at pos 0 and closes after the last file or
     * on a failure.
     */
    private void compressPhoto(final int pos, final String... photos) {
        // Only the first step opens the dialog; the recursive calls reuse it.
        if (pos == 0) {
            showLoadingDialog();
        }
        // Compression runs on an IO thread and results are delivered on the main thread, so the
        // list updates and dialog calls happen there.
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
                        // After the last photo the dialog closes and the token request starts. On
                        // an error the chain stops, and the partial mTempImagePathList stays until
                        // the next uploadAsyn clears it.
                        if (pos == photos.length - 1) {
                            dismissLoadingDialog();
                            getQiniuNetworkData();
                        } else {
                            compressPhoto(pos + 1, photos);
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
     * Starts all uploads at once with the token from the handler. Each completion runs
     * independently, and only the one that brings the key count up to the file count sends the
     * delivery request.
     */
    private void uploadImage(final String token) {
        UploadManager uploadManager = new UploadManager();
        for (String filePath : mTempImagePathList) {
            final String key = null;
            uploadManager.put(filePath, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                // The key stored for the file is read from the upload's JSON
                                // response, not from the null key passed in.
                                QiNiuUploadResp resp = F.fromJson(response.toString(), QiNiuUploadResp.class);
                                L.d("ServerApi", "key:" + resp.getKey());
                                mUploadKeys.add(resp.getKey());
                                // Fires once, when every compressed file has a key. A failed
                                // upload adds no key, so the counts never match and the delivery
                                // request is not sent; the user is told below.
                                if (mUploadKeys.size() == mTempImagePathList.size()) {
                                    getSureDeliverNetworkData();
                                }
                            } else {
                                showToast("图片上传失败");
                            }
                        }
                    }, new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {
                            L.d("progress", "progress:" + percent);
                        }
                    }, null)
            );
        }
    }

    private void showLoadingDialog() {
        // A new dialog is created on every call; dismissLoadingDialog closes the most recent one
        // only if it is still showing.
        loadingDialog = new CustomLoadingDialog(this);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void getQiniuNetworkData() {
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);
        String url = Contant.IP + Contant.QINIU_SUFFIX + "act=upload&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 2);
        // Volley gives a 15 s initial timeout, 2 retries and a backoff multiplier of 2, so the
        // timeout grows 15000 → 45000 → 135000 ms across attempts.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * URL-encodes a user-entered query value.
     */
    private static String encode(String value) {
        // A null value comes back as null and would appear as the text "null" in the URL; the
        // submit checks keep the required fields non-empty.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so returning the raw value here
            // is only a formal fallback.
            return value;
        }
    }

    private void getSureDeliverNetworkData() {
        DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);
        // Only the user-entered values are URL-encoded; shippingType, goods_id and the uid are
        // inserted as they are.
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=send_goods" +
                "&shipping_type=" + shippingType +
                "&goods_id=" + goods_id +
                "&user_id=" + myPreferences.getUid() +
                "&invoice_no=" + encode(expressNo) +
                "&shipping_name=" + encode(expressName) +
                "&invoice_tel=" + encode(expressInvoiceTel);

        // The air-only parameters are added only in air mode, and their values were already
        // checked non-empty on submit.
        if (shippingType == 2) {
            url += "&hk_company=" + encode(hkCompany);
            url += "&hk_number=" + encode(hkNum);
        }
        // The first key goes under img and later ones under img2, img3 and so on, each prefixed
        // with Contant.IP plus "files/". Example: 3 keys give &img=…, &img2=…, &img3=….
        for (int i = 0; i < mUploadKeys.size(); i++) {
            if (i == 0) {
                url += "&img=" + Contant.IP + "files/" + mUploadKeys.get(i);
            } else {
                url += "&img" + (i + 1) + "=" + Contant.IP + "files/" + mUploadKeys.get(i);
            }
        }
        LogUtil.i("TAG", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

}
