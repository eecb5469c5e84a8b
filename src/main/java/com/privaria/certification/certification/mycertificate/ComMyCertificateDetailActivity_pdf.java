/*
 * Shows one certificate as a PDF plus its creation and update dates. initView takes the URL and
 * the two millisecond times from the intent extras, and initData starts the download only when the
 * URL is non-empty. The OkHttp callback runs on a worker thread. It streams the response body into
 * a cache file, then posts message 1 to a Handler, which loads that same file into the PDFView on
 * the main thread with this activity as the load listener. The writer and the reader both derive
 * the file name from uri through pdfFile, so uri must not change between download and load.
 */
package com.privaria.certification.certification.mycertificate;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.util.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 企业证书详情: 下载 zp 指向的 PDF 显示, 并显示生成和更新日期
 */
public class ComMyCertificateDetailActivity_pdf extends BaseActivity implements OnLoadCompleteListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.tv_update_time)
    TextView tvUpdateTime;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    /**
     * Comes from the "zp" extra. initView sets it to null when that extra is absent, and
     * initData's TextUtils.isEmpty check skips the download for both null and "".
     */
    private String uri = "";
    /**
     * Milliseconds since the epoch; 0 means no date and is shown as an empty text.
     */
    private long zscreateTime, zsupdateTime;
    OkHttpClient okHttpClient;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_com_certificate_pdf;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.certificate_detail);
        Bundle bundle = getIntent().getExtras();
        uri = bundle.getString("zp");
        zscreateTime = bundle.getLong("zscreateTime");
        zsupdateTime = bundle.getLong("zsupdateTime");
        // Formats in the default time zone, so the same value can show a different day on a device
        // in another zone.
        tvCreateTime.setText(zscreateTime == 0 ? "" : Utils.getDataFormatString(zscreateTime, "yyyy-MM-dd"));
        tvUpdateTime.setText(zsupdateTime == 0 ? "" : Utils.getDataFormatString(zsupdateTime, "yyyy-MM-dd"));
    }

    @Override
    protected void initData() {
        // With no URL nothing is fetched and the PDF view stays blank; the dates are still shown.
        if (!TextUtils.isEmpty(uri)) {
            download();
        }
    }

    @Override
    protected void initSetListener() {

    }

    /**
     * Called by PDFView once the file is parsed; for a 3-page file the toast reads "加载完成3".
     */
    @Override
    public void loadComplete(int nbPages) {
        Toast.makeText(this, "加载完成" + nbPages, Toast.LENGTH_SHORT).show();
    }

    private File pdfFile() {
        return new File(getCacheDir(), uri.substring(uri.lastIndexOf("/") + 1));
    }

    // Shows the PDF once it is written
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message sent. Once the activity is finishing, the finished
            // file is not loaded into a view that is going away.
            if (msg.what == 1 && !isFinishing()) {
                pdfView.fromFile(pdfFile()).onLoad(ComMyCertificateDetailActivity_pdf.this).load();
            }
        }
    };

    private void download() {
        // A fresh client is made for each download.
        okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(uri).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; no message is posted, so no PDF appears.
                Log.d("h_bl", "onFailure");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                byte[] buf = new byte[2048];
                int c;
                // A non-2xx reply is logged and nothing is written or loaded.
                if (!response.isSuccessful()) {
                    Log.d("h_bl", "onResponse " + response.code());
                    return;
                }
                try {
                    inputStream = response.body().byteStream();
                    // Overwrites any earlier file of the same name in the cache directory.
                    outputStream = new FileOutputStream(pdfFile());
                    while ((c = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, c);
                    }
                    outputStream.flush();
                    Log.d("h_bl", "文件下载成功");
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                // Sent only after both streams are closed, so the viewer never reads a
                // half-written file.
                handler.sendEmptyMessage(1);
            }
        });
    }
}
