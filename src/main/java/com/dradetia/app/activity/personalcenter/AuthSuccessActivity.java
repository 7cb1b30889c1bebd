/*
 * Shows a user's verified identity details and lets them edit their WeChat and Alipay accounts and
 * replace a QR-code image before resubmitting. A new image goes through capture or gallery pick,
 * square crop, compression, a request for an upload token (request code 1008), a Qiniu upload, and
 * finally a URL built from the returned key. Submitting checks the fields and sends them as an
 * encoded GET request (request code 1). One Handler receives both network replies and tells them
 * apart by msg.arg1. mPhotoPathUrl is shared: it is seeded from the intent, replaced after an
 * upload and required on submit.
 */
package com.dradetia.app.activity.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.model.AuthInfo;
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

public class AuthSuccessActivity extends BaseActivity implements View.OnClickListener, UploadMenuDialog.OnUploadMenuSelectListener {

	private TextView tvTitle;
	private TextView rightText;
	private ImageView ivBack;
	private TextView tvKennelName; //宠舍名称
	private TextView tvRealName; //真实姓名
	private TextView tvIdNo; //身份证号码
	private EditText etWechat; //微信账号
	private EditText etAlipay; //支付宝账号
	private AuthInfo authInfo;
	
	private View mLiQR;
	private ImageView mImgQR;

