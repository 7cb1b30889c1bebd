/*
 * Supplies the page view for a Banner in the convenient banner carousel: createView builds one
 * centre-cropped ImageView, and UpdateUI loads the banner's image path into it through
 * ImageLoaderUtil, using the same placeholder while loading, for empty paths and on failure.
 * createView must be called before UpdateUI, which uses the ImageView it creates.
 */
package com.dradetia.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dradetia.app.R;
import com.dradetia.app.model.Banner;
import com.dradetia.app.utils.ImageLoaderUtil;
import com.dradetia.app.view.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class BannerImageHolderView implements Holder<Banner> {
    private ImageView imageView;
    /**
     * Images are cached in memory and on disk and decoded as RGB_565, at two bytes per pixel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.img_home_banner)
            .showImageForEmptyUri(R.mipmap.img_home_banner)
            .showImageOnFail(R.mipmap.img_home_banner)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    @Override
    public View createView(Context context) {
        //用代码创建翻页显示的控件
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // The placeholder is set first, and then the image at data.getPath() is loaded into the
        // same view.
        imageView.setImageResource(R.mipmap.img_home_banner);
        ImageLoaderUtil.display(data.getPath(), imageView, options);
    }
}
