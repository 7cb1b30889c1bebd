/*
 * Decides whether the server's latest Android version is newer than the installed one and, if it
 * is, shows a prompt whose confirm button hands the download to DownLoadHelper. setData must run
 * first, because most methods read the context, VersionInfo and Handler it stores. version_updata
 * is the entry point: compareVersion compares both version strings segment by segment, and
 * updateType chooses between a toast, an unconditional prompt, or a prompt only when the server
 * flag is "1". A second path downloads the APK on a background thread into external storage under
 * a progress dialog, then opens the package installer and ends the process.
 */
package com.dradetia.app.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetia.app.R;
import com.dradetia.app.model.VersionInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

 public class VersionManager {
       private static final String TAG=VersionManager.class.getName();
    /**
     * Static cache of the installed version name, shared by all instances; the empty string means
     * it has not been read yet.
     */
    private static String currentVersionName="";
    /**
     * Receives the failure message from the download thread, with what = 1 and arg1 = 2.
     */
    Handler handler;
    private VersionInfo version_info;
    Context mContext;
    /**
     * Kept between calls so that shwoUpdataDialog can tell whether a prompt is already on screen.
     */
    private Dialog version_dialog;
    private MyPreferences myPreferences;
    /**
     * Must be called before version_updata, compare_version or the dialog and download methods,
     * which all dereference these fields.
     */
    public void setData(Context mContext, VersionInfo versionInfo, Handler handler){
        this.mContext=mContext;
        this.version_info = versionInfo;
        this.handler=handler;
        //初始化
        myPreferences=MyPreferences.getInstance();
    }

    public String getVsrsionName(Context vcontext) {

        // Reads the package info only while the cache is empty. If the lookup fails, the cache
        // stays "" and the next call tries again.
        if("".equals(currentVersionName)){
            PackageInfo packageInfo;
            try {
                synchronized (this) {
                    packageInfo = vcontext.getPackageManager().getPackageInfo(vcontext.getPackageName(), 1);
                    currentVersionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return currentVersionName;
    }
    /**
     * Uncached variant that uses the stored mContext. It returns "" if the package lookup fails.
     */
    public String getVsrsionName() {
        String app_version_name = "";
        PackageInfo packageInfo;
        try {
            synchronized (this) {
                packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 1);
                app_version_name = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("compareVersion","e url= "+e);

        }
        return app_version_name;
    }

    //启动自动更新
    public void version_updata(int updateType) {
        // updateType 1 toasts when already current and prompts when newer; 0 prompts without any
        // toast; 2 prompts only when the server flag is "1"; any other value does nothing.
        String recentAndroidVerion=version_info.getRecentAndroidVerion();//服务器最新版本
        //判断是否为新版本
        if (!compareVersion(mContext,recentAndroidVerion)) {
            if(updateType==1) {
                Toast.makeText(mContext, "当前为最新版本,无需更新", Toast.LENGTH_SHORT).show();
            }
        }else{
            if(updateType==1||updateType==0){
                // The numeric flag is turned into a String by appending "".
                shwoUpdataDialog(version_info.getAndroidFlag()+"",updateType);
            }else if(updateType==2){
                String mFlag = version_info.getAndroidFlag()+"";
                if("1".equals(mFlag)) {
                    this.shwoUpdataDialog("1", updateType);
                }
            }
        }
    }




    /**
     * Inverse of compareVersion: true means the installed version is at least the server's, so no
     * upgrade is needed.
     */
    public boolean compare_version(){
        if(compareVersion(mContext, version_info.getRecentAndroidVerion())) {//最新版本高于本地版本, 版本升级
            return false;//升级
        }else {
            return true;//不需要升级
        }
    }
    //比较版本号
    public boolean compareVersion(Context context,String version) {
        // Returns true only when the server version is strictly higher. An empty server string
        // returns false at once, and any parse failure is logged and also yields false.
        boolean res = false;
        String ver = getVsrsionName(context);
        if (!"".equals(version)) {
            int verT = 0;
            int verC = 0;
            try {
                LogUtil.i("compareVersion","version_name url= "+version+"  "+ver);

                // 逐段按数字比较, 缺少的段按0算
                String[] partsT = version.split("\\.");
                String[] partsC = ver.split("\\.");

                // Stops at the first segment that differs. Example: server "1.10" against
                // installed "1.9" ends at index 1 with 10 > 9, so the result is true. "1.2"
                // against "1.2.0" runs three rounds, pads the missing segment with 0, stays equal
                // and returns false.
                for (int i = 0; i < Math.max(partsT.length, partsC.length) && verT == verC; i++) {
                    verT = i < partsT.length ? Integer.parseInt(partsT[i]) : 0;
                    verC = i < partsC.length ? Integer.parseInt(partsC[i]) : 0;
                }

                if (verT > verC) {
                    res = true;//升级
                }
            } catch (Exception e) {
                // A non-numeric segment such as "1.2b" makes parseInt throw. res then stays false,
                // so no update is offered.
                LogUtil.e("compareVersion","e url= "+e);
            }
            return res;
        }

        return res;
    }


    ///////////////////////提示菜单/////////////////////////////////////////////////////////////////
    public void shwoUpdataDialog(String UpdateTag,final int mode) {
        String recentAndroidVerion=version_info.getRecentAndroidVerion();//服务器最新版本
        //判断Dialog是否已经显示
        if (version_dialog != null){
            if(version_dialog.isShowing())
                return;
            else version_dialog = null;
        }
        version_dialog = new Dialog(mContext, R.style.MySetDialog);
        version_dialog.setContentView(R.layout.dialog_public1);
        // The dialog cannot be cancelled by touch or the back key, so it closes only through one
        // of its two buttons.
        version_dialog.setCanceledOnTouchOutside(false);
        version_dialog.setCancelable(false);
        TextView txt_content = (TextView) version_dialog.findViewById(R.id.txt_dialog_public_content1);
        TextView txt_content2 = (TextView) version_dialog.findViewById(R.id.txt_dialog_public_content2);
        TextView txt_title = (TextView) version_dialog.findViewById(R.id.txt_dialog_public_title1);
        TextView txt_positive = (TextView) version_dialog.findViewById(R.id.txt_dialog_public_Positive);
        TextView txt_native = (TextView) version_dialog.findViewById(R.id.txt_dialog_public_Native);
        txt_title.setText("新版本更新");
        txt_content.setText("最新版本: V" + version_info.getRecentAndroidVerion());
        String newSize = version_info.getAndroidUpgradeSize();
        // A missing size is shown as "未知" followed by "MB".
        if(newSize==null){
            newSize="未知";
        }
        txt_content2.setText("新版本大小: "+newSize+"MB");
        txt_positive.setText("立即更新");
        txt_native.setText("暂不更新");


        //相应button和取消button的点击事件
        txt_positive.setOnClickListener(new View.OnClickListener() {
            // Starts the download service with the server URL and version, closes the prompt and
            // shows a "下载中" toast. The install itself is left to DownLoadHelper.
            @Override
            public void onClick(View v) {
                //下载APK  DownLoad
                DownLoadHelper.openDownLoadService(mContext,version_info.getRecentAndroidVerionUrl(),version_info.getRecentAndroidVerion());
                version_dialog.dismiss();
                Toast.makeText(mContext,"下载中",Toast.LENGTH_SHORT).show();
            }
        });
        //暂不更新
        txt_native.setOnClickListener(new View.OnClickListener() {
            // "暂不更新" only closes the prompt. The next qualifying version_updata call will show it
            // again.
            @Override
            public void onClick(View v) {

                version_dialog.dismiss();
            }
        });
        version_dialog.show();
    }
    /**
     * Builds a new TextView for every row without reusing convertView. A null list is replaced by
     * an empty one, so getCount returns 0.
     */
    class ItemAdapter extends BaseAdapter {

        private Context context;
        private List<String> items;

        public ItemAdapter(Context context, List<String> items) {
            if (items != null)
                this.items = items;
            else
                this.items = new ArrayList<String>();

            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(context);
            tv.setText(items.get(position));

            return tv;
        }

        class ViewHolder {
            TextView tv;
        }
    }
    /**
     * 自动设置listview的高度
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0; // 总高度
        // Each row is measured with measure(0, 0), which is an UNSPECIFIED spec in both
        // directions. The break after index 12 sums at most 13 rows.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        if(i>=12)break;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();// listView.getDividerHeight()获取子项间分隔符的高度
        // The divider term uses the full item count. Example: 20 rows of 40 px with 1 px dividers
        // gives 13 × 40 + 19 × 1 = 539 px.
        params.height = totalHeight+ listView.getDividerHeight() * (listAdapter.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////更新APK/////////////////////////////////////////////////////////////////
    private void downloadApk(final int mode) {
        // Shows a blocking horizontal progress dialog, then downloads, waits 2 s and installs on a
        // separate thread.
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    String apkUrl = version_info.getRecentAndroidVerionUrl();//获取服务器APK地址
                    File file = getFileFromServer(apkUrl, pd);
                    sleep(2000);
                    installApk(file);
                    pd.dismiss();

                } catch (IOException e) {
                    // On a network or file error, the Handler is told with what = 1 and arg1 = 2,
                    // and the progress dialog is closed.
                    Message msg = new Message();//异常消息标记
                    msg.what = 1;
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    pd.dismiss();//结束掉进度条对话框
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the dialog is not dismissed on this
                    // path.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    public File getFileFromServer(String path, ProgressDialog pd) throws
            IOException {
        //如果相等的话表示sd卡存在且挂载在手机上
        if (Environment.getExternalStorageState().equals(

                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length, and that value becomes
            // the progress maximum.
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            //获取应用下载外部存储区的资源
            File file = new File(Environment.getExternalStorageDirectory(), "hgy_project.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // 不断地更新进度条
                total += len;
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    //安装 APK
    public void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        //关闭当前 程序
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