	protected String mCapturePhotoPath;
	protected String mUploadKeys;
	private String mPhotoPathUrl;
	/**
	 * Network tag for the auth submit; the handler compares msg.arg1 against it, while 1008 marks
	 * the upload-token reply.
	 */
	private final int REQUEST_NETWORK_AUTH_CODE = 1;
	/**
	 * Every message first closes the progress dialog, so both requests must open one before
	 * sending. what -1 is a network failure; what 1 carries the response string in obj and the
	 * request tag in arg1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			DialogUtils.getInstance().closeDialogProgress();
			int what = msg.what;
			switch (what) {
			case -1:
				showToast("请求失败,请检查网络");
				break;
				
			case 1: {
				String data = (String) msg.obj;
				LogUtil.i("datanetwork", "====>"+data);
				int requestCode = msg.arg1;
				Gson gson = new Gson();
				if (requestCode == REQUEST_NETWORK_AUTH_CODE) {

					Type type = new TypeToken<AuthResult>() {}.getType();
					AuthResult result = null;
					try {
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e) {
						break;
					}

					if (result == null) {
						showToast("数据错误");
						return;
					}
					
					// A result of 1 means the server accepted the accounts, and the screen then
					// closes.
					if(result.getResult()==1){
						showToast("实名验证成功");
						finish();
					}else{
						showToast("实名验证失败");
					}
				
				} else if(requestCode == 1008){

					Type type = new TypeToken<QiniuResult>() {}.getType();
					QiniuResult result = null;
					try {
						result = gson.fromJson(data, type);
					} catch (JsonSyntaxException e) {
						showToast("数据错误");
						return;
					}

					if (result == null) {
						showToast("数据错误");
						return;
					}
					
					// Here success is 0, not 1, and info holds the upload token that uploadImage
					// passes to Qiniu.
					if(result.getResult()==0){
						uploadImage(result.getInfo());
					}else{
						showToast("图片上传失败");
					}
					
			}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initWidget() {

		setContentView(R.layout.activity_auth_success);

		initView();
	}


	private void initView() {

		// 标题
		tvTitle = (TextView) findViewById(R.id.title_text);
		tvTitle.setText("实名认证");

		// 返回图标
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 标题右边文字
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setVisibility(View.GONE);

		tvKennelName = (TextView) findViewById(R.id.auth_success_tv_kennel_name);
		tvRealName = (TextView) findViewById(R.id.auth_success_tv_real_name);
		tvIdNo = (TextView) findViewById(R.id.auth_success_tv_id_no);
		etWechat = (EditText) findViewById(R.id.auth_success_et_wechat);
		etAlipay = (EditText) findViewById(R.id.auth_success_et_alipay);
		
		mLiQR = findViewById(R.id.publish_my_ll_qr);
		mImgQR = (ImageView) findViewById(R.id.publish_my_qr);
		// Fixed 180×180 pixel box, the same size Picasso resizes the image to below.
		LinearLayout.LayoutParams laQR = new LinearLayout.LayoutParams(180, 180);
		mImgQR.setLayoutParams(laQR);
		
		// These StrictMode policies only log violations (penaltyLog) and never crash. The thread
		// policy covers the thread that runs initView.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.detectDiskReads().detectDiskWrites().detectNetwork()
		.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
		.penaltyLog().build());
		
		
		// Both taps go to onClick, which switches on the view id.
		findViewById(R.id.publish_my_ll_qr).setOnClickListener(this);
		findViewById(R.id.auth_btn_auth).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			authInfo = bundle.getParcelable("auth_info");
			if (authInfo != null) {
				tvKennelName.setText(authInfo.getPetname());
				tvRealName.setText(authInfo.getRealname());
				tvIdNo.setText(authInfo.getIdcard());
				etWechat.setText(authInfo.getWxcount());
				etAlipay.setText(authInfo.getZfbcount());
				
				// Seeding the URL from the existing record lets a resubmit pass checkBeforeSubmit
				// without a new upload.
				mPhotoPathUrl = authInfo.getWxpic();
				Picasso.with(this)
				.load(mPhotoPathUrl)
				.placeholder(R.mipmap.img_add_photo).error(R.mipmap.img_add_photo)
				.resize(180, 180)
				.centerCrop()
				.into(mImgQR);
			}
		}
	}
	
	/**
	 * Blocking GET with a 5 s connect timeout. It returns a decoded Bitmap only on HTTP 200. Other
	 * codes and caught IOExceptions both end in null.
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.publish_my_ll_qr:
			showUploadMenuDialog();
			break;
			
		case R.id.auth_btn_auth:
			checkBeforeSubmit();
			break;

		default:
			break;
		}

	}
	
	private void showUploadMenuDialog(){
        // This activity is the menu listener, so the dialog's choices call takePicture or
        // fromGallery.
        final UploadMenuDialog dialog = new UploadMenuDialog(this);
        dialog.setOnUploadMenuSelectListener(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full screen width and pins it to the bottom like a sheet.
        lp.width = F.mDisplayWidth;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    public void takePicture() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {

                            // The file is named by the current millisecond. Its path is stored
                            // before launch because the camera writes to the given URI and the
                            // result intent carries no path.
                            File photoFile = new File(F.imagesFolder, System.currentTimeMillis() + ".jpg");
                            mCapturePhotoPath = photoFile.getAbsolutePath();
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The authority is the package name plus ".fileProvider", so it must
                            // match the provider the app declares.
                            Uri photoOutputUri = FileProvider.getUriForFile(AuthSuccessActivity.this
                                    , AuthSuccessActivity.this.getPackageName() + ".fileProvider", photoFile);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                            // Request code 1 sends the result to the camera branch of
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
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(AuthSuccessActivity.this, PhotoSelectActivity.class);
                            // Only one photo may be picked; addSelectPhoto reads just the first
                            // path.
                            intent.putExtra("max_number_selectable", 1);
                            startActivityForResult(intent, 2);
                        } else {
                            showToast("您没有授权相册权限，请在设置中打开授权");
                        }
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path in case the activity was recreated while the camera was open.
        // Without it, case 1 would build a File from null.
        if (savedInstanceState != null)
            mCapturePhotoPath = savedInstanceState.getString("capture_photo_path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the pending camera file can be found after recreation.
        outState.putString("capture_photo_path", mCapturePhotoPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera, gallery and crop results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //拍照
                case 1: {
                    Uri pictureUri = Uri.fromFile(new File(mCapturePhotoPath));
                    beginCrop(pictureUri);
                    break;
                }
                // 相册选取照片
                case 2: {
                    addSelectPhoto(data);
                    break;
                }
                // 裁剪照片
                case Crop.REQUEST_CROP:
                    // The cropped file, not the original, is what gets compressed and uploaded.
                    compressPhoto(Crop.getOutput(data).getPath());
                    break;

                default:
                    break;
            }
        }
    }

    private void beginCrop(Uri source) {
        // Uses a fixed name in the cache dir, so each crop overwrites the last one. asSquare
        // forces a 1:1 crop to suit the square QR preview.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * 相册获取图片回调
     */
    private void addSelectPhoto(Intent intent) {
        int code = intent.getIntExtra("select_photo_code", -1);
        // 100 is the picker's code for a completed selection; any other value does nothing.
        if (code == 100) {
            List<String> paths = intent.getStringArrayListExtra("select_photo_path");
            Uri pictureUri = Uri.fromFile(new File(paths.get(0)));
            beginCrop(pictureUri);
        }
    }
	
