/*
 * Downscales an image file and writes it as JPEG into a destination directory, keeping the source
 * file name. The directory is the app cache directory unless the Builder replaces it.
 * compressToFileAsObservable wraps the blocking work in an Observable, so the work runs only on
 * subscription, on whatever scheduler the caller chooses.
 */
package com.dradetia.app.utils.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 图片压缩：按最大边长缩小采样后存为JPEG，放到目标文件夹（文件名同原图）。
 */
public class Compressor {
    /** 压缩后长边的最大像素 */
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private String destinationDirectoryPath;

    private Compressor(Context context) {
        destinationDirectoryPath = context.getCacheDir().getPath();
    }

    public Observable<File> compressToFileAsObservable(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressToFile(file);
            }
        });
    }

    private File compressToFile(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions and no pixels, so the sample size is known
        // before any bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // The sample size doubles until the longer side fits MAX_SIZE. For example, 4000x3000
        // gives 4000/1, then 4000/2=2000, then 4000/4=1000, so sampleSize is 4 and the decoded
        // bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A null bitmap means the file could not be decoded as an image.
        if (bitmap == null) {
            throw new IOException("cannot decode " + file.getPath());
        }
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        // The output keeps the original name even though it is now JPEG, and an existing file with
        // that name is overwritten.
        File out = new File(dir, file.getName());
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }

    public static class Builder {
        private Compressor compressor;

        public Builder(Context context) {
            compressor = new Compressor(context);
        }

        public Builder setDestinationDirectoryPath(String path) {
            compressor.destinationDirectoryPath = path;
            return this;
        }

        public Compressor build() {
            return compressor;
        }
    }
}
