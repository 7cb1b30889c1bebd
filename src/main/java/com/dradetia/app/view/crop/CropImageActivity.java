/*
 * Activity that loads the source image named in the launching intent, shows it in a CropImageView,
 * and on the done button writes the framed region as a JPEG to the output Uri. onCreate reads the
 * output Uri and the square flag before decoding, so both are set before any click can happen.
 * decode downsamples the image so its longer side fits MAX_SIZE, and a failed decode shows a toast
 * and finishes. onClick maps the frame back to bitmap pixels, copies that region and returns the
 * output Uri with RESULT_OK, while the other button cancels.
 */
package com.dradetia.app.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dradetia.app.R;
import com.dradetia.app.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页：显示源图和裁剪框，点"完成"把裁剪框里的部分存成JPEG写到输出文件（file:// Uri），返回RESULT_OK。
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";
    /** 解码时图片最长边的上限 */
    private static final int MAX_SIZE = 2048;

    private CropImageView mCropView;
    private Bitmap mBitmap;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_activity);
        mCropView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
        findViewById(R.id.crop_btn_done).setOnClickListener(this);

        Intent intent = getIntent();
        mOutput = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        mCropView.setSquare(intent.getBooleanExtra(Crop.EXTRA_SQUARE, false));
        // decode returns null on any exception, which leads to the toast-and-finish branch below.
        mBitmap = decode(intent.getData());
        if (mBitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCropView.setImageBitmap(mBitmap);
    }

    private Bitmap decode(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels; it
            // consumes the stream, so a second stream is opened for the real decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side divided by it is at most MAX_SIZE;
            // e.g. a width of 5000 gives 5000/2 = 2500, still too big, then 5000/4 = 1250, so the
            // sample size stops at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.i(TAG, "decode error: " + e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_btn_done) {
            Rect rect = mCropView.getCropRectInBitmap();
            try {
                // rect is already in bitmap pixels and clipped to the drawable's size by
                // getCropRectInBitmap.
                Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
                // 调用方传入的输出位置都是Uri.fromFile得到的文件
                OutputStream out = new FileOutputStream(mOutput.getPath());
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, mOutput));
            } catch (Exception e) {
                LogUtil.i(TAG, "save error: " + e);
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                // Returning here skips finish, so the user stays on the page after a failed save.
                return;
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
