/*
 * Shows the signed-in user's account screen. It displays the avatar, user name, and Alipay and
 * WeChat account text from the user_info endpoint, with rows that open the password, Alipay and
 * WeChat edit screens and a logout action. Changing the avatar runs in stages: camera or gallery,
 * then a square crop, then compression on an IO thread, then an upload whose success callback
 * fetches the account again. The bitmap field links the two halves: compressPhoto sets it, the
 * network handler paints it over the server image, and uploadFileFail clears it. Account data is
 * fetched again on every onResume, so coming back from an edit screen shows changed values.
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
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.model.MyAccountResult;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.ImageViewLoader;
import com.dradetia.app.utils.LogUtil;
import com.dradetia.app.utils.UploadFileTask1;
import com.dradetia.app.utils.compressor.Compressor;
import com.dradetia.app.view.crop.Crop;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meg7.widget.CustomShapeImageView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyAccountsActivity extends BaseActivity implements
		UploadMenuDialog.OnUploadMenuSelectListener, InterfaceUtil.UploadFileOperate1 {
	private static final String TAG=MyAccountsActivity.class.getName();
	private TextView tvTitle,tvLogout;
	private RelativeLayout rlHeadPic,rlUserName,rlUserPasswd,rlAlipayAccount,rlWxAccount;
	private CustomShapeImageView ivUserPhoto;
	private TextView tvUserName,tvAlipayAccount,tvWxAccount;
	private ImageView ivBack;//返回键


	/**
	 * Absolute path of the file the camera is asked to write. It is set just before the camera
	 * launches and read back in onActivityResult for request code 1. It is kept through
	 * onSaveInstanceState so a recreated activity still knows it.
	 */
	protected String mCapturePhotoPath;
	private String photoPath;
	/**
	 * One listener is shared by every row and the logout text, and it dispatches on the view id.
	 */
	private View.OnClickListener viewClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.rl_user_photo:
					showUploadMenuDialog();
					break;
				case R.id.rl_modify_user_passwd:
					MyAccountsActivity.this.startActivity(new Intent(MyAccountsActivity.this, ModifyUserPasswdActivity.class));
					break;
				case R.id.rl_alipay:
					MyAccountsActivity.this.startActivity(new Intent(MyAccountsActivity.this, ModifyAlipayActivity.class));
					break;
				case R.id.rl_wx:
					MyAccountsActivity.this.startActivity(new Intent(MyAccountsActivity.this, ModifyWXActivity.class));
					break;
				case R.id.tv_logout:
					// Logout clears the stored preferences first, then drops the QQ and WeChat
					// third-party authorisations through UMShareAPI. The toast and finish() run
					// straight after, without waiting for those calls.
					myPreferences.clearData();//清空数据
					UMShareAPI.get(MyAccountsActivity.this ).deleteOauth(MyAccountsActivity.this, SHARE_MEDIA.QQ, authListener);
					UMShareAPI.get(MyAccountsActivity.this ).deleteOauth(MyAccountsActivity.this, SHARE_MEDIA.WEIXIN, authListener);
					Toast.makeText(MyAccountsActivity.this,"退出成功",Toast.LENGTH_SHORT).show();
					finish();
					break;
			}
		}
	};
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_my_account);
		initView();
	}

	private void initView() {
		tvTitle=(TextView)findViewById(R.id.title_text);
		tvTitle.setText("我的帐户");
		
		ivBack = (ImageView) findViewById(R.id.back_view);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvLogout=(TextView)findViewById(R.id.tv_logout);
		tvLogout.setOnClickListener(viewClick);

		rlHeadPic = (RelativeLayout) findViewById(R.id.rl_user_photo);
		rlUserName = (RelativeLayout) findViewById(R.id.rl_user_name);
		rlUserPasswd = (RelativeLayout) findViewById(R.id.rl_modify_user_passwd);
		rlAlipayAccount = (RelativeLayout) findViewById(R.id.rl_alipay);
		rlWxAccount = (RelativeLayout) findViewById(R.id.rl_wx);
		rlHeadPic.setOnClickListener(viewClick);
		rlUserName.setOnClickListener(viewClick);
		rlUserPasswd.setOnClickListener(viewClick);
		rlAlipayAccount.setOnClickListener(viewClick);
		rlWxAccount.setOnClickListener(viewClick);



		//显示数据
		ivUserPhoto = (CustomShapeImageView) findViewById(R.id.iv_user_head);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvAlipayAccount = (TextView) findViewById(R.id.tv_alipay);
		tvWxAccount = (TextView) findViewById(R.id.tv_wx);
	}
	
	private void showUploadMenuDialog() {
		UploadMenuDialog dialog = new UploadMenuDialog(this );
		dialog.setOnUploadMenuSelectListener(MyAccountsActivity.this );
		// Stretches the dialog to the display width held in F.mDisplayWidth and pins it to the
		// bottom edge. The changed attributes only apply once they are written back with
		// setAttributes.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = F.mDisplayWidth;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM );
		dialog.show();
	}
	
	@Override
	public void takePicture() {
		// Camera permission is requested at runtime. Only when it is granted is a timestamp-named
		// JPEG in F.imagesFolder prepared and the camera started with request code 1.
		new RxPermissions(this )
				.request(Manifest.permission.CAMERA)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							File photoFile = new File(F.imagesFolder, System.currentTimeMillis()
							+ ".jpg");
							mCapturePhotoPath = photoFile.getAbsolutePath();
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera app receives a content Uri from FileProvider instead of a
							// file Uri. The authority built here must match the provider authority
							// declared for this package.
							Uri photoOutputUri = FileProvider.getUriForFile(MyAccountsActivity.this,
									getPackageName() + ".fileProvider", photoFile);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									photoOutputUri);
							startActivityForResult(openCameraIntent, 1);
						} else {
							showToast("您没有授权相机权限，请在设置中打开授权");
						}
					}
				});
	}
	
	@Override
	public void fromGallery() {
		// Read-storage permission must be granted before PhotoSelectActivity opens, limited to one
		// pick. Its result comes back under request code 2.
		new RxPermissions(this )
				.request(Manifest.permission.READ_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							Intent intent = new Intent(MyAccountsActivity.this,
									PhotoSelectActivity.class);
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
		// Restores the pending camera path in case the system destroyed this activity while the
		// camera was in front.
		if (savedInstanceState != null)
			mCapturePhotoPath = savedInstanceState.getString("capture_photo_path");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capture_photo_path", mCapturePhotoPath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results stop here, so each branch below can assume its result is
		// present.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Routes the three stages of the avatar flow. Code 1 is the camera photo at
		// mCapturePhotoPath, code 2 is the gallery pick, and Crop.REQUEST_CROP is the cropped
		// image, which goes on to compression.
		switch (requestCode) {
		case 1:
			beginCrop(Uri.fromFile(new File(mCapturePhotoPath )));
			break;
		case 2:
            addSelectPhoto(data);
			break;
		case Crop.REQUEST_CROP:
			compressPhoto(Crop.getOutput(data ).getPath());
			break;
		}
	}

	private void beginCrop(Uri source) {
		// Crop output always goes to the same file named cropped in the cache directory, so each
		// new crop overwrites the one before.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination ).asSquare().start(this );
	}

	private void addSelectPhoto(Intent intent) {
		// Only select_photo_code 100 is acted on. The first entry of the returned path list is
		// cropped, which matches the single pick allowed in fromGallery.
		int selectCode = intent.getIntExtra("select_photo_code", -1);
		if (selectCode == 100) {
			List<String> pathList = intent.getStringArrayListExtra("select_photo_path");
			beginCrop(Uri.fromFile(new File(pathList.get(0))));
		}
	}
	
	protected void compressPhoto(String photo) {
		// Compression runs on Schedulers.io and the callback runs on the main thread, because the
		// callback touches views and starts the upload.
		new Compressor.Builder(this )
				.setDestinationDirectoryPath( F.imagesFolder)
				.build()
				.compressToFileAsObservable(new File(photo ))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<File>() {
					@Override
					public void call(File file) {
						photoPath = file.getPath();
						// The decoded bitmap is kept in the field so the account handler can show
						// it. A null decode skips the upload entirely.
						bitmap = BitmapFactory.decodeFile(photoPath);
						if(bitmap!=null){
							// The name is logo, then the current millisecond count, then .jpeg; a
							// count of 1234 gives logo1234.jpeg. This way successive uploads get
							// distinct names.
							String filename = "logo"+System.currentTimeMillis()+".jpeg";
							// The last argument is this activity in its role as
							// InterfaceUtil.UploadFileOperate1.
							UploadFileTask1 uploadFileTask = new  UploadFileTask1(MyAccountsActivity.this,
									myPreferences.getUid(),filename,bitmap,
									ivUserPhoto,MyAccountsActivity.this);
							uploadFileTask.execute("");
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

						// A compression error only shows its message as a toast, and no upload is
						// started.
						showToast(throwable.getMessage() );
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the UMShareAPI instance obtained for this activity.
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//网络初始化

		getAccountInfoNetworkData();
	}

	private final int REQUEST_NETWORK_MY_ACCOUNT_CODE = 1;
	/**
	 * Builds the user_info GET URL from the stored uid and queues it on Volley. The reply reaches
	 * handler tagged with REQUEST_NETWORK_MY_ACCOUNT_CODE in msg.arg1.
	 */
	private void getAccountInfoNetworkData() {
		String url= Contant.IP + Contant.USER_SUFFIX
				+"act=user_info"
				+"&user_id="+myPreferences.getUid();
		LogUtil.i(TAG,"url="+url);
		StringRequest r = netWork.VolleyGetStringRequset(url, handler,
				REQUEST_NETWORK_MY_ACCOUNT_CODE);
		// Volley's DefaultRetryPolicy with a 15000 ms first timeout and up to 2 retries. Each
		// retry grows the timeout by itself times 2.0, giving 15 s, then 45 s, then 135 s.
		r.setRetryPolicy(new DefaultRetryPolicy(15000,
				2,
				2.0F));
		netWork.getRequestQueue().add(r);
	}
	/**
	 * The last compressed avatar. A non-null value means a local picture is waiting to be shown
	 * over the server image.
	 */
	Bitmap bitmap;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any progress dialog is closed for every message, whether it reports success or
			// failure.
			DialogUtils.getInstance().closeDialogProgress();
			// A what of 1 carries the response body in obj and the request tag in arg1. A what of
			// -1 means the request itself failed.
			switch (msg.what) {
				case 1:
					String reponse = (String) msg.obj;
					LogUtil.i("datanetwork" , "====>" + reponse);
					int requestCode = msg.arg1;
					Type type;
					if (requestCode == REQUEST_NETWORK_MY_ACCOUNT_CODE) {
						type = new TypeToken<MyAccountResult>() {
						}.getType();
						MyAccountResult res;
						try {
							res = gson.fromJson(reponse, type);
						} catch (JsonSyntaxException e) {
							Toast.makeText(MyAccountsActivity.this,"数据错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// Only result 1 counts as success. An empty body makes Gson return null,
						// which also lands in the failure toast.
						if (null != res && res.getResult() == 1) {
							// The server avatar URL is stored in preferences, then loaded with the
							// upload icon as every fallback image.
							myPreferences.setUserPicture(""+ res.getHead_pic());
							ImageViewLoader.getInstance()
									.displayImage("" + res.getHead_pic(), ivUserPhoto,
											R.mipmap.icon_upload_user_head, R.mipmap.icon_upload_user_head,
											R.mipmap.icon_upload_user_head
											, 90, true);
							tvUserName.setText(""+res.getUser_name());
							tvAlipayAccount.setText(""+res.getZhifubao());
							tvWxAccount.setText(""+res.getWeixin());
							// Set after displayImage is called, so within this handler the local
							// bitmap is the last image given to the view.
							if (bitmap != null)
								ivUserPhoto.setImageBitmap(bitmap);
						}else{
							Toast.makeText(MyAccountsActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case -1:
					Toast.makeText(getApplicationContext(), "请求失败,请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Callbacks for the two deleteOauth calls at logout. Every method is empty, so logout never
	 * reacts to their outcome.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	@Override
	public void uploadFileSuc() {
		getAccountInfoNetworkData();
	}

	@Override
	public void uploadFileFail() {
		// Clearing the bitmap stops the next account refresh from showing a picture the upload did
		// not deliver.
		bitmap = null;
	}
}
