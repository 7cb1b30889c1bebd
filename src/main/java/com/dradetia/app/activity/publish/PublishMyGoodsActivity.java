/*
 * Runs the screen where a user publishes a new goods listing or edits an existing one. initWidget
 * reads the launch extras and builds the form, then asks the server whether this user may publish;
 * that reply sets isauthSubmit, which gates the submit button. On submit, checkBeforeSubmit
 * validates the fields for the chosen listing type and compressPhoto compresses the local photos
 * one at a time. getQiniuNetworkData then fetches an upload token, uploadImage pushes every file
 * to Qiniu storage, and once all keys are back the add or edit request is sent. Every server reply
 * arrives through the shared handler, which tells the requests apart by msg.arg1. The form
 * snapshot fields and the lists mPhotosList, mTempImagePathList, mUploadKeys and mPhotoPathList
 * carry state between these asynchronous steps.
 */
package com.dradetia.app.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.personalcenter.AboutUsActivity;
import com.dradetia.app.adapter.PublishPhotoSelectAdapter;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.dialogs.CustomLoadingDialog;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.dialogs.UploadVideoDialog;
import com.dradetia.app.model.GetAuthResult;
import com.dradetia.app.model.GoodDetailsItem;
import com.dradetia.app.model.GoodDetailsResult;
import com.dradetia.app.model.QiNiuUploadResp;
import com.dradetia.app.model.QiniuResult;
import com.dradetia.app.model.Result;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageTools;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.Mp4Utils;
import com.dradetia.app.utils.compressor.Compressor;
import com.dradetia.app.view.HorizontalListView;
import com.dradetia.app.view.RadioGroup;
import com.google.gson.Gson;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发布宝贝页面
 */
public class PublishMyGoodsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PublishPhotoSelectAdapter.OnPublishPhotoActionListener, UploadMenuDialog.OnUploadMenuSelectListener, UploadVideoDialog.OnUploadVideoSelectListener {
    /**
     * Log tag for the add and edit request URLs; the other requests log under the literal "TAG"
     * instead.
     */
    private static final String TAG = PublishMyGoodsActivity.class.getName();

    private ImageView ivBack;
    private TextView tvTitle;

    private HorizontalListView mHlvPhotos;
    private ImageView mImgPhoto, mHlvVideo;
    private View mLlPhoto, mRlVideo1, mRlVideo2, mLlVideo;
    private EditText mEtTitle, mEtDesc, mEtName, mEtBrand, mEtWeight, mEtManufacturer, mEtManufacturerAddress, mEtStore, mEtPrice, mEtContact, mEtPhone, mEtWechat, mEtQQ, mEtAddress;
    private View mLlType;
    private RadioGroup mRgType;
    private View mLlPets, mLlArticle, mLlMedical;
    private TextView mTvVariety, mTvSex, mTvAge, mTvVaccine, mTvApplicable, mTvCity;
    private Button mBtnSubmit;
    private PublishPhotoSelectAdapter mPhotoAdapter;
    /**
     * Backing list of the photo strip. It holds local file paths or http URLs of existing images,
     * followed by the sentinel "image_add_url". Every add and delete path removes the sentinel and
     * re-appends it only while there are fewer than getMaxPhotoNum() entries, so it always sits
     * last and is absent once six photos are present.
     */
    private List<String> mPhotosList;
    /**
     * Set in takePicture just before the camera is launched and read back in addCapturePhoto when
     * request code 1 returns, so the camera writes straight to this file.
     */
    private String mCapturePhotoPath;
    /**
     * Stays false until the get_auth reply grants publishing; onClick checks it before any
     * validation runs.
     */
    private boolean isauthSubmit;
    /**
     * Taken from the "is_edit" extra. When true, initView loads the existing listing, and submit
     * sends edit_goods instead of add_goods.
     */
    private boolean isEdit;
    /**
     * Listing type 0 to 3. It decides which type panel is shown and which type-specific fields
     * checkBeforeSubmit requires; onCheckedChanged keeps it in step with the radio group.
     */
    private int publishType;
    /**
     * Sent as goods_id with the goods_detail and edit_goods requests; replaced by the "goods_id"
     * extra when a bundle is present.
     */
    private String goodsId = "";
    /**
     * Sent as catgory_id with both add and edit requests; always assigned together with
     * publishType.
     */
    private String categoryId;
    /**
     * Passed to the variety, sex and age pickers. It is only assigned for the dog and cat types.
     */
    private int cuteType;
    /**
     * Files to upload, in order: the compressed photos, then the local video path if one was
     * chosen. uploadImage uploads exactly this list, and its size tells it when all uploads have
     * finished.
     */
    protected List<String> mTempImagePathList = new ArrayList<>();
    /**
     * Collects one key per finished upload; it serves only as a completion counter against
     * mTempImagePathList.
     */
    protected List<String> mUploadKeys = new ArrayList<>();
    /**
     * Snapshot of the form. Text fields are copied in checkBeforeSubmit, picker values arrive in
     * onActivityResult, and in edit mode initData fills both.
     */
    private String mTitle, mDesc, mVarietyId, mVariety, mSex, mAge, mVaccine, mCity, mCityId, mContact, mPhone, mWechat, mQQ, mAddress, mName, mBrand, mWeight, mManufacturer, mManufacturerAddress, mApplicable, mStore, mPrice;
    /**
     * Remote video value sent as the video parameter. In edit mode it comes from the loaded
     * listing; after a new video is uploaded it is overwritten with that upload's URL.
     */
    private String mVideoPath = "";
    /**
     * Local path of a newly recorded or picked video. Non-empty means the video must be uploaded
     * as the last entry of mTempImagePathList.
     */
    private String mVideoFilePath;

    /**
     * Spinner shown during photo compression only; the token and upload stage uses the DialogUtils
     * progress dialog instead.
     */
    private CustomLoadingDialog loadingDialog;
    /**
     * Final ordered image URLs. Kept http URLs from an edited listing come first, then uploadImage
     * appends one URL per uploaded key.
     */
    private List<String> mPhotoPathList;
    /**
     * Request codes handed to the network helper and returned in msg.arg1, so the handler can tell
     * the replies apart; the upload-token request uses the literal 1008 instead.
     */
    private final int REQUEST_NETWORK_EDIT_PUBLISH_GOODS_CODE = 0;
    private final int REQUEST_NETWORK_PUBLISH_GOODS_CODE = 1;
    private final int REQUEST_NETWORK_GOOD_DETAILS_CODE = 2;
    private final int REQUEST_NETWORK_BEFORE_PUBLISH_GOODS_CODE = 3;
    /**
     * Notice row about the publishing limit, made visible when the get_auth reply denies
     * publishing.
     */
    private LinearLayout mLlAuth_notice;
    private TextView mTvNotice;

