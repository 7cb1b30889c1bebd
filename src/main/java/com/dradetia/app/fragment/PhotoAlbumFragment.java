/*
 * Builds the album picker list in mAlbums: a "latest" row filled from the fragment arguments, then
 * one row per device folder that holds matching images. The adapter reads mAlbums, and the click
 * handler indexes it by position. init fills the list once and wires the adapter and both
 * listeners, and getImageFolders groups the results of a MediaStore query sorted newest first.
 * Clicks only pack a Bundle and hand it to the registered OnPhotoAlbumListener, or drop it when
 * none is set.
 */
package com.dradetia.app.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.utils.AlxImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册分组列表：第一行是"最近照片"（封面和数量来自参数latest_first_img、latest_count），
 * 其后是设备上含图片的各个文件夹（封面为其中最新的一张）。选中后把结果交给OnPhotoAlbumListener：
 * 文件夹为{select_photo_code:100, select_folder_path}，最近照片为{select_photo_code:200}。
 */
public class PhotoAlbumFragment extends DataLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Null until setOnPhotoAlbumListener is called, and both callbacks check for that.
     */
    private OnPhotoAlbumListener mListener;
    /** 每行：名称、文件夹路径（最近照片为null）、封面路径、图片数 */
    private List<Album> mAlbums = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_photo_album;
    }

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        // The latest row is the only one with a null folderPath, which onItemClick relies on.
        // Without arguments its cover stays null, so the adapter shows the default image, and its
        // count stays 0.
        Album latest = new Album(getString(R.string.latest_image), null, null, 0);
        if (bundle != null) {
            latest.cover = bundle.getString("latest_first_img");
            latest.count = bundle.getInt("latest_count", 0);
        }
        mAlbums.add(latest);
        // Adding the latest row first keeps it at position 0, with the folder rows after it.
        mAlbums.addAll(getImageFolders());

        ListView listView = (ListView) findViewById(R.id.photo_album_lv);
        listView.setAdapter(new AlbumAdapter());
        listView.setOnItemClickListener(this);
        findViewById(R.id.photo_album_btn_cancel).setOnClickListener(this);
    }

    /**
     * 按文件夹分组设备上的jpg、jpeg、png图片，文件夹按其中最新图片的时间排列
     */
    private List<Album> getImageFolders() {
        // The map keeps insertion order and the cursor yields the newest images first. So each
        // folder's first-seen image becomes its cover, and folders come out ordered by their
        // newest image. Example: rows a/3.jpg, b/1.png, a/2.jpg give [a (cover a/3.jpg, count 2),
        // b (cover b/1.png, count 1)].
        Map<String, Album> folders = new LinkedHashMap<>();
        String keyData = MediaStore.Images.Media.DATA;
        String keyMimeType = MediaStore.Images.Media.MIME_TYPE;
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{keyData},
                keyMimeType + "=? or " + keyMimeType + "=? or " + keyMimeType + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor leaves only the latest row in the list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection.
                String path = cursor.getString(0);
                String folderPath = new File(path).getParent();
                Album album = folders.get(folderPath);
                if (album == null) {
                    // Created with count 0 and incremented just below, so the folder's first image
                    // is counted too.
                    album = new Album(new File(folderPath).getName(), folderPath, path, 0);
                    folders.put(folderPath, album);
                }
                album.count++;
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.photo_album_btn_cancel:
                if (mListener != null) {
                    mListener.onAlbumCancel();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        Album album = mAlbums.get(position);
        // A null folderPath marks the latest row, so it gets code 200 and no path.
        if (album.folderPath == null) {
            bundle.putInt("select_photo_code", 200);
        } else {
            bundle.putInt("select_photo_code", 100);
            bundle.putString("select_folder_path", album.folderPath);
        }
        if (mListener != null) {
            mListener.onAlbumSelect(bundle);
        }
    }

    public void setOnPhotoAlbumListener(OnPhotoAlbumListener listener) {
        mListener = listener;
    }

    public interface OnPhotoAlbumListener {
        /** 选择了一个分组 */
        void onAlbumSelect(Bundle bundle);

        /** 取消，回到照片选择界面 */
        void onAlbumCancel();
    }

    /**
     * The fields stay mutable for two reasons: init sets the latest row's cover and count after
     * construction, and getImageFolders increments count once per image.
     */
    private static class Album {
        String name;
        String folderPath;
        String cover;
        int count;

        Album(String name, String folderPath, String cover, int count) {
            this.name = name;
            this.folderPath = folderPath;
            this.cover = cover;
            this.count = count;
        }
    }

    private class AlbumAdapter extends BaseAdapter {
        /**
         * A single loader serves every row of this adapter.
         */
        private AlxImageLoader imageLoader = new AlxImageLoader(mContext);

        @Override
        public int getCount() {
            return mAlbums.size();
        }

        @Override
        public Album getItem(int position) {
            return mAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set again on each call. That includes the
            // cover, so a reused row never keeps the previous row's image.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_album, parent, false);
            }
            Album album = getItem(position);
            ImageView imgCover = (ImageView) convertView.findViewById(R.id.item_photo_album_img_cover);
            ((TextView) convertView.findViewById(R.id.item_photo_album_tv_name)).setText(album.name);
            ((TextView) convertView.findViewById(R.id.item_photo_album_tv_count)).setText(album.count + "张");
            if (album.cover != null) {
                // Decoded for a target width of a quarter of F.mDisplayWidth.
                imageLoader.setAsyncBitmapFromSD(album.cover, imgCover, F.mDisplayWidth / 4, false, true, true);
            } else {
                imgCover.setImageResource(R.mipmap.img_default_image);
            }
            return convertView;
        }
    }
}
