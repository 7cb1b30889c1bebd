/*
 * Shows a grid of image paths and lets the user pick up to a maximum of them, then reports the
 * result to an OnPhotoSelectListener. The grid starts with the 100 most recently modified JPEG and
 * PNG images from MediaStore. The album button asks the host to open a folder list. The host later
 * calls updateAlbumPhotos to swap in one folder's images or to return to the latest group.
 * mPhotoList is refilled in place by updateView, while mIsLatest and mCurrentFolder decide whether
 * a switch reloads at all. The adapter reports selection changes back through onImageSelected and
 * onImageNumMax, which keep the finish button's label and enabled state in step.
 */
package com.dradetia.app.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dradetia.app.R;
import com.dradetia.app.adapter.PhotoSelectAdapter;
import com.dradetia.app.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectFragment extends DataLoadFragment implements
        View.OnClickListener, PhotoSelectAdapter.ImageSelectListener {

    private GridView mPhotoGridView;
    private PhotoSelectAdapter mAdapter;
    private TextView mTvTitle;
    private Button mBtnFinishSelect;
    private List<String> mPhotoList;
    private OnPhotoSelectListener mListener;
    /**
     * Holds the full path of the folder now shown, and is compared against new folder choices in
     * updateAlbumPhotos.
     */
    private String mCurrentFolder = null;// 若为null则未选择文件夹
    private boolean mIsLatest = true; // 已切换回最新分组
    private boolean mIsFirstIn = true; // 第一次进入相册界面才传bundle：最新一张图路径等
    /**
     * Starts at 6, but if arguments exist without the key, loadExtraData sets it to 9.
     */
    private int mMaxNumberSelectable = 6;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_photo_select;
    }

    @Override
    protected void init() {
        // Must run before initView, because the adapter limit and the button label both read
        // mMaxNumberSelectable; setListener needs mAdapter, so it comes last.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMaxNumberSelectable = bundle.getInt("max_number_selectable", 9);
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.photo_select_tv_title);
        // 显示最新的图片
        mPhotoList = getLatestImagePaths(100);
        mPhotoGridView = (GridView) findViewById(R.id.photo_select_grid);
        mAdapter = new PhotoSelectAdapter(mContext, mPhotoList);
        mAdapter.setMaxNumber(mMaxNumberSelectable);
        mPhotoGridView.setAdapter(mAdapter);

        mBtnFinishSelect = (Button) findViewById(R.id.photo_select_btn_ok);
        // The first label shows 0 selected out of the maximum, for example "0/6" if the string
        // formats the two numbers that way.
        mBtnFinishSelect.setText(String.format(
                getString(R.string.finish_select_btn_txt), 0,
                mMaxNumberSelectable));
    }

    private void setListener() {
        final int resIds[] = {
                R.id.photo_select_btn_album, R.id.photo_select_btn_cancel,
                R.id.photo_select_btn_ok
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mAdapter.setImageSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_select_btn_album:
                Bundle bundle = null;
                // Only the first album click carries the latest group's count and newest path;
                // every later click passes a null bundle to the listener.
                if (mIsFirstIn) {
                    bundle = new Bundle();
                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        bundle.putInt("latest_count", mPhotoList.size());
                        bundle.putString("latest_first_img", mPhotoList.get(0));
                    }
                    mIsFirstIn = false;
                }
                if (mListener != null) {
                    mListener.onPhotoSelectAlbum(bundle);
                }
                break;

            case R.id.photo_select_btn_cancel:
                if (mListener != null) {
                    mListener.onPhotoCancel();
                }
                break;

            case R.id.photo_select_btn_ok:
                ArrayList<String> paths = mAdapter.getSelectedImages();
                if (mListener != null) {
                    mListener.onPhotoSelect(paths);
                }
                break;

            default:
                break;
        }
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        mListener = listener;
    }

    public void updateAlbumPhotos(Bundle bundle) {
        int code = bundle.getInt("select_photo_code", -1);
        if (code == 100) {
            // 选择了文件夹
            String folderPath = bundle.getString("select_folder_path");
            // When the latest group is showing, any folder pick reloads. Otherwise only a non-null
            // path that differs from mCurrentFolder reloads, so choosing the same folder again
            // keeps the list and the current selections.
            if (mIsLatest || folderPath != null && !folderPath.equals(mCurrentFolder)) {
                mCurrentFolder = folderPath;
                updateView(100,
                        mCurrentFolder);
                mIsLatest = false;
            }
        } else if (code == 200) {
            // 切换回最新分组
            if (!mIsLatest) {
                updateView(200, null);
                mIsLatest = true;
            }
        }
    }

    private void updateView(int code, String folderPath) {
        // 数据
        mPhotoList.clear();
        mAdapter.clearSelectionList();
        onImageSelected(false);
        mAdapter.notifyDataSetChanged();
        if (code == 100) {
            // The title is the last path segment, so "/sdcard/DCIM/Camera" gives "Camera"; with no
            // separator, lastIndexOf is -1 and substring(0) keeps the whole path.
            int lastSeparator = folderPath.lastIndexOf(File.separator);
            String folderName = folderPath.substring(lastSeparator + 1);
            mTvTitle.setText(folderName);
            mPhotoList.addAll(getAllImagePathsByFolder(folderPath));
        } else if (code == 200) {
            mTvTitle.setText(R.string.latest_image);
            mPhotoList.addAll(getLatestImagePaths(100));
        }
        // 通知数据变化
        mAdapter.notifyDataSetChanged();
        // 滚动到顶部
        if (mPhotoList.size() > 0) {
            mPhotoGridView.smoothScrollToPosition(0);
        }
    }

    /**
     * 根据文件夹获取文件夹下的所有图片路径
     *
     * @param folderPath
     * @return list<String> 图片的绝对路径列表
     */
    private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
        File folder = new File(folderPath);
        String[] allFileNames = folder.list();
        ArrayList<String> imageFilePaths = new ArrayList<>();
        // File.list returns null when the path is not a readable directory, so both that case and
        // an empty folder yield an empty list.
        if (allFileNames == null || allFileNames.length <= 0) {
            return imageFilePaths;
        }
        // Walks the names from the end of whatever order File.list returns, keeping only the names
        // Utility.isImage accepts and joining each to the folder path.
        for (int i = allFileNames.length - 1; i >= 0; i--) {
            if (Utility.isImage(allFileNames[i])) {
                imageFilePaths.add(folderPath + File.separator + allFileNames[i]);
            }
        }
        return imageFilePaths;
    }

    /**
     * 返回最新添加的图片路径
     *
     * @param maxCount 返回数量
     * @return List<String>
     */
    private ArrayList<String> getLatestImagePaths(int maxCount) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
        String key_DATA = MediaStore.Images.Media.DATA;
        ContentResolver mContentResolver = mContext.getContentResolver();

        // Asks only for the file path column of JPEG and PNG entries, sorted by modification date
        // in ascending order, so the newest rows are at the end of the cursor.
        Cursor cursor = mContentResolver.query(mImageUri,
                new String[] {
                    key_DATA
                },
                key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=? or "
                        + key_MIME_TYPE + "=?",
                new String[] {
                        "image/jpg", "image/jpeg", "image/png"
                }, MediaStore.Images.Media.DATE_MODIFIED);

        ArrayList<String> latestImagePaths = new ArrayList<>();
        if (cursor != null) {
            // Reading backward from the last row gives newest-first order. With 250 rows and
            // maxCount 100, rows 249 down to 150 are taken. The do-while adds one row before
            // checking, so even maxCount 0 returns one path.
            if (cursor.moveToLast()) {
                do {
                    String path = cursor.getString(0);
                    latestImagePaths.add(path);
                } while (latestImagePaths.size() < maxCount && cursor.moveToPrevious());
            }
            // A null cursor skips the loop and gives an empty list; a non-null cursor is always
            // closed.
            cursor.close();
        }
        return latestImagePaths;
    }

    @Override
    public void onImageSelected(boolean isSelected) {
        // The isSelected argument is not used; the count is taken from the adapter each time, so
        // the label stays right after updateView clears the selections.
        int selectedCount = mAdapter.getSelectedImages().size();
        mBtnFinishSelect.setEnabled(selectedCount > 0);
        mBtnFinishSelect.setText(String.format(
                getString(R.string.finish_select_btn_txt), selectedCount,
                mMaxNumberSelectable));
    }

    @Override
    public void onImageNumMax() {
        // Shows the configured maximum in the toast when the adapter reports that no more images
        // can be picked.
        showToast(String.format(getString(R.string.max_num_photo_select),
                mMaxNumberSelectable));
    }

    /**
     * 图片选择完成后的回调，支持多选或单选
     */
    public interface OnPhotoSelectListener {

        /**
         * 返回选择的图片路径们
         *
         * @param paths
         */
        void onPhotoSelect(ArrayList<String> paths);

        /**
         * 取消选择，回到调用相册的页面
         */
        void onPhotoCancel();

        /**
         * 选择相册，进入相册分组列表界面
         */
        void onPhotoSelectAlbum(Bundle bundle);
    }

}
