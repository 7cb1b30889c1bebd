/*
 * Collects a user's real-name verification details plus a QR code image, uploads the image, then
 * submits everything in one GET request. Tapping the QR area opens a bottom menu, and camera or
 * gallery results pass through onActivityResult into a square crop, then compression, then a token
 * request whose reply starts the Qiniu upload that sets mPhotoPathUrl. The submit button checks
 * every field and requires mPhotoPathUrl, so the upload must finish before submission succeeds.
 * Both network replies arrive on the one shared handler and are told apart by the request id in
 * arg1: 1 for verification, 1008 for the upload token.
 */
package com.dradetia.app.activity.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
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
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.model.AuthResult;
import com.dradetia.app.model.QiNiuUploadResp;
import com.dradetia.app.model.QiniuResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageTools;
import com.dradetia.app.utils.L;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.compressor.Compressor;
import com.dradetia.app.view.crop.Crop;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AuthActivity extends BaseActivity implements View.OnClickListener,UploadMenuDialog.OnUploadMenuSelectListener{

	private EditText etKennelName;
	private EditText etRealName;
	private EditText etIdNo;
	private EditText etWechat;
	private EditText etAlipay;
	private ImageView ivBack;
	private TextView rightText;
	private View mLiQR;
	private ImageView mImgQR;
	private TextView tvTitle;
	/**
	 * Network request id passed to the request helper and read back from msg.arg1 in the handler;
	 * it is unrelated to the activity request codes 1 and 2 used for the camera and gallery.
	 */
	private final int REQUEST_NETWORK_AUTH_CODE=1;
	/**
	 * Set before the camera starts, because the camera result intent carries no path and
	 * onActivityResult rebuilds the crop source from this field.
	 */
	protected String mCapturePhotoPath;
	protected String mUploadKeys;
    /**
     * Public URL of the uploaded QR image; it stays null until an upload succeeds, and
     * checkBeforeSubmit refuses to submit while it is null.
     */
    private String mPhotoPathUrl;
        /**
         * Path of the compressed image that uploadImage sends; it is set only after compression
         * succeeds.
         */
        private String photoPath;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_auth);
		initView();
	}
	private void initView(){
		tvTitle = (TextView)findViewById(R.id.title_text);
		tvTitle.setText("实名认证");
		ivBack = (ImageView)findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		// The back arrow only closes the screen, and the right-hand title text is hidden on this
		// page.
		ivBack.setOnClickListener((v) -> finish());
		rightText = (TextView)findViewById(R.id.right_text);
		rightText.setVisibility(View.GONE);
		
		etKennelName=(EditText)findViewById(R.id.auth_et_kennel_name);
		etRealName=(EditText)findViewById(R.id.auth_et_real_name);
		etIdNo=(EditText)findViewById(R.id.auth_et_id_no);
		etWechat=(EditText)findViewById(R.id.auth_et_wechat);
		etAlipay=(EditText)findViewById(R.id.auth_et_alipay);
		mLiQR=findViewById(R.id.publish_my_ll_qr);
		mImgQR=(ImageView)findViewById(R.id.publish_my_qr);
		mLiQR.setOnClickListener(this);
		findViewById(R.id.auth_btn_auth).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
        // The QR area opens the camera/gallery menu; the submit button runs validation before any
        // network call.
        case R.id.publish_my_ll_qr:
            showUploadMenuDialog();
            break;
		case R.id.auth_btn_auth:
			checkBeforeSubmit();
			break;
		}

		
	}
    private void showUploadMenuDialog() {
        UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        // The dialog window is stretched to the full display width and pinned to the bottom of the
        // screen, so it appears as a bottom sheet.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = F.mDisplayWidth;// 设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void takePicture() {
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // The capture goes into F.imagesFolder with a timestamped name; uploadImage
                    // later clears that folder after a successful upload.
                    File photoFile = new File(F.imagesFolder,System.currentTimeMillis()+".jpg");
                    mCapturePhotoPath = photoFile.getAbsolutePath();
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority must match the FileProvider declared for this package, or
                    // getUriForFile throws instead of returning a content URI for the camera.
                    Uri photoOutputUri = FileProvider.getUriForFile(AuthActivity.this,
                            getPackageName()+".fileProvider", photoFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                    startActivityForResult(openCameraIntent, 1);
                } else {
                    showToast("您没有授权相机权限，请在设置中打开授权");
                }
            }
        });
    }



    @Override
    public void fromGallery() {
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    Intent intent = new Intent(AuthActivity.this, PhotoSelectActivity.class);
                    // Only one photo may be picked, which is why addSelectPhoto reads just the
                    // first path.
                    intent.putExtra("max_number_selectable", 1);
                    startActivityForResult(intent, 2);
                } else {
                    showToast("您没有授权相册权限，请在设置中打开授权");
                }
            }
        });

   }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode== RESULT_OK){
            switch(requestCode){
                case 1:
                           // Camera (1) and gallery (2) results both go into the same crop step,
                           // and the crop result then goes to compression; cancelled results are
                           // ignored.
                           beginCrop(Uri.fromFile(new File(mCapturePhotoPath)));
                    break;
                case 2:
                    addSelectPhoto(data);
                    break;
                case Crop.REQUEST_CROP:
                    compressPhoto(Crop.getOutput(data).getPath());
                    break;
           }
        }
    }

    private void beginCrop(Uri source) {
        // The crop always writes to the same "cropped" file in the cache directory, so each new
        // crop overwrites the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * 添加选中的图片
     */
    private void addSelectPhoto(Intent data) {
        // The picker reports success with code 100; any other code, including the -1 default when
        // the extra is absent, leaves the screen unchanged.
        int photoCode = data.getIntExtra("select_photo_code", -1);
        if (photoCode == 100) {
            List<String> mSelectPath = data.getStringArrayListExtra("select_photo_path");
            beginCrop(Uri.fromFile(new File(mSelectPath.get(0))));
        }
    }

    protected void compressPhoto(final String photo) {
        // Compression runs on the IO scheduler, and its result is delivered on the main thread so
        // the handler and Toasts run on the UI thread.
        new Compressor.Builder(this)
                .setDestinationDirectoryPath(F.imagesFolder)
                .build()
                .compressToFileAsObservable(new File(photo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        photoPath = file.getPath();
                        if(photoPath!=null){
                            getQiniuNetworkData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                });
    }

    private void getQiniuNetworkData(){
        // This progress dialog is closed by the handler when the token reply or a failure message
        // arrives.
        DialogUtils.getInstance().showDialogProgress(this,"正在操作...",true);
        StringBuilder sb = new StringBuilder();
        sb.append(Contant.IP);
        sb.append(Contant.QINIU_SUFFIX);
        sb.append("act=upload");
        sb.append("&user_id="+ myPreferences.getUid());
        String url = sb.toString();
        LogUtil.i("TAG", "url=" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,1008);
        // Volley timeout of 15 s with up to 2 retries and a backoff multiplier of 2, so the
        // attempts wait about 15 s, 45 s and 135 s.
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
        netWork.getRequestQueue().add(r);
    }

	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whether it came from the token
			// request or the verification request.
			DialogUtils.getInstance().closeDialogProgress();
			int status = msg.what;
			// A what of 1 carries the response body in obj, and -1 signals a failed request.
			if(status==1){
				String jsonStr=(String)msg.obj;
				LogUtil.i("datanetwork", "====>"+jsonStr);
				int requestCode=msg.arg1;
				Gson gson = new Gson();
				// The verification reply counts as success only when result is 1; a JSON parse
				// error returns here without showing a Toast.
				if(requestCode==REQUEST_NETWORK_AUTH_CODE){//实名认证
					Type type = new TypeToken<AuthResult>() {}.getType();
					AuthResult results = null;
					try {
						results = gson.fromJson(jsonStr, type);
					} catch (JsonSyntaxException e) {
						return;
					}
					if (results == null) {
						showToast("数据错误");
					} else if (results.getResult() == 1) {
						showToast("实名验证成功");
						finish();
					} else {
						showToast("实名验证失败");
					}
				}else if(requestCode==1008){
                    Type type = new TypeToken<QiniuResult>() {}.getType();
                    QiniuResult info = null;
                    try {
                         info = gson.fromJson(jsonStr, type);
                    } catch (JsonSyntaxException e) {
                        showToast("数据错误");return;
                    }
                    // Here the convention differs: a result of 0 means success, and info holds the
                    // upload token passed to uploadImage.
                    if(info.getResult()==0){
                        uploadImage(info.getInfo());
                    }else{
                        showToast("图片上传失败");
                    }
				}
			} else if(status==-1){
				showToast("请求失败,请检查网络");
			}
		}
		
	};
	private void checkBeforeSubmit(){
		String kennelName=etKennelName.getText().toString();
		// Fields are checked in screen order and only the first empty one is reported;
		// whitespace-only text passes these checks.
		if(kennelName==null || kennelName.isEmpty()){
			showToast("您没有填写犬舍名称，请填写犬舍名称");
			return;
		}
		String realName=etRealName.getText().toString();
		if(realName==null || realName.isEmpty()){
			showToast("您没有填写真实姓名，请填写真实姓名");
			return;
		}
		String idNo=etIdNo.getText().toString();
			if(idNo==null || idNo.isEmpty()){
				showToast("您没有填写身份证号，请填写身份证号");
				return;
			}
		
		String wechat=etWechat.getText().toString();
		if(wechat==null || wechat.isEmpty()){
			showToast("您没有填写微信账号，请填写微信账号");
			return;
		}
		String alipay=etAlipay.getText().toString();
		if(alipay==null || alipay.isEmpty()){
			showToast("您没有填写支付宝账号，请填写支付宝账号");
			return;
		}
		// This blocks submission until uploadImage has stored a URL.
		if(mPhotoPathUrl==null || mPhotoPathUrl==""){
			showToast("您没有上传二维码图片，请上传图片");
			return;
		}
		String wxpic = mPhotoPathUrl;
		// Passing code 1 shows the progress dialog, and REQUEST_NETWORK_AUTH_CODE routes the reply
		// to the verification branch of the handler.
		getAuthNetworkData(kennelName, realName, idNo, wechat, alipay,wxpic, 1, REQUEST_NETWORK_AUTH_CODE);
	}
	private void getAuthNetworkData(String kennelName,String realName,String idNo,String wechat,String alipay,String wxpic,int code,int id){
		if (code == 1) {
			DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
		}
		try {
			// Each value is URL-encoded before it is put into the query string, so reserved
			// characters cannot break the parameters; for example "a b&c" becomes "a+b%26c".
			kennelName=URLEncoder.encode(kennelName, "utf-8");
			realName=URLEncoder.encode(realName, "utf-8");
			idNo=URLEncoder.encode(idNo, "utf-8");
			wechat=URLEncoder.encode(wechat, "utf-8");
			alipay=URLEncoder.encode(alipay, "utf-8");
			wxpic=URLEncoder.encode(wxpic, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(Contant.IP);
		sb.append(Contant.AUTH_SUFFIX);
		sb.append("act=auth");
		sb.append("&user_id=" + myPreferences.getUid());
		sb.append("&petname=" + kennelName);
		sb.append("&realname=" + realName);
		sb.append("&idcard=" + idNo);
		sb.append("&wxaccount=" + wechat);
		sb.append("&aliaccount=" +alipay);
		sb.append("&wxpic="+wxpic);
		String url = sb.toString();
		LogUtil.i("TAG", "url=" + url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler,id);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);
	}
    private void uploadImage(String token) {
        UploadManager uploadManager = new UploadManager();
        // With a null key the stored object's key is not chosen here; the key actually used is
        // read from the upload response.
        String key = null;
        uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a successful upload sets mPhotoPathUrl, shows a 180x180 center-cropped
                // preview and deletes the local image files; a failed upload leaves the previous
                // state unchanged.
                if (info.isOK()) {
                    QiNiuUploadResp upload = F.fromJson(response.toString(), QiNiuUploadResp.class);
                    L.d("ServerApi", "key:" + upload.getKey());
                    mUploadKeys = upload.getKey();
                    mPhotoPathUrl=Contant.IP+"files/"+mUploadKeys;
                    Picasso.with(AuthActivity.this).load(mPhotoPathUrl).placeholder(R.mipmap.img_add_photo).error(R.mipmap.img_add_photo).resize(180, 180).centerCrop().into(mImgQR);
                    ImageTools.deleteAllPhoto(F.imagesFolder);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                L.d("progress", "progress:" + v);
            }
        }, null));
    }

    /**
     * Blocking GET with a 5 s connect timeout that returns the decoded image only on HTTP 200, and
     * null otherwise or on any IOException; as network I/O it must not run on the main thread.
     */
    public Bitmap getBitmap(String path) throws IOException {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				return BitmapFactory.decodeStream(inputStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
