/*
 * Shows the photo popup's layout, repurposed for video: record with the camera, pick a video from
 * the gallery, or cancel. The camera button checks the CAMERA permission itself. If it is missing,
 * the button asks for it with request code 1 and leaves the popup open. If it is held, the button
 * starts ACTION_VIDEO_CAPTURE with request code 2006. The gallery button starts a video pick with
 * request code 4002. Results reach the host activity's onActivityResult and
 * onRequestPermissionsResult, matched by these codes. ShowPopWindos and HidePopwinods start and
 * clear the slide-in animation around showing and dismissing.
 */
package com.dradetia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;

import com.dradetia.app.R;

public class SelectVideoPopWindow extends PopupWindow {
    private LinearLayout ll_popup;
    private View parentview;
    // 用来标识请求照相功能的activity   
    public static final int TAKE_PICTURE = 1;
    Activity activity;

    public SelectVideoPopWindow(Activity act, View view) {
        activity = act;
        parentview = view;
        Init(); //初始化
    }

    //初始化
    public void Init() {
        final Button item_popupwindows_camera;
        final Button item_popupwindows_Photo;
        final Button item_popupwindows_cancel;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same layout as the photo popup; only the camera button's text is changed below, and the
        // other two buttons keep their layout text.
        View view = inflater.inflate(R.layout.fragment_popupwindows, null);
        //得到popwinds的LinearLayout用于控制动画
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        //设置popwinds的宽高
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable()); //设置背景，不设的话不能触发dismiss时间，看源码的介绍说是使点击外面地区有效
        this.setFocusable(true); //设置可获取焦点
        this.setOutsideTouchable(true);
        //设置显示的view
        this.setContentView(view);
        //引入button ,动态添加按钮点击事件        
        item_popupwindows_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setText("拍视频");
        item_popupwindows_Photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        //设置按钮点击事件
        item_popupwindows_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without camera permission, nothing is recorded: the permission is asked for and the
                // popup stays open for another tap. Where Android may not show its dialog (first use,
                // or refused for good) a toast also points to system settings.
                if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after a permanent denial, which is when the toast appears.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.CAMERA)){
                        Toast.makeText(activity,"请在“设置”应用权限管理中允许该应用相机权限",Toast.LENGTH_LONG).show();
                    }
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, TAKE_PICTURE);

                }else{
                    // No EXTRA_OUTPUT is given, so the recording app chooses where to save, and
                    // the video's Uri is returned in the result intent's data.
                    Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    //设置视频质量为高
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);

                    // The activity's onActivityResult must check for 2006 to find the recorded
                    // video.
                    activity.startActivityForResult(intent, 2006);
                    dismiss();
                    ll_popup.clearAnimation();
                }


            }
        });
        item_popupwindows_Photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                // Results of the video pick are matched by 4002 in the activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 4002);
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
    public void ShowPopWindos() {
        // The animation starts before the window is shown, so the content slides in as it appears.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwinds_translate_in);
        ll_popup.startAnimation(animation);
        this.showAtLocation(parentview, Gravity.CENTER, 0, 0);
    }

    /**
     * Same effect as the cancel button, for callers that close the popup in code.
     */
    public void HidePopwinods() {
        this.dismiss();
        ll_popup.clearAnimation();

    }
}