    @Override
    public void initWidget() {
        // Extras must be read before initView, because initView branches on isEdit and
        // publishType.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            publishType = bundle.getInt("publish_type", 0);
            goodsId = bundle.getString("goods_id", "goodsId");
            isEdit = bundle.getBoolean("is_edit", false);
        }
        // The layout must be inflated before initView looks up views, and initView must run before
        // setListener, which uses mEtPrice, mRgType and mPhotoAdapter.
        setContentView(R.layout.layout_publish_my_goods);
        initView();
        setListener();
    }

    /**
     * Finds and sizes the views, sets up the clickable notice and the photo strip, applies
     * publishType to the type selector, and starts the detail request (edit only) and the
     * permission request.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("发布宝贝");

        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishMyGoodsActivity.this.finish();
            }
        });
        mBtnSubmit = (Button) findViewById(R.id.publish_my_goods_btn_submit);
        mLlAuth_notice = (LinearLayout) findViewById(R.id.auth_notice);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        // Characters 43 to 46 of this notice (the end offset is exclusive) become a link handled
        // by MyClickText, which opens AboutUsActivity; editing the text means moving these
        // offsets.
        SpannableString str = new SpannableString("温馨提示：为共建真实可信的服务平台，从5月起所有用户只可免费发布2条信息，若增加信息请联系客服。发布信息时请遵守国家法律法规！");
        str.setSpan(new MyClickText(this), 43, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNotice.setText(str);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // hides the pressed-state background.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
        mTvNotice.setHighlightColor(Color.TRANSPARENT);
        // 照片组件
        int photoWidth = (int) ((F.mDisplayWidth - getResources().getDimensionPixelSize(R.dimen.x70)) / 4.0);
        LinearLayout.LayoutParams photoParams;
        // Each photo and video cell is a square of photoWidth: the display width minus the x70
        // dimension, divided by four and truncated. For example, 1080 px with x70 at 70 px gives
        // (1080 - 70) / 4 = 252.5, so 252 px.
        photoParams = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        mPhotosList = new ArrayList<>();
        // The strip starts with only the add sentinel; checkBeforeSubmit treats a size of 1 as "no
        // photo chosen".
        mPhotosList.add("image_add_url");
        mHlvPhotos = (HorizontalListView) findViewById(R.id.publish_my_goods_hlv_photos);
        // The strip is exactly one cell high.
        mHlvPhotos.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, photoWidth));
        mPhotoAdapter = new PublishPhotoSelectAdapter(this, mPhotosList);
        mHlvPhotos.setAdapter(mPhotoAdapter);
        mHlvPhotos.setFocusable(false);
        mLlPhoto = findViewById(R.id.publish_my_goods_ll_photo);
        mImgPhoto = (ImageView) findViewById(R.id.publish_my_goods_img_photo);
        mImgPhoto.setLayoutParams(photoParams);
        //视频组建
        mHlvVideo = (ImageView) findViewById(R.id.publish_my_goods_hlv_video);
        mRlVideo1 = findViewById(R.id.publish_my_goods_rl_video_1);
        // The video preview uses the same square size as the photo cells.
        mRlVideo1.setLayoutParams(new RelativeLayout.LayoutParams(photoWidth, photoWidth));
        mLlVideo = findViewById(R.id.publish_my_goods_ll_video);
        mRlVideo2 = findViewById(R.id.publish_my_goods_rl_video_2);
        mRlVideo2.setLayoutParams(photoParams);
        // 输入组件
        mEtTitle = (EditText) findViewById(R.id.publish_my_goods_et_title);
        mEtDesc = (EditText) findViewById(R.id.publish_my_goods_et_desc);

        // 类型组件
        mLlType = findViewById(R.id.publish_my_goods_ll_type);
        mRgType = (RadioGroup) findViewById(R.id.publish_my_goods_rg_type);
        mLlPets = findViewById(R.id.publish_my_goods_ll_pets);
        mLlArticle = findViewById(R.id.publish_my_goods_ll_article);
        mLlMedical = findViewById(R.id.publish_my_goods_ll_medical);

        mTvVariety = (TextView) findViewById(R.id.publish_my_goods_tv_variety);
        mTvSex = (TextView) findViewById(R.id.publish_my_goods_tv_sex);
        mTvAge = (TextView) findViewById(R.id.publish_my_goods_tv_age);
        mTvVaccine = (TextView) findViewById(R.id.publish_my_goods_tv_vaccine);

        mEtName = (EditText) findViewById(R.id.publish_my_goods_et_name);
        mEtBrand = (EditText) findViewById(R.id.publish_my_goods_et_brand);
        mEtWeight = (EditText) findViewById(R.id.publish_my_goods_et_weight);
        mEtManufacturer = (EditText) findViewById(R.id.publish_my_goods_et_manufacturer);
        mEtManufacturerAddress = (EditText) findViewById(R.id.publish_my_goods_et_manufacturer_address);
        mTvApplicable = (TextView) findViewById(R.id.publish_my_goods_tv_applicable);
        mEtStore = (EditText) findViewById(R.id.publish_my_goods_et_store);

        mEtPrice = (EditText) findViewById(R.id.publish_my_goods_et_price);
        mTvCity = (TextView) findViewById(R.id.publish_my_goods_tv_city);
        mEtContact = (EditText) findViewById(R.id.publish_my_goods_et_contact);
        mEtPhone = (EditText) findViewById(R.id.publish_my_goods_et_phone);
        mEtWechat = (EditText) findViewById(R.id.publish_my_goods_et_wechat);
        mEtQQ = (EditText) findViewById(R.id.publish_my_goods_et_qq);
        mEtAddress = (EditText) findViewById(R.id.publish_my_goods_et_address);
        // In edit mode the listing type is hidden because it cannot change. The detail reply
        // arrives later through the handler and fills the form via initData.
        if (isEdit) {
            tvTitle.setText("编辑宝贝");
            mBtnSubmit.setText("确认");
            mLlType.setVisibility(View.GONE);
            //网络获取数据
            getGoodsDetailNetworkData();
        }

        // Mirrors onCheckedChanged's mapping. The explicit call is needed because setListener has
        // not registered the group's listener yet. A publishType outside 0 to 3 leaves every type
        // panel hidden and categoryId null.
        if (publishType == 0) {
            mRgType.check(R.id.publish_my_goods_rb_dog);
            onCheckedChanged(mRgType, R.id.publish_my_goods_rb_dog);
            cuteType = 0;
            categoryId = "7";
        } else if (publishType == 1) {
            mRgType.check(R.id.publish_my_goods_rb_cat);
            onCheckedChanged(mRgType, R.id.publish_my_goods_rb_cat);
            cuteType = 1;
            categoryId = "77";
        } else if (publishType == 2) {
            mRgType.check(R.id.publish_my_goods_rb_article);
            onCheckedChanged(mRgType, R.id.publish_my_goods_rb_article);
            categoryId = "82";
        } else if (publishType == 3) {
            mRgType.check(R.id.publish_my_goods_rb_medical);
            onCheckedChanged(mRgType, R.id.publish_my_goods_rb_medical);
            categoryId = "6";
        }
        //网络获取数据
        getBeforePublishGoodsDetailNetworkData();
    }

    /**
     * Wires touch, filter and click listeners onto views that initView has already found, so it
     * must run after initView.
     */
    private void setListener() {
        int[] etResIds = {R.id.publish_my_goods_et_title, R.id.publish_my_goods_et_desc, R.id.publish_my_goods_et_name, R.id.publish_my_goods_et_brand, R.id.publish_my_goods_et_weight, R.id.publish_my_goods_et_manufacturer, R.id.publish_my_goods_et_manufacturer_address, R.id.publish_my_goods_et_store, R.id.publish_my_goods_et_price, R.id.publish_my_goods_et_contact, R.id.publish_my_goods_et_phone, R.id.publish_my_goods_et_wechat, R.id.publish_my_goods_et_qq, R.id.publish_my_goods_et_address,};
        // Each text field turns focusable on its first touch. Returning false lets the EditText
        // still handle the touch, so the tap also places the cursor.
        for (int etId : etResIds) {
            findViewById(etId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });

        }
        // Price filter. Returning null accepts the typed text unchanged, and returning "" rejects
        // it.
        mEtPrice.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = null;
                // A lone "." typed into an empty field becomes "0.".
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                // Once the text already has a dot followed by two characters (the substring from
                // the dot has length 3, as in "12.34"), every further insertion is rejected,
                // wherever the cursor is.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3) {
                        return "";
                    }
                }
                return s;
            }
        }});
        // These clicks are all dispatched through onClick below.
        int[] resIds = {R.id.publish_my_goods_hlv_video,
                R.id.publish_my_goods_img_video, R.id.publish_my_goods_ll_variety, R.id.publish_my_goods_ll_sex, R.id.publish_my_goods_ll_age, R.id.publish_my_goods_ll_vaccine, R.id.publish_my_goods_ll_applicable, R.id.publish_my_goods_ll_city, R.id.publish_my_goods_btn_submit};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The radio group is registered only now, after initView has already applied the initial
        // type by hand.
        mRgType.setOnCheckedChangeListener(this);
        // The adapter reports add and delete taps back through onAddPhoto and onDeletePhoto.
        mPhotoAdapter.setOnPublishPhotoActionListener(this);
    }

    @Override
    public void onClick(View view) {
        // The picker screens return through onActivityResult under the request codes used here:
        // 2001 variety, 2002 sex, 2003 vaccine, 2004 age, 2005 city and 2008 applicable target.
        switch (view.getId()) {


            case R.id.publish_my_goods_btn_submit:
                // isauthSubmit is set only by a successful get_auth reply, so a tap before that
                // reply arrives is refused.
                if (isauthSubmit) {
                    checkBeforeSubmit();
                } else {
                    showToast("您没有发布权限，请联系客服");
                }
                break;
            case R.id.publish_my_goods_hlv_video:
                showUploadVideoDialog();
                break;
            case R.id.publish_my_goods_img_video:
                showUploadVideoDialog();
                break;
            case R.id.publish_my_goods_ll_variety:
                // The variety picker returns both an id and a display name; the id is what gets
                // sent as pz.
                Intent intentVariety = new Intent(this, SelectCuteTypeActivity.class);
                intentVariety.putExtra("cute_type", cuteType);
                // Sex and age share SelectCuteSexActivity; the "type" extra selects which list it
                // shows.
                startActivityForResult(intentVariety, 2001);
                break;
            case R.id.publish_my_goods_ll_sex:
                Intent intentSex = new Intent(this, SelectCuteSexActivity.class);
                intentSex.putExtra("type", "sex");
                intentSex.putExtra("cute_type", cuteType);
                startActivityForResult(intentSex, 2002);
                break;
            case R.id.publish_my_goods_ll_age:
                Intent intentAge = new Intent(this, SelectCuteSexActivity.class);
                intentAge.putExtra("type", "age");
                intentAge.putExtra("cute_type", cuteType);
                startActivityForResult(intentAge, 2004);
                break;
            case R.id.publish_my_goods_ll_vaccine:
                // The vaccine picker receives no cuteType.
                Intent intentVaccine = new Intent(this, SelectTheVaciiceActivity.class);
                startActivityForResult(intentVaccine, 2003);
                break;
            case R.id.publish_my_goods_ll_applicable:
                Intent intentApplicable = new Intent(this, SelectCuteSexActivity.class);
                intentApplicable.putExtra("type", "applicable");
                startActivityForResult(intentApplicable, 2008);
                break;
            case R.id.publish_my_goods_ll_city:
                Intent intentCity = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intentCity, 2005);
                break;
            default:
                break;
        }
    }

    /**
     * Hides all three type panels, then shows the panel for the checked button and sets
     * publishType and categoryId together. cuteType changes only for dog and cat, so the article
     * and medical types keep the last pet value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mLlPets.setVisibility(View.GONE);
        mLlArticle.setVisibility(View.GONE);
        mLlMedical.setVisibility(View.GONE);

        switch (checkedId) {
            case R.id.publish_my_goods_rb_dog:
                mLlPets.setVisibility(View.VISIBLE);
                cuteType = 0;
                publishType = 0;
                categoryId = "7";
                break;
            case R.id.publish_my_goods_rb_cat:
                mLlPets.setVisibility(View.VISIBLE);
                cuteType = 1;
                publishType = 1;
                categoryId = "77";
                break;
            case R.id.publish_my_goods_rb_article:
                mLlArticle.setVisibility(View.VISIBLE);
                publishType = 2;
                categoryId = "82";
                break;
            case R.id.publish_my_goods_rb_medical:
                mLlMedical.setVisibility(View.VISIBLE);
                publishType = 3;
                categoryId = "6";
                break;
            default:
                break;
        }
    }

    /**
     * Copies the form into fields and checks the rules in a fixed order, stopping at the first
     * failure with a toast. If every rule passes, it picks an upload path: a direct edit request,
     * a video-only upload, or photo compression followed by upload.
     */
    private void checkBeforeSubmit() {
        mTitle = mEtTitle.getText().toString();
        mDesc = mEtDesc.getText().toString();
        mName = mEtName.getText().toString();
        mBrand = mEtBrand.getText().toString();
        mWeight = mEtWeight.getText().toString();
        mManufacturer = mEtManufacturer.getText().toString();
        mManufacturerAddress = mEtManufacturerAddress.getText().toString();
        mStore = mEtStore.getText().toString();
        mPrice = mEtPrice.getText().toString();
        mContact = mEtContact.getText().toString();
        mPhone = mEtPhone.getText().toString();
        mWechat = mEtWechat.getText().toString();
        mQQ = mEtQQ.getText().toString();
        mAddress = mEtAddress.getText().toString();
        // Lengths are counted with String.length(). The title must be 15 to 30 characters, so a
        // 14-character title is refused and a 30-character one passes; the description must be 8
        // to 300 characters.
        if (TextUtils.isEmpty(mTitle)) {
            showToast("请输入宝贝标题");
        } else if (mTitle.length()<15) {
            showToast("请至少输入15个字标题");
        }else if (mTitle.length()>30) {
            showToast("标题不要超过30个字数哦");
        } else if (TextUtils.isEmpty(mDesc)) {
            showToast("请输入详情描述");
        } else if (mDesc.length()<8) {
            showToast("请至少输入8个字描述");
        }else if (mDesc.length()>300) {
            showToast("描述不要超过300个字哦");
        } else {
            // Type-specific required fields: pet types need the four picker values, articles need
            // the product fields and target, medical needs the store name. Each failure returns at
            // once.
            if (publishType == 0 || publishType == 1) {
                if (TextUtils.isEmpty(mVariety)) {
                    showToast("请选择品种");
                    return;
                }
                if (TextUtils.isEmpty(mSex)) {
                    showToast("请选择性别");
                    return;
                }
                if (TextUtils.isEmpty(mAge)) {
                    showToast("请选择年龄");
                    return;
                }
                if (TextUtils.isEmpty(mVaccine)) {
                    showToast("请选择疫苗");
                    return;
                }
            } else if (publishType == 2) {
                if (TextUtils.isEmpty(mName)) {
                    showToast("请选择品名");
                    return;
                }
                if (TextUtils.isEmpty(mBrand)) {
                    showToast("请选择品牌");
                    return;
                }
                if (TextUtils.isEmpty(mWeight)) {
                    showToast("请选择重量");
                    return;
                }
                if (TextUtils.isEmpty(mManufacturer)) {
                    showToast("请输入生产厂家名称");
                    return;
                }
                if (TextUtils.isEmpty(mManufacturerAddress)) {
                    showToast("请输入生产厂家地址");
                    return;
                }
                if (TextUtils.isEmpty(mApplicable)) {
                    showToast("请选择适用对象");
                    return;
                }
            } else if (publishType == 3) {
                if (TextUtils.isEmpty(mStore)) {
                    showToast("请输入店铺名称");
                    return;
                }
            }
            // The shared checks follow the type checks, in this order: price, city, contact,
            // phone, WeChat, QQ, address, photos.
            if (TextUtils.isEmpty(mPrice)) {
                showToast("请输入价格");
            } else if (Double.parseDouble(mPrice) < 1000) {
                showToast("价格必须要在1000元以上");
            } else if (TextUtils.isEmpty(mCity)) {
                showToast("请选择城市");
            } else if (TextUtils.isEmpty(mContact)) {
                showToast("请输入联系人");
            } else if (TextUtils.isEmpty(mPhone)) {
                showToast("请输入电话");
            } else if (TextUtils.isEmpty(mWechat)) {
                showToast("请输入微信");
            } else if (TextUtils.isEmpty(mQQ)) {
                showToast("请输入QQ");
            } else if (TextUtils.isEmpty(mAddress)) {
                showToast("请输入详细地址");
            } else if (mPhotosList.size() == 1) {
                showToast("请至少上传一张图片");
            } else {
                // Six slots matching img_1 to img_6; unused slots are sent as empty values.
                String[] imgFiles = {"", "", "", "", "", ""};
                List<String> paths = new ArrayList<>();
                // A fresh list for every submit. In edit mode the kept remote URLs go in first,
                // and uploadImage appends the new uploads after them, which fixes the final image
                // order.
                mPhotoPathList = new ArrayList<>();
                mTempImagePathList.clear();
                mUploadKeys.clear();
                // Edit mode separates already-hosted images (any entry containing "http") from new
                // local paths. The sentinel contains no "http", so it lands in paths and is
                // removed next.
                if (isEdit) {
                    for (String path : mPhotosList) {
                        if (path.contains("http")) {
                            mPhotoPathList.add(path);
                        } else {
                            paths.add(path);
                        }
                    }
                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }
                    // Nothing new to upload, so the edit request goes out straight away. For
                    // example, three kept URLs fill imgFiles[0] to imgFiles[2], the other three
                    // slots stay empty, and mVideoPath keeps the remote video loaded by initData.
                    if (paths.size() == 0 && TextUtils.isEmpty(mVideoFilePath)) {
                        for (int i = 0; i < mPhotoPathList.size(); i++) {
                            imgFiles[i] = mPhotoPathList.get(i);
                        }
                            getEditPublishGoodsNetworkData(mCityId, mTitle, mDesc, mPrice, mVarietyId, mSex, mVaccine, mAge, mAddress, mPhone, mContact, mQQ, mWechat, mName,
                                    mBrand, mWeight, mManufacturer, mManufacturerAddress, mApplicable, mStore, imgFiles[0], imgFiles[1], imgFiles[2], imgFiles[3], imgFiles[4], imgFiles[5], mVideoPath);
                    } else if (paths.size() == 0) { // 只换了视频
                        // Only a new video is uploaded. Its URL is the last entry uploadImage
                        // appends, so it becomes mVideoPath while the kept URLs stay as images.
                        mTempImagePathList.add(mVideoFilePath);
                        getQiniuNetworkData();
                    } else {
                        // New local photos are compressed first; compressPhoto appends the video
                        // (if any) after the last photo and then requests the upload token.
                        String[] pathArray = new String[paths.size()];
                        paths.toArray(pathArray);
                        compressPhoto(0, pathArray);
                    }
                } else {
                    // A new listing holds only local paths. Validation guaranteed at least one
                    // photo, so the array passed to compressPhoto is never empty.
                    paths.addAll(mPhotosList);
                    if (paths.contains("image_add_url")) {
                        paths.remove("image_add_url");
                    }
                    String[] pathArray = new String[paths.size()];
                    paths.toArray(pathArray);
                    compressPhoto(0, pathArray);
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera, gallery or picker leaves every
     * field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 1 is the camera capture started in takePicture, and 2 is the multi-select
                // started in fromGallery.
                case 1:
                    addCapturePhoto();
                    break;
                case 2:
                    addSelectPhoto(data);
                    break;
                // Code 5 is a recorded video from takeVideo. The returned content URI is resolved
                // to a file path through its DATA column.
                case 5:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Cursor c = this.getContentResolver().query(uri,
                                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                            if (c != null && c.moveToFirst()) {
                                mVideoFilePath = c.getString(0);
                                // A thumbnail of the local video replaces the add-video area; a
                                // non-empty mVideoFilePath is what later adds the video to the
                                // upload list.
                                mHlvVideo.setImageBitmap(Mp4Utils.createVideoThumbnail(mVideoFilePath));
                                mLlVideo.setVisibility(View.INVISIBLE);
                                mRlVideo1.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 6:
                    // Code 6 is a video picked from the gallery, resolved to a file path the same
                    // way as code 5.
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.ImageColumns.DATA};

                    Cursor cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        mVideoFilePath = cursor.getString(columnIndex);
                        mHlvVideo.setImageBitmap(Mp4Utils.createVideoThumbnail(mVideoFilePath));
                        mLlVideo.setVisibility(View.INVISIBLE);
                        mRlVideo1.setVisibility(View.VISIBLE);
                        cursor.close();
                    }
                    break;
                // Picker results: each stores the returned "select_item" for display and
                // validation, and for variety and city also the "select_item_id" that is actually
                // sent.
                case 2001:
                    if (data != null) {
                        mVarietyId = data.getStringExtra("select_item_id");
                        mVariety = data.getStringExtra("select_item");
                        mTvVariety.setText(mVariety);
                    }
                    break;
                case 2002:
                    if (data != null) {
                        mSex = data.getStringExtra("select_item");
                        mTvSex.setText(mSex);
                    }
                    break;
                case 2003:
                    if (data != null) {
                        mVaccine = data.getStringExtra("select_item");
                        mTvVaccine.setText(mVaccine);
                    }
                    break;
                case 2004:
                    if (data != null) {
                        mAge = data.getStringExtra("select_item");
                        mTvAge.setText(mAge);
                    }
                    break;
                // mCityId is what goes out as the city parameter; mCity is only shown and checked
                // for emptiness.
                case 2005:
                    if (data != null) {
                        mCityId = data.getStringExtra("select_item_id");
                        mCity = data.getStringExtra("select_item");
                        mTvCity.setText(mCity);
                    }
                    break;
                case 2008:
                    if (data != null) {
                        mApplicable = data.getStringExtra("select_item");
                        mTvApplicable.setText(mApplicable);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the just-captured file and keeps the sentinel last.
     */
    private void addCapturePhoto() {
        if (mPhotosList.contains("image_add_url")) {
            mPhotosList.remove("image_add_url");
        }
        // For example, five photos plus the sentinel become six photos and no sentinel, because
        // the size check below fails at 6.
        mPhotosList.add(mCapturePhotoPath);
        if (mPhotosList.size() < getMaxPhotoNum() && !mPhotosList.contains("image_add_url")) {
            mPhotosList.add("image_add_url");
        }
        mPhotoAdapter.notifyDataSetChanged();
        mLlPhoto.setVisibility(View.GONE);
    }

    /**
     * PhotoSelectActivity reports its result with code 100; any other code leaves the strip
     * untouched.
     */
    private void addSelectPhoto(Intent intent) {
        int code = intent.getIntExtra("select_photo_code", -1);
        if (code == 100) {
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            if (mPhotosList.contains("image_add_url")) {
                mPhotosList.remove("image_add_url");
            }
            // Paths already in the strip are skipped. Adding stops at six entries with a toast:
            // with four photos and three new picks, two are added and the third triggers the
            // toast.
            boolean hasUpdate = false;
            for (String path : paths) {
                if (!mPhotosList.contains(path)) {
                    if (mPhotosList.size() == getMaxPhotoNum()) {
                        showToast("划痕照最多" + getMaxPhotoNum() + "张图片");
                        break;
                    }
                    mPhotosList.add(path);
                    hasUpdate = true;
                }
            }
            // The sentinel is restored whenever there is room, even if nothing was added, so the
            // strip never loses its add button.
            if (mPhotosList.size() < getMaxPhotoNum() && !mPhotosList.contains("image_add_url")) {
                mPhotosList.add("image_add_url");
            }
            // The adapter is refreshed only when a photo was added.
            if (hasUpdate) {
                mPhotoAdapter.notifyDataSetChanged();
            }
            mLlPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddPhoto() {
        showUploadMenuDialog();
    }

    /**
     * Removes the tapped entry, restores the sentinel if there is room, and shows the empty-state
     * photo area again when only the sentinel is left (size 1).
     */
    @Override
    public void onDeletePhoto(int position) {
        mPhotosList.remove(position);
        if (mPhotosList.size() < getMaxPhotoNum() && !mPhotosList.contains("image_add_url")) {
            mPhotosList.add("image_add_url");
        }
        mPhotoAdapter.notifyDataSetChanged();
        mLlPhoto.setVisibility(mPhotosList.size() > 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the add-photo menu full width at the bottom of the screen; the user's choice comes
     * back through takePicture or fromGallery.
     */
    private void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Asks for the camera permission, then captures into a new file under F.imagesFolder. The
     * result is handled under code 1.
     */
    @Override
    public void takePicture() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // The file is named after the current time in milliseconds. The path
                            // is stored before launch, so addCapturePhoto can add it when the
                            // camera returns.
                            File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
                            mCapturePhotoPath = photoFile.getAbsolutePath();
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The authority must match a FileProvider declared with the package
                            // name plus ".fileProvider"; otherwise getUriForFile throws.
                            Uri photoOutputUri = FileProvider.getUriForFile(PublishMyGoodsActivity.this, getPackageName() + ".fileProvider", photoFile);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                            startActivityForResult(openCameraIntent, 1);
                        } else {
                            showToast("您没有授权相机权限，请在设置中打开授权");
                        }
                    }
                });

    }

    /**
     * Asks for storage read permission, then opens the in-app photo picker. The result is handled
     * under code 2 by addSelectPhoto.
     */
    @Override
    public void fromGallery() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(PublishMyGoodsActivity.this, PhotoSelectActivity.class);
                            // The picker may return up to six paths; addSelectPhoto still trims
                            // the list against the photos already present.
                            intent.putExtra("max_number_selectable", getMaxPhotoNum());
                            startActivityForResult(intent, 2);
                        } else {
                            showToast("您没有授权相册权限，请在设置中打开授权");
                        }
                    }
                });

    }

    /**
     * At most six photos, matching the six img_ slots sent to the server.
     */
    private int getMaxPhotoNum() {
        return 6;
    }

    /**
     * Shows the add-video menu full width at the bottom of the screen; the user's choice comes
     * back through takeVideo or videoFromGallery.
     */
    private void showUploadVideoDialog() {
        UploadVideoDialog dialog = new UploadVideoDialog(this);
        dialog.setOnUploadVideoSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Asks for the camera permission, then records a video through the system camera. The result
     * is handled under code 5.
     */
    @Override
    public void takeVideo() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            // In MediaStore, a quality of 1 requests high quality.
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, 5);
                        } else {
                            showToast("您没有授权相机权限，请在设置中打开授权");
                        }
                    }
                });

    }

    /**
     * Asks for storage read permission, then lets the user pick a video from external storage. The
     * result is handled under code 6.
     */
    @Override
    public void videoFromGallery() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // ACTION_PICK on the external video collection returns a content URI,
                            // which onActivityResult resolves to a file path.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 6);
                        } else {
                            showToast("您没有授权相册权限，请在设置中打开授权");
                        }
                    }
                });

    }

    /**
     * Asks the server whether this user may publish; the reply sets isauthSubmit in the handler.
     */
    private void getBeforePublishGoodsDetailNetworkData() {
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=get_auth" + "&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_BEFORE_PUBLISH_GOODS_CODE);
        // Volley grows the timeout by the multiplier on each retry: 15 s, then 15 + 30 = 45 s,
        // then 45 + 90 = 135 s, for at most three attempts. The other requests here use the same
        // policy.
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Loads the listing being edited; the reply fills the form through initData.
     */
    private void getGoodsDetailNetworkData() {
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=goods_detail" + "&goods_id=" + goodsId + "&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_GOOD_DETAILS_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Sends the add_goods GET request. Callers pass mCityId as city, mVarietyId as pz, mSex as xb,
     * mVaccine as ym and mAge as year.
     */
    private void getPublishGoodsNetworkData(String city, String goods_name, String goods_desc, String shop_price, String pz, String xb, String ym, String year, String address, String mobile, String contact, String qq, String wx, String pinming, String pinpai, String weight, String sccj_name, String sccj_address, String sydx, String shop_name, String img_1, String img_2, String img_3, String img_4, String img_5, String img_6, String videopath) {
        try {
            // Free-text values are URL-encoded as UTF-8, with null sent as an empty value.
            // shop_price, categoryId, the image URLs and videopath are appended as they are.
            mobile = URLEncoder.encode(mobile == null ? "" : mobile, "utf-8");
            qq = URLEncoder.encode(qq == null ? "" : qq, "utf-8");
            wx = URLEncoder.encode(wx == null ? "" : wx, "utf-8");
            city = URLEncoder.encode(city == null ? "" : city, "utf-8");
            goods_name = URLEncoder.encode(goods_name == null ? "" : goods_name, "utf-8");
            goods_desc = URLEncoder.encode(goods_desc == null ? "" : goods_desc, "utf-8");
            pz = URLEncoder.encode(pz == null ? "" : pz, "utf-8");
            xb = URLEncoder.encode(xb == null ? "" : xb, "utf-8");
            ym = URLEncoder.encode(ym == null ? "" : ym, "utf-8");
            year = URLEncoder.encode(year == null ? "" : year, "utf-8");
            address = URLEncoder.encode(address == null ? "" : address, "utf-8");
            contact = URLEncoder.encode(contact == null ? "" : contact, "utf-8");
            pinming = URLEncoder.encode(pinming == null ? "" : pinming, "utf-8");
            pinpai = URLEncoder.encode(pinpai == null ? "" : pinpai, "utf-8");
            weight = URLEncoder.encode(weight == null ? "" : weight, "utf-8");
            sccj_name = URLEncoder.encode(sccj_name == null ? "" : sccj_name, "utf-8");
            sccj_address = URLEncoder.encode(sccj_address == null ? "" : sccj_address, "utf-8");
            sydx = URLEncoder.encode(sydx == null ? "" : sydx, "utf-8");
            shop_name = URLEncoder.encode(shop_name == null ? "" : shop_name, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new listing is tied to the current user through user_id; the edit request identifies
        // the listing by goods_id instead.
        String url = Contant.IP + Contant.GOODS_SUFFIX
                + "act=add_goods"
                + "&user_id=" + myPreferences.getUid()
                + "&city=" + city
                + "&goods_name=" + goods_name
                + "&goods_desc=" + goods_desc
                + "&shop_price=" + shop_price
                + "&pz=" + pz
                + "&xb=" + xb
                + "&ym=" + ym
                + "&year=" + year
                + "&address=" + address
                + "&mobile=" + mobile
                + "&contact=" + contact
                + "&qq=" + qq
                + "&catgory_id=" + categoryId
                + "&weixin=" + wx
                + "&pinming=" + pinming
                + "&pinpai=" + pinpai
                + "&weight=" + weight
                + "&sccj_name=" + sccj_name
                + "&sccj_address=" + sccj_address
                + "&sydx=" + sydx
                + "&shop_name=" + shop_name
                + "&img_1=" + img_1
                + "&img_2=" + img_2
                + "&img_3=" + img_3
                + "&img_4=" + img_4
                + "&img_5=" + img_5
                + "&img_6=" + img_6
                + "&video=" + videopath;
        LogUtil.i(TAG, "url:" + url);
        // The reply comes back to the handler with REQUEST_NETWORK_PUBLISH_GOODS_CODE in arg1.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_PUBLISH_GOODS_CODE);
        //设置超时时间
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Sends edit_goods for goodsId with the same encoding and parameters as the add request. It is
     * called either directly from checkBeforeSubmit, when nothing new was chosen, or from
     * uploadImage after the uploads finish.
     */
    private void getEditPublishGoodsNetworkData(String city, String title, String desc, String price, String pz, String xb, String ym, String year, String address, String mobile, String contact, String qq, String wx, String pinming, String pinpai, String weight, String sccj_name, String sccj_address, String sydx, String shop_name, String img_1, String img_2, String img_3, String img_4, String img_5, String img_6, String video) {
        try {
            mobile = URLEncoder.encode(mobile == null ? "" : mobile, "utf-8");
            qq = URLEncoder.encode(qq == null ? "" : qq, "utf-8");
            wx = URLEncoder.encode(wx == null ? "" : wx, "utf-8");
            city = URLEncoder.encode(city == null ? "" : city, "utf-8");
            title = URLEncoder.encode(title == null ? "" : title, "utf-8");
            desc = URLEncoder.encode(desc == null ? "" : desc, "utf-8");
            pz = URLEncoder.encode(pz == null ? "" : pz, "utf-8");
            xb = URLEncoder.encode(xb == null ? "" : xb, "utf-8");
            ym = URLEncoder.encode(ym == null ? "" : ym, "utf-8");
            year = URLEncoder.encode(year == null ? "" : year, "utf-8");
            address = URLEncoder.encode(address == null ? "" : address, "utf-8");
            contact = URLEncoder.encode(contact == null ? "" : contact, "utf-8");
            pinming = URLEncoder.encode(pinming == null ? "" : pinming, "utf-8");
            pinpai = URLEncoder.encode(pinpai == null ? "" : pinpai, "utf-8");
            weight = URLEncoder.encode(weight == null ? "" : weight, "utf-8");
            sccj_name = URLEncoder.encode(sccj_name == null ? "" : sccj_name, "utf-8");
            sccj_address = URLEncoder.encode(sccj_address == null ? "" : sccj_address, "utf-8");
            sydx = URLEncoder.encode(sydx == null ? "" : sydx, "utf-8");
            shop_name = URLEncoder.encode(shop_name == null ? "" : shop_name, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // categoryId is still sent, but in edit mode it keeps the value set from the launch
        // extras, because the type selector is hidden.
        String url = Contant.IP + Contant.GOODS_SUFFIX
                + "act=edit_goods"
                + "&goods_id=" + goodsId
                + "&city=" + city
                + "&goods_name=" + title
                + "&goods_desc=" + desc
                + "&shop_price=" + price
                + "&pz=" + pz
                + "&xb=" + xb
                + "&ym=" + ym
                + "&year=" + year
                + "&address=" + address
                + "&mobile=" + mobile
                + "&contact=" + contact
                + "&qq=" + qq
                + "&catgory_id=" + categoryId
                + "&weixin=" + wx
                + "&pinming=" + pinming
                + "&pinpai=" + pinpai
                + "&weight=" + weight
                + "&sccj_name=" + sccj_name
                + "&sccj_address=" + sccj_address
                + "&sydx=" + sydx
                + "&shop_name=" + shop_name
                + "&img_1=" + img_1
                + "&img_2=" + img_2
                + "&img_3=" + img_3
                + "&img_4=" + img_4
                + "&img_5=" + img_5
                + "&img_6=" + img_6
                + "&video=" + video;
        LogUtil.i(TAG, "url:" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, REQUEST_NETWORK_EDIT_PUBLISH_GOODS_CODE);
        //设置超时时间
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Receives every Volley reply on the thread that created the activity. msg.what 1 carries the
     * body in obj and the request code in arg1; -1 means the request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other msg.what value is ignored.
            switch (msg.what) {
                case 1:
                    String jsonStr = (String) msg.obj;
                    LogUtil.i("datanetwork", "====>" + jsonStr);
                    int how = msg.arg1;
                    Gson gson = new Gson();
                    // Publish reply: on result 1 the compressed copies in F.imagesFolder are
                    // deleted. Success and failure both finish this screen and open
                    // PublishResultActivity with the matching publishOK flag.
                    if (how == REQUEST_NETWORK_PUBLISH_GOODS_CODE) {
                        Type type = new TypeToken<Result>() {
                        }.getType();
                        Result res;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            showToast("发布失败");
                            return;
                        }
                        if (res != null && res.getResult() == 1) {
                            ImageTools.deleteAllPhoto(F.imagesFolder);
                            Intent i = new Intent(PublishMyGoodsActivity.this, PublishResultActivity.class);
                            Bundle b = new Bundle();
                            b.putBoolean("publishOK", true);
                            b.putInt("publish_type", publishType);
                            i.putExtras(b);
                            startActivity(i);
                            finish();
                        } else {
                            finish();
                            Intent i = new Intent(PublishMyGoodsActivity.this, PublishResultActivity.class);
                            Bundle b = new Bundle();
                            b.putBoolean("publishOK", false);
                            b.putInt("publish_type", publishType);
                            i.putExtras(b);
                            startActivity(i);
                        }
                    } else if (how == REQUEST_NETWORK_GOOD_DETAILS_CODE) {
                        Type type = new TypeToken<GoodDetailsResult>() {
                        }.getType();
                        GoodDetailsResult res;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据错误");
                            return;
                        }

                        if (res != null && res.getResult() == 1) {
                            if (res.getInfo() != null) {
                                initData(res.getInfo());
                            }
                        }
                    } else if (how == REQUEST_NETWORK_EDIT_PUBLISH_GOODS_CODE) {
                        // Edit reply: on success the compressed copies are deleted and the screen
                        // closes; on failure it stays open so the user can retry.
                        Type type = new TypeToken<Result>() {
                        }.getType();
                        Result res;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据错误");
                            return;
                        }

                        if (res != null && res.getResult() == 1) {
                            ImageTools.deleteAllPhoto(F.imagesFolder);
                            showToast("编辑成功");
                            finish();
                        } else {
                            showToast("编辑失败");
                        }
                    } else if (how == REQUEST_NETWORK_BEFORE_PUBLISH_GOODS_CODE) {
                        // Permission reply. If it is missing or its result is not 1, isauthSubmit
                        // stays false.
                        Type type = new TypeToken<GetAuthResult>() {
                        }.getType();
                        GetAuthResult res;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showToast("数据错误");
                            return;
                        }

                        if (res != null && res.getResult() == 1) {
                            // add_auth "0" means a limited account that may publish only while
                            // goods_count is below 2: "1" allows, "2" shows the notice and blocks,
                            // and a missing count also blocks. Any other add_auth value allows and
                            // hides the notice.
                            if (res.getAdd_auth().equals("0")) {
                                if (res.getGoods_count() != null) {
                                    if (Integer.valueOf(res.getGoods_count()) < 2) {
                                        isauthSubmit = true;
                                    } else {
                                        mLlAuth_notice.setVisibility(View.VISIBLE);
                                        isauthSubmit = false;
                                    }
                                } else {
                                    mLlAuth_notice.setVisibility(View.VISIBLE);
                                    isauthSubmit = false;
                                }

                            } else {
                                mLlAuth_notice.setVisibility(View.GONE);
                                isauthSubmit = true;
                            }
                        }
                    } else if (how == 1008) {
                        Type type = new TypeToken<QiniuResult>() {
                        }.getType();
                        QiniuResult res;
                        try {
                            res = gson.fromJson(jsonStr, type);
                        } catch (JsonSyntaxException e) {
                            showToast("数据错误");
                            return;
                        }
                        if (res != null && res.getResult() == 0) {
                            uploadImage(res.getInfo());
                        }
                    }
                    break;
                // A failed request shows a network toast. Dialogs opened before the request stay
                // as they are.
                case -1:
                    showToast("请求失败,请检查网络");
                    break;
            }
        }
    };

    /**
     * Fills the form from the loaded listing. Which type-specific fields are filled depends on
     * publishType from the launch extras, not on the listing.
     */
    private void initData(final GoodDetailsItem item) {
        // Keeping the remote video in mVideoPath lets an edit without a new video send it back
        // unchanged.
        mVideoPath = item.getVideo();
        if (!TextUtils.isEmpty(mVideoPath)) {
            // There is no local file for a remote video, so a fixed icon stands in for the
            // thumbnail.
            mHlvVideo.setImageResource(R.mipmap.icon_head_b);//网络视频
            mLlVideo.setVisibility(View.INVISIBLE);
            mRlVideo1.setVisibility(View.VISIBLE);
        }
        // Remote gallery URLs are added after removing the sentinel, so they contain "http" and
        // checkBeforeSubmit keeps them without re-uploading.
        ArrayList<String> pics = item.getGoods_gallery();
        if (mPhotosList.contains("image_add_url")) {
            mPhotosList.remove("image_add_url");
        }
        mPhotosList.addAll(pics);
        if (mPhotosList.size() < getMaxPhotoNum() && !mPhotosList.contains("image_add_url")) {
            mPhotosList.add("image_add_url");
        }
        mPhotoAdapter.notifyDataSetChanged();
        // mPhotosList always holds at least the sentinel at this point, so the empty-state photo
        // area is hidden.
        mLlPhoto.setVisibility(mPhotosList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        // Disabling the group stops the type, and with it categoryId, from changing during an
        // edit.
        mRgType.setEnabled(false);
        mEtTitle.setText(item.getGoods_name());
        mEtDesc.setText(item.getGoods_desc());
        mEtPrice.setText(item.getShop_price());
        // Pet picker values go into fields because their views are TextViews; article and store
        // values go into EditTexts and are read back on submit.
        if (publishType == 0 || publishType == 1) {
            mVariety = item.getPz();
            mVarietyId = item.getPz_id();
            mTvVariety.setText(mVariety);
            mSex = item.getXb();
            mTvSex.setText(mSex);
            mVaccine = item.getYm();
            mTvVaccine.setText(mVaccine);
            mAge = item.getYear();
            mTvAge.setText(mAge);
        } else if (publishType == 2) {
            mEtName.setText(item.getPinming());
            mEtBrand.setText(item.getPinpai());
            mEtWeight.setText(item.getWeight());
            mEtManufacturer.setText(item.getSccj_name());
            mEtManufacturerAddress.setText(item.getSccj_address());
            mApplicable = item.getSydx();
            mTvApplicable.setText(mApplicable);
        } else if (publishType == 3) {
            mEtStore.setText(item.getShop_name());
        }
        // The city id is kept as well, because the id is what the edit request sends as city.
        mCity = item.getCity();
        mCityId = item.getCity_ids();
        mTvCity.setText(mCity);
        mEtContact.setText(item.getContact());
        mEtPhone.setText(item.getMobile());
        mEtWechat.setText(item.getWeixin());
        mEtQQ.setText(item.getQq());
        mEtAddress.setText(item.getAddress());
    }

    /**
     * Compresses photos[pos] on an IO thread and handles the result on the main thread, then
     * recurses to pos + 1, so files finish in order and mTempImagePathList follows the strip
     * order. The caller must pass at least one path. For three photos the calls run for pos 0, 1
     * and 2; at pos 2 the video is appended, giving four files, and the token is requested.
     */
    private void compressPhoto(final int pos, final String... photos) {
        // The spinner opens once, on the first photo, and closes after the last photo or on the
        // first error.
        if (pos == 0) {
            showLoadingDialog();
        }
        // Compressed copies are written to F.imagesFolder, the folder that a successful add or
        // edit later clears.
        new Compressor.Builder(this)
                .setDestinationDirectoryPath(F.imagesFolder)
                .build()
                .compressToFileAsObservable(new File(photos[pos]))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        // Each compressed file is recorded before deciding whether to continue.
                        mTempImagePathList.add(file.getPath());
                        // Last photo done: any new video is queued after the photos, so
                        // uploadImage can treat the final URL as the video.
                        if (pos == photos.length - 1) {
                            //压缩完毕后，要上传到七牛上
                            dismissLoadingDialog();
                            if (!TextUtils.isEmpty(mVideoFilePath)) {
                                mTempImagePathList.add(mVideoFilePath);
                            }
                            getQiniuNetworkData();

                        } else { // 压缩下一张
                            // Only one compression runs at a time; the next one starts from this
                            // callback.
                            compressPhoto(pos + 1, photos);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error stops the chain: no token is requested and nothing is uploaded,
                        // and the already compressed files stay in the list until the next submit
                        // clears it.
                        dismissLoadingDialog();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Shows the progress dialog and requests an upload token; the reply under code 1008 starts
     * uploadImage.
     */
    private void getQiniuNetworkData() {
        DialogUtils.getInstance().showDialogProgress(PublishMyGoodsActivity.this, "正在操作...", true);
        String url = Contant.IP + Contant.QINIU_SUFFIX
                + "act=upload"
                + "&user_id=" + myPreferences.getUid();
        LogUtil.i("TAG", "url=" + url);
        // 1008 is not among the named request codes above; the handler matches it literally.
        StringRequest r = netWork.VolleyGetStringRequset(url, handler, 1008);
        //设置超时时间
        r.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

    /**
     * Starts one upload per entry of mTempImagePathList, all at once. Results are written into
     * keys by position, so the final order matches the list whatever order the uploads finish in.
     */
    private void uploadImage(String token) {
        UploadManager uploadManager = new UploadManager();
        // Indexed by position, not by completion order, so each URL lines up with its source file.
        final String[] keys = new String[mTempImagePathList.size()];
        for (int i = 0; i < keys.length; i++) {
            final int pos = i;
            String filePath = mTempImagePathList.get(i);
            // With a null key the stored name is decided on the storage side and read back from
            // the response.
            String key = null;
            uploadManager.put(filePath, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                // The response body is parsed into QiNiuUploadResp to obtain the
                                // key the file was stored under.
                                QiNiuUploadResp resp = F.fromJson(response.toString(), QiNiuUploadResp.class);
                                L.d("ServerApi", "key:" + resp.getKey());
                                mUploadKeys.add(resp.getKey());
                                keys[pos] = resp.getKey();
                                // All uploads are done once the number of collected keys equals
                                // the number of files.
                                if (mUploadKeys.size() == mTempImagePathList.size()) {
                                    // Each key becomes a URL under Contant.IP plus "files/",
                                    // appended after any URLs kept from an edit.
                                    for (String uploadKey : keys) {
                                        mPhotoPathList.add(Contant.IP + "files/" + uploadKey);
                                    }
                                    // Spreads mPhotoPathList over six image slots; when a new
                                    // video was uploaded, the last URL becomes mVideoPath instead.
                                    // For example, two kept URLs, one new photo and a video give
                                    // four URLs: indices 0 to 2 fill img_1 to img_3 and index 3 is
                                    // the video.
                                    String[] imgFiles = {"", "", "", "", "", ""};
                                    for (int i = 0; i < mPhotoPathList.size(); i++) {
                                        // The video is always last because both compressPhoto and
                                        // the video-only path append it after every photo.
                                        if (i == mPhotoPathList.size() - 1) {
                                            if (!TextUtils.isEmpty(mVideoFilePath)) {
                                                mVideoPath = mPhotoPathList.get(i);
                                            } else {
                                                imgFiles[i] = mPhotoPathList.get(i);
                                            }

                                        } else {
                                            imgFiles[i] = mPhotoPathList.get(i);
                                        }
                                    }
                                    // The same upload flow serves both modes; isEdit decides
                                    // whether edit_goods or add_goods is sent.
                                    if (isEdit) {
                                        getEditPublishGoodsNetworkData(mCityId, mTitle, mDesc, mPrice, mVarietyId, mSex, mVaccine, mAge, mAddress, mPhone, mContact, mQQ, mWechat, mName,
                                                mBrand, mWeight, mManufacturer, mManufacturerAddress, mApplicable, mStore, imgFiles[0], imgFiles[1], imgFiles[2], imgFiles[3], imgFiles[4], imgFiles[5], mVideoPath);
                                    } else {
                                        getPublishGoodsNetworkData(mCityId, mTitle, mDesc, mPrice, mVarietyId, mSex, mVaccine, mAge, mAddress, mPhone, mContact, mQQ, mWechat, mName,
                                                mBrand, mWeight, mManufacturer, mManufacturerAddress, mApplicable, mStore, imgFiles[0], imgFiles[1], imgFiles[2], imgFiles[3], imgFiles[4], imgFiles[5], mVideoPath);
                                    }
                                }
                            } else {
                                // A failed upload closes the progress dialog and shows a toast; no
                                // listing request is sent.
                                DialogUtils.getInstance().closeDialogProgress();
                                showToast("图片上传失败");
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                // Upload progress is only logged.
                                @Override
                                public void progress(String key, double percent) {
                                    L.d("progress", "progress:" + percent);
                                }
                            }, null));
        }
    }

    /**
     * A new dialog is created on every call and stored, so dismissLoadingDialog closes the most
     * recent one.
     */
    private void showLoadingDialog() {
        loadingDialog = new CustomLoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog was created or it is already closed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Link span in the publishing notice: drawn in blue without an underline, and a tap opens
     * AboutUsActivity.
     */
    class MyClickText extends ClickableSpan {
        private Context context;

        public MyClickText(Context context) {
            this.context = context;
        }

        /**
         * The default state is applied first, then the colour and underline are overridden.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文字的颜色
            ds.setColor(Color.BLUE);
            //去掉下划线
            ds.setUnderlineText(false);
        }

        /**
         * Opens the about page from the activity itself.
         */
        @Override
        public void onClick(View widget) {
            Intent i = new Intent(PublishMyGoodsActivity.this, AboutUsActivity.class);
            startActivity(i);
        }
    }
}
