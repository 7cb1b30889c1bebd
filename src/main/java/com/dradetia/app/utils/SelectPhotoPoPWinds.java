/*
 * Shows a centred popup with three buttons: take a photo, pick one from the gallery, or cancel.
 * Init inflates the layout once from the constructor and wires the buttons, ShowPopWindos starts
 * the slide-in animation on ll_popup and then displays the window, and every closing path
 * dismisses it and clears that animation. The camera button first asks PermissionUtils for storage
 * and camera access with request code 4. Only in the onHasPermission callback does it launch the
 * capture intent, which writes to a fixed file on external storage.
 */
package com.dradetia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dradetia.app.R;
import com.dradetia.app.constants.RequestCode;

import java.io.File;

/**
 * Popup with camera, gallery and cancel buttons. Results arrive in the activity's onActivityResult
 * with TAKE_PICTURE for the camera and RequestCode.SELECT_PHOTO (2) for the gallery pick.
 */
public class SelectPhotoPoPWinds extends PopupWindow{
	private LinearLayout ll_popup;
	private View parentview;
	 // 用来标识请求照相功能的activity   
    public static final int TAKE_PICTURE = 1;
	Activity activity;
	public static File tempFile;
	private static final int REQUEST_CAMERA_ACCESS_PERMISSION = 1;
	 // 在Android 6.0及以上版本的手机中动态申请权限时，关键字就是这个。
	static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
	/**
	 * parentview is used only as the anchor for showAtLocation; Init runs here, so each instance
	 * builds its views exactly once.
	 */
	public SelectPhotoPoPWinds(Activity act,View view)
	{
		activity=act;
		parentview=view;
		Init(); //初始化
	}
	//初始化
	public void Init()
	{
		final Button item_popupwindows_camera;
		final Button item_popupwindows_Photo;
		final Button item_popupwindows_cancel;
		LayoutInflater inflater =(LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Inflated with a null root, so the root's layout params are not applied; the window size
		// is set explicitly just below.
		View view=inflater.inflate(R.layout.fragment_popupwindows, null);
		//得到popwinds的LinearLayout用于控制动画
		ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
		//设置popwinds的宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable()); //设置背景，不设的话不能触发dismiss时间，看源码的介绍说是使点击外面地区有效
		this.setFocusable(true); //设置可获取焦点
		this.setOutsideTouchable(true);
		//设置显示的view
		this.setContentView(view);
		//引入button ,动态添加按钮点击事件		
		item_popupwindows_camera=(Button) view.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo=(Button) view.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel=(Button) view.findViewById(R.id.item_popupwindows_cancel);
		//设置按钮点击事件
		item_popupwindows_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 4 is what the activity sees in its permission result if the system
				// dialog is shown.
				PermissionUtils.checkAndRequestMorePermissions(activity, PERMISSIONS, 4, new PermissionUtils.PermissionRequestSuccessCallBack() {
	                @Override
	                public void onHasPermission() {
	                	// Always the same name at the external storage root, so each new photo
	                	// replaces the previous one at that path.
	                	File file = new File(Environment.getExternalStorageDirectory(),
						   "mermber_id.jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Must match the authority of a FileProvider declared for this package,
					// otherwise getUriForFile throws IllegalArgumentException.
					String authority = activity.getPackageName() + ".provider";
				 //Android 6.0及以上通过FileProvider封装过的路径提供给外部调用
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							Uri imageUri = FileProvider.getUriForFile(activity, authority,
							file);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						} else {
							// 从文件中创建uri
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "mermber_id.jpg")));
						}
						activity.startActivityForResult(intent, TAKE_PICTURE);
						// Dismissing and clearing the animation together keeps the slide-in
						// animation from staying attached to ll_popup after the window closes.
						dismiss();
						ll_popup.clearAnimation();
	                }
	            });      
			}
		});
		item_popupwindows_Photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_PICK on the external images collection; the picked item's Uri comes back
				// in the result intent's data.
				Intent intent = new Intent(Intent.ACTION_PICK, null);  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, RequestCode.SELECT_PHOTO); 
				dismiss();
				ll_popup.clearAnimation();
			}
		});
		item_popupwindows_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				ll_popup.clearAnimation();
			}
		});
	} 
	//显示popwinds
	public void ShowPopWindos()
	{
		// The animation is started before showAtLocation, so the content slides in as the window
		// appears; CENTER with offsets 0,0 centres it in parentview's window.
		Animation animation=AnimationUtils.loadAnimation(activity, R.anim.popwinds_translate_in);
		ll_popup.startAnimation(animation);
		this.showAtLocation(parentview, Gravity.CENTER,0,0);
	}
	/**
	 * Same effect as the cancel button, for callers that close the popup in code.
	 */
	public void HidePopwinods()
	{
		this.dismiss();
		ll_popup.clearAnimation();
		
	}
}
