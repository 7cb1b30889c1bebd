/*
 * Shows the merchant-entry page as one full-width image whose URL comes from the server. initView
 * sizes the ImageView to the screen width, installs StrictMode logging policies and then starts
 * the request. The handler parses the reply into SJRZImage and, when its result is 1, has Picasso
 * load the URL held in getInfo into that view. getBitmap is a separate blocking download helper
 * that returns a decoded Bitmap or null.
 */
package com.dradetia.app.activity.personalcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.dradetia.app.F;
import com.dradetia.app.R;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.base.BaseActivity;
import com.dradetia.app.model.SJRZImage;
import com.dradetia.app.utils.DialogUtils;
import com.dradetia.app.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 商家入驻
 */
public class MerchantEntryActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Tag passed with the request and matched against msg.arg1 in the handler.
     */
    private final int REQUEST_NETWORK_MERCHANT_IMAGE_CODE = 1;
    private ImageView imgContent;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_merchant_entry);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("商家入驻");

        ivBack = (ImageView) findViewById(R.id.back_view);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgContent = (ImageView) findViewById(R.id.merchant_entry_img);

        // Scales the height so the view keeps a 750 by 1686 proportion; for a 1080-pixel-wide
        // screen, 1080 / 750.0 * 1686.0 is 2427.84, cast to 2427.
        int height = (int) (F.mDisplayWidth / 750.0 * 1686.0);

        imgContent.setLayoutParams(new LinearLayout.LayoutParams(
                F.mDisplayWidth, height));

        // Both policies only log violations on this thread and VM (disk access, network use,
        // leaked SQLite and closeable objects); nothing is thrown.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().build());
        getImageNetworkData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取网络图片
     */
    public Bitmap getBitmap(String path) throws IOException {
        // Opens a blocking HTTP GET with a 5-second connect timeout, so it belongs off the main
        // thread. Any status other than 200 and any IOException, which is caught here, give null,
        // so callers never see the declared exception from these steps.
        Bitmap bitmap = null;
        try {
            URL url = new URL(path);
            HttpURLConnection cn = (HttpURLConnection) url.openConnection();
            cn.setConnectTimeout(5000);
            cn.setRequestMethod("GET");
            if (cn.getResponseCode() == 200) {
                InputStream is = cn.getInputStream();
                // decodeStream itself returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 商家入驻图片
     */
    private void getImageNetworkData() {
        // The request carries no parameters beyond the act name, so the same image comes back for
        // every user.
        String url = Contant.IP + Contant.GOODS_SUFFIX + "act=sjrz_ads";
        LogUtil.i("TAG", "" + url);
        StringRequest r = netWork.VolleyGetStringRequset(url, handler,
                REQUEST_NETWORK_MERCHANT_IMAGE_CODE);
        r.setRetryPolicy(new DefaultRetryPolicy(15000, 2, 2));
        netWork.getRequestQueue().add(r);
    }

    /**
     * what is -1 on network failure and 1 with the JSON body in obj; only the image tag in arg1 is
     * handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            DialogUtils.getInstance().closeDialogProgress();
            switch (msg.what) {
                case -1:// 失败
                    showToast("请求失败,请检查网络");
                    break;
                case 1:// 成功
                    String json = (String) msg.obj;
                    LogUtil.i("datanetwork1", "====>" + json);
                    Type type;
                    Gson gson;
                    SJRZImage result;
                    switch (msg.arg1) {
                        case REQUEST_NETWORK_MERCHANT_IMAGE_CODE:
                            type = new TypeToken<SJRZImage>() {
                            }.getType();
                            // A fresh Gson is built for each reply; malformed JSON shows a toast
                            // and leaves the image view unchanged.
                            gson = new Gson();
                            try {
                                result = gson.fromJson(json, type);
                            } catch (JsonSyntaxException exception) {
                                exception.printStackTrace();
                                showToast("数据错误");
                                return;
                            }
                            // A null result or any result other than 1 is ignored silently,
                            // leaving the view empty with no message.
                            if (null != result) {
                                if (result.getResult() == 1) {
                                    LogUtil.i("datanetwork2",
                                            "====>" + result.getInfo());

                                    // Picasso loads asynchronously and scales into imgContent,
                                    // whose size was fixed in initView.
                                    Picasso.with(
                                            MerchantEntryActivity.this)
                                            .load(result.getInfo())
                                            .into(imgContent);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
