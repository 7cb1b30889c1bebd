/*
 * Hosts a photo picker made of two fragments sharing one container. The selection view is shown
 * first and gets the launching intent's extras. The album view is added the first time it is
 * shown. The fragments report back through the listener methods, which switch between the two
 * views or finish the activity with the chosen paths as its result.
 */
package com.dradetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.dradetia.app.R;
import com.dradetia.app.fragment.PhotoAlbumFragment;
import com.dradetia.app.fragment.PhotoSelectFragment;

import java.util.ArrayList;

/**
 * <pre>
 * 照片选择界面
 * </pre>
 */
public class PhotoSelectActivity extends DataLoadActivity implements PhotoSelectFragment.OnPhotoSelectListener,
        PhotoAlbumFragment.OnPhotoAlbumListener {

    private PhotoSelectFragment mPhotoSelectFragment;//照片选择Fragment
    private PhotoAlbumFragment mPhotoAlbumFragment;//照片相册Fragment

    /**
     * Tracks which fragment is visible; switchContent compares fragments by identity and updates
     * this with each transaction.
     */
    private Fragment mCurrentFragment;//当前Fragment

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //创建Fragment
        mPhotoSelectFragment = new PhotoSelectFragment();
        mPhotoSelectFragment.setArguments(getIntent().getExtras());
        mPhotoAlbumFragment = new PhotoAlbumFragment();

        //加载默认Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.photo_select_content, mPhotoSelectFragment).commit();
        mCurrentFragment = mPhotoSelectFragment;
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mPhotoSelectFragment.setOnPhotoSelectListener(this);
        mPhotoAlbumFragment.setOnPhotoAlbumListener(this);
    }

    /**
     * 切换Fragment
     *
     * @param to 要切换到的Fragment
     */
    public void switchContent(Fragment to) {
        // Hides the current fragment, then adds the target on first use or shows it after that, so
        // both fragments keep their state. Going to the album slides in from the left, and going
        // back slides the other way.
        if (mCurrentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (to == mPhotoAlbumFragment) {
                transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_from_right);
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_left);
            }
            if (!to.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.photo_select_content, to).commit();
            } else {
                transaction.hide(mCurrentFragment).show(to).commit();
            }
            mCurrentFragment = to;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the album returns to the selection view; only from the selection view does
        // back close the activity.
        if (mCurrentFragment != mPhotoSelectFragment) {
            switchContent(mPhotoSelectFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAlbumSelect(Bundle bundle) {
        mPhotoSelectFragment.updateAlbumPhotos(bundle);//更新相册照片
        switchContent(mPhotoSelectFragment);
    }

    @Override
    public void onAlbumCancel() {
        switchContent(mPhotoSelectFragment);
    }

    @Override
    public void onPhotoSelectAlbum(Bundle bundle) {
        if (bundle != null) {
            // A null bundle keeps the album's earlier arguments.
            mPhotoAlbumFragment.setArguments(bundle);
        }
        switchContent(mPhotoAlbumFragment);
    }

    @Override
    public void onPhotoSelect(ArrayList<String> selectedPhoto) {
        Intent data = new Intent();
        // The result code is always RESULT_OK. A null list gives code 101 and a null path extra,
        // while any list, even an empty one, gives 100.
        int selectCode = selectedPhoto != null ? 100 : 101;//100 已选择，101 未选择
        data.putExtra("select_photo_code", selectCode);
        data.putStringArrayListExtra("select_photo_path", selectedPhoto);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPhotoCancel() {
        // Finishes without setting a result, so the caller gets RESULT_CANCELED.
        finish();
    }
}
