/*
 * Builds the intent that opens CropImageActivity. The source image goes in the intent data, the
 * destination goes in the EXTRA_OUTPUT extra, and asSquare adds a boolean flag. start launches the
 * activity for a result under REQUEST_CROP, and getOutput reads the same EXTRA_OUTPUT extra back
 * from the result intent.
 */
package com.dradetia.app.view.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：Crop.of(源图, 输出文件).asSquare().start(activity)打开裁剪页，
 * 结果以REQUEST_CROP回到onActivityResult，用getOutput取得输出文件。
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    /**
     * Package-private key shared with CropImageActivity, which reads it with a default of false.
     */
    static final String EXTRA_SQUARE = "square";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /** 裁剪框为正方形 */
    public Crop asSquare() {
        cropIntent.putExtra(EXTRA_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
