/*
 * Shows one image full screen from a URL passed in the "url" extra. The URL is read, the layout is
 * set, and the ImageView is wrapped in a PhotoViewAttacher whose photo-tap callback closes the
 * screen. The image is then loaded asynchronously through the Universal Image Loader singleton.
 * Its listener shows the progress bar while loading and hides it on success or failure. On failure
 * it shows a toast chosen by the failure type, and on success it refreshes the attacher.
 */
package com.dradetia.app.activity.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dradetia.app.R;
import com.dradetia.app.adapter.PhotoViewAttacher;
import com.dradetia.app.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageViewActivity extends BaseActivity {

    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private String imgUrl = "";
    private ProgressBar progressBar;

    @Override
    public void initWidget() {
        // With no extras bundle, imgUrl keeps its "" default and that value is what the loader is
        // asked to display.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            imgUrl = bundle.getString("url", "");
        }
        Log.i("ImageViewActivity", "imgurl:" + imgUrl);
        // The content view must be set before the findViewById calls below, which would otherwise
        // find no views.
        setContentView(R.layout.activity_image_view);
        mImageView = (ImageView) findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                finish();
            }
        });

        // displayImage returns at once; the callbacks below run later and drive the progress bar
        // and the attacher.
        ImageLoader.getInstance().displayImage(imgUrl, mImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
                Log.i("ImageViewActivity", "1");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                String message = null;
                // Each of the five listed failure types has its own toast text; a type outside
                // these cases leaves message null.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "未上传图片";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(ImageViewActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Called only once the bitmap is on the view, so the attacher is refreshed against
                // the loaded image.
                mAttacher.update();
                Log.i("ImageViewActivity", "21");
            }
        });

    }

}
