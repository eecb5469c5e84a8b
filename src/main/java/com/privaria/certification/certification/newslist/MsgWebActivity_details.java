/*
 * Shows a web page whose address arrives in the launching intent, inside a WebView wrapped by a
 * pull-to-refresh layout. initData reads the intent extras and starts a background thread that
 * prepares a shareable image file. It then configures the WebView settings and clients and loads
 * the URL. Page progress drives the refresh spinner, and the page title (or a fixed title when
 * type is 1) sets the toolbar. The back key walks the WebView history before leaving the activity.
 * TEST_IMAGE is static and written from that background thread, so readers may see null until the
 * thread finishes or if writing fails.
 */
package com.privaria.certification.certification.newslist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.util.SharePrefUtil;

import java.io.File;
import java.io.FileOutputStream;

public class MsgWebActivity_details extends BaseActivity {
    /**
     * Injected by ButterKnife.bind in onCreate; initData configures and loads it.
     */
    @BindView(R.id.wv_msg)
    WebView wvMsg;
    private String msg_title = "";
    private String loadurl = "";
    private String user_id = "";
    /**
     * When this is 1 the toolbar shows a fixed title instead of the page title; it defaults to 0
     * when the extra is absent.
     */
    private int type = 0;

    private SwipeRefreshLayout swipeLayout;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_msg_web_bless;
    }
    /**
     * Starts with a slash so it can be appended directly to a directory path.
     */
    private static final String FILE_NAME = "/share_qcode_pic.jpg";
    /**
     * 文件的绝对路径
     */
    public static String TEST_IMAGE;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {



    }

    @Override
    protected void initData() {
        user_id = SharePrefUtil.getString(mContext, "userId", "");
        final Intent intent = getIntent();
        msg_title = intent.getStringExtra("msg_title");
        loadurl = intent.getStringExtra("load_url");
        LogUtils.d("地址获取2" + intent.getExtras().getString("load_url"));
        type = intent.getIntExtra("type", 0);

        // Runs off the main thread because it may decode a bitmap and compress it to storage.
        new Thread() {
            @Override
            public void run() {
                initImagePath();
            }
        }.start();
        swipeLayout = findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads the page currently shown rather than loadurl, so a refresh stays on a
                // page reached by following links.
                wvMsg.loadUrl(wvMsg.getUrl());
                Log.d("地址获取1", "" + wvMsg.getUrl());

            }
        });

        // Takes the text after the last dot, so "a/readme.TXT" gives "TXT"; with no dot
        // lastIndexOf returns -1 and the whole URL is taken.
        String fileExtension = intent.getExtras().getString("load_url").substring((intent.getExtras().getString("load_url").lastIndexOf(".")) + 1, intent.getExtras().getString("load_url").length());
        WebSettings settings = wvMsg.getSettings();
        // 设置Web视图
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //设置支持缩放
        settings.setBuiltInZoomControls(true);
        // Plain-text files get GBK as their default encoding; lowercasing lets "TXT" and "Text"
        // match too.
        if (fileExtension.toLowerCase().equals("txt") || fileExtension.toLowerCase().equals("text")) {
            settings.setDefaultTextEncodingName("GBK");
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Overview mode together with the wide viewport fits the page to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        wvMsg.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 通过Webiew打开Url,而非另一个应用
                view.loadUrl(url);
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView.
                return true;
            }
        });
        wvMsg.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner shows while progress is below 100 and hides once loading completes.
                if (newProgress == 100) {
                    swipeLayout.setRefreshing(false);
                } else {
                    swipeLayout.setRefreshing(true);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (type != 1) {
                    initToolbar(title);

                } else {
                    initToolbar("证书查询结果");

                }

            }
        });
        wvMsg.loadUrl(loadurl);

    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; only when there is no history does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvMsg.canGoBack()) {
            wvMsg.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks external storage when it is mounted and present, otherwise the app's internal files
     * directory. The launcher icon is written as a JPEG only when the file does not exist yet, so
     * an existing file is kept. Any Throwable leaves TEST_IMAGE null.
     */
    private void initImagePath() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
            } else {
                TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
            }


            File file = new File(TEST_IMAGE);
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            TEST_IMAGE = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