    /**
     * Holds the compressed file for uploadImage. compressPhoto must set it before the token reply
     * arrives.
     */
    private String photoPath;
    /**
     * 压缩照片,RxAndroid实现
     *
     * @param photo 照片原始文件路径
     */
    protected void compressPhoto(String photo) {
        // Compression runs on the io scheduler and the callback runs on the main thread. That lets
        // it show dialogs and start the Volley request.
        new Compressor.Builder(this)
                .setDestinationDirectoryPath(F.imagesFolder)
                .build()
                .compressToFileAsObservable(new File(photo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {

                        // 压缩后回调图片文件
                        photoPath = file.getPath();
                        if (photoPath != null) {
                        	// The token is fetched only after compression has finished, so the
                        	// upload always uses the compressed file.
                        	getQiniuNetworkData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any compression failure is shown as a raw message and the upload chain
                        // stops.
                        showToast(throwable.getMessage());
                    }
                });
    }
	
    private void getQiniuNetworkData() {
		// The handler closes this dialog when the reply or an error arrives.
		DialogUtils.getInstance().showDialogProgress(this, "正在操作...", true);
		String url = Contant.IP + Contant.QINIU_SUFFIX + "act=upload"+"&user_id="+myPreferences.getUid();
		LogUtil.i("TAG", "url=" + url);
		// Tag 1008 routes the reply to the QiniuResult branch of the handler.
		StringRequest r = netWork.VolleyGetStringRequset(url,handler,1008);
		// Volley's policy starts at 15000 ms and allows 2 retries. Each retry adds timeout × 2.0,
		// so the timeouts run 15000, 45000 and then 135000 ms.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);

	}
	
	/**
	 * Checks run in order: WeChat, then Alipay, then image. Only the first missing one is
	 * reported. Text made only of spaces counts as filled in.
	 */
	private void checkBeforeSubmit(){
		String wechat = etWechat.getText().toString(); 
		if (wechat == null || wechat.isEmpty()){
			showToast("您没有填写微信账号，请填写微信账号");
		} else {
			String alipay = etAlipay.getText().toString();
			if (alipay == null || alipay.isEmpty()){
				showToast("您没有填写支付宝账号，请填写支付宝账号");
			} else {
				
				if (mPhotoPathUrl == null || mPhotoPathUrl.isEmpty()){
					showToast("您没有上传二维码图片，请上传图片");
				} else {
					String wxpic = mPhotoPathUrl;
					getAuthNetworkData(wechat,alipay,wxpic,1,REQUEST_NETWORK_AUTH_CODE);
				}
				
			}
		}
	}
	
	private void getAuthNetworkData(String wechat,String alipay,String wxpic,int flag,int tag) {
		// Callers pass flag 1 to get a progress dialog, which the handler later closes.
		if (flag == 1) { //flag==1时显示加载框
			DialogUtils.getInstance().showDialogProgress(this, "加载数据...", true);
		}

		// Each value is URL-encoded as UTF-8 so spaces, '&' or non-ASCII text cannot break the
		// query. For example, "a b&c" becomes "a+b%26c". If encoding throws, the raw values are
		// sent.
		try {
			wechat = URLEncoder.encode(wechat, "utf-8");
			alipay = URLEncoder.encode(alipay, "utf-8");
			wxpic = URLEncoder.encode(wxpic, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Contant.IP + Contant.AUTH_SUFFIX + "act=edit_auth"+ "&user_id="+myPreferences.getUid()+"&wxaccount=" +wechat+ "&aliaccount="+alipay+"&wxpic="+wxpic;
		LogUtil.i("TAG", "url=" + url);
		// The tag becomes msg.arg1, which is how the handler picks the AuthResult branch.
		StringRequest r = netWork.VolleyGetStringRequset(url, handler,tag);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2.0f));
		netWork.getRequestQueue().add(r);

	}
	
	private void uploadImage(String token ) {
        UploadManager uploadManager = new UploadManager();
        // A null key leaves naming to the service, which returns the stored key in the response.
        String key = null;
        uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
            	// Only a successful upload changes anything. A failed one leaves the old URL and
            	// preview and shows no message.
            	if (info.isOK()) {
            		QiNiuUploadResp resp = F.fromJson(response.toString(), QiNiuUploadResp.class);
            		L.d("ServerApi", "key:" + resp.getKey());
                    // 返回了key值表示上传成功
                    mUploadKeys = resp.getKey();
                    // The public URL is the server address plus "files/" and the key; this is the
                    // value checkBeforeSubmit sends as wxpic.
                    mPhotoPathUrl = Contant.IP+"files/"+mUploadKeys;
                    Picasso.with(AuthSuccessActivity.this)
                    .load(mPhotoPathUrl)
                    .placeholder(R.mipmap.img_add_photo).error(R.mipmap.img_add_photo)
                    .resize(180, 180)
                    .centerCrop()
                    .into(mImgQR);
                    // Clears the local images folder, which holds both the camera capture and the
                    // compressed file, once they are no longer needed.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
