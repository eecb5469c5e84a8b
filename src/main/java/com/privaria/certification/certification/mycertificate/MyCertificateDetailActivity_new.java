/*
 * Shows one certificate as a PDF. It requests the member's certificate list again with the type id
 * from the intent, takes the entry at the passed position and downloads that entry's PDF into the
 * external storage root. The download runs on an OkHttp worker thread and posts progress to the
 * handler, which opens the saved file in the PDFView on the main thread once progress reaches 100.
 * The share button and the download build the same file name from the last path segment of uri, so
 * sharing points at whatever file that download wrote.
 */
package com.privaria.certification.certification.mycertificate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.Member_detailsBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Registers itself as the page-change, load-complete and draw listener, so the PDFView builder in
 * displayFromFile can pass this for all three.
 */
public class MyCertificateDetailActivity_new extends BaseActivity implements OnPageChangeListener,OnLoadCompleteListener,OnDrawListener{


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.share_button)
    ImageView share_button;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    /**
     * Sent on to the change records screen unchanged; the list screen strips everything up to the
     * first colon before passing it in.
     */
    private String a0100;
    /**
     * Download address taken from the selected entry; stays empty until member_details succeeds.
     */
    private String uri = "";
    OkHttpClient okHttpClient;
    private String type_id;
    /**
     * Position of the certificate in the server's list; it indexes the same list the previous
     * screen showed.
     */
    private int index;


    @Override
    protected void initView() {
        // The extras must be read before member_details runs, because the request needs type_id
        // and the response is indexed with index.
        initToolbar(R.string.certificate_detail);
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(R.string.change_records);
        type_id=getIntent().getExtras().getString("type_id");
        index=getIntent().getExtras().getInt("position");
        a0100=getIntent().getExtras().getString("a0100");
        member_details();
    }

    /**
     * Called only from the handler, so PDFView is always driven from the main thread.
     */
    private void displayFromFile(File file) {
        pdfView.fromFile(file).
                enableAnnotationRendering(true)
                .defaultPage(1)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .enableSwipe(true)
                .load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Shows the new page number and the page total as a short toast on every page change.
        Toast.makeText(this," "+page+" / "+ pageCount, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadComplete(int nbPages) {
        // Toast carries the page count reported by the PDF viewer.
        Toast.makeText(this,"加载完成"+ nbPages, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certificate_detail;
    }

    @OnClick({R.id.toolbar_right, R.id.share_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the change records screen with the same type id and a0100 this screen
            // received.
            case R.id.toolbar_right:
                Bundle bundle = new Bundle();
                bundle.putString("type_id", type_id);
                bundle.putString("a0100", a0100);
                LogUtils.d("diploma_id=="+type_id);
                gotoActivity(Change_RecordsActivity.class,bundle,false);
                break;
            case R.id.share_button:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Rebuilds the download's target path: for a uri ending in "files/cert.pdf" the
                // name is "cert.pdf" under the external storage root.
                Uri rUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), uri.substring(uri.lastIndexOf("/")+1)));
                intent.putExtra(Intent.EXTRA_STREAM,rUri );
                // A wildcard application type lets the chooser offer any app that accepts
                // application content.
                intent.setType("application/*");
                startActivity(Intent.createChooser(intent, "share"));
                break;
        }
    }


    // Shows the downloaded PDF once the download progress reaches 100
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Only an exact 100 opens the file; the int cast truncates, so with 3000 bytes
                // expected, 2999 bytes give 99 and do nothing.
                if (msg.arg1 == 100) {
                    displayFromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), uri.substring(uri.lastIndexOf("/")+1)));
                }
            }
        }
    };

    public void member_details(){
        Map<String, String> params = new HashMap<>();
        params.putAll ( SystemApparm.getSystemParams () );
        // The method name goes into the signed parameters as well as the URL query.
        params.put ( SystemApparm.METHOD, "pm.member.details" );
        params.put("user_id",SharePrefUtil.getString(this,"userId",""));
        params.put("type_id",type_id) ;
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));//插入sign需放到方法的最后一行
        OkGo.<String>post("https://api.vendor.example/dzzz/api?method=pm.member.details")
                .tag(this)
                .params(params,false)
                .execute(new StringDialogCallback(MyCertificateDetailActivity_new.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人信息 = " + response.body());
                        final Member_detailsBean member_detailsBean = JSON.parseObject(response.body(), Member_detailsBean.class);
                        // Any code other than "000" shows the server's description; a "000"
                        // response with an empty PDF field does nothing.
                        if (member_detailsBean.code.equals("000")){
                            if (!TextUtils.isEmpty(member_detailsBean.getData().getMsg().get(index).getZSpdf())){
                                uri = member_detailsBean.getData().getMsg().get(index).getZSpdf().substring(member_detailsBean.getData().getMsg().get(index).getZSpdf().indexOf(":")+1, member_detailsBean.getData().getMsg().get(index).getZSpdf().length());
                                LogUtils.d("个人信息 = " + uri);
                                if (!uri.isEmpty()) {
                                    okHttpClient = new OkHttpClient();
                                    // A separate OkHttpClient is used for the file, so this
                                    // download is not tied to the OkGo tag set on the request
                                    // above.
                                    Request newRequest = new Request.Builder().url ( uri ).build();
                                    okHttpClient.newCall(newRequest).enqueue(new okhttp3.Callback() {

                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // A failed download is only logged; no file is written
                                            // and the PDF view stays empty.
                                            Log.d("h_bl", "onFailure");
                                        }

                                        @Override
                                        public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                            InputStream inputStream = null;
                                            FileOutputStream outputStream = null;

                                            int c = 0;
                                            byte[] buf = new byte[2048];
                                            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                            try {
                                                long total = 0;
                                                inputStream = response.body().byteStream();
                                                long range=response.body().contentLength();
                                                // Same name rule as the share button and the
                                                // handler, which is how all three find this file.
                                                File file = new File(dirPath, uri.substring(uri.lastIndexOf("/")+1));
                                                outputStream = new FileOutputStream(file);
                                                while ((c = inputStream.read(buf)) != -1) {
                                                    outputStream.write(buf, 0, c);
                                                    total += c;
                                                    // With 4096 bytes expected and a 2048-byte buffer,
                                                    // the first chunk gives 50 and the second 100, which
                                                    // triggers display.
                                                    int progress = (int) ((total * 1.0f / range) * 100);
                                                    Log.d("h_bl", "progress=" + progress);
                                                    // One message per chunk; obtainMessage reuses pooled
                                                    // Message objects.
                                                    Message msg = handler.obtainMessage();
                                                    msg.what = 1;
                                                    msg.arg1 = progress;
                                                    handler.sendMessage(msg);
                                                }
                                                outputStream.flush();
                                                // Without a declared length no progress reaches 100, so the
                                                // finished download is shown here.
                                                if (range < 0) {
                                                    handler.obtainMessage(1, 100, 0).sendToTarget();
                                                }
                                                Log.d("h_bl", "文件下载成功");
                                            } catch (Exception e) {
                                            } finally {
                                                // Each stream is closed in its own try so a failure
                                                // closing one still lets the other close.
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (IOException e) {

                                                    }
                                                }

                                                if (outputStream != null) {
                                                    try {
                                                        outputStream.close();
                                                    } catch (IOException e) {

                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            ToastUtil.showErrorWithToast(MyCertificateDetailActivity_new.this, member_detailsBean.description);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors are only logged; the screen shows nothing.
                        LogUtils.d ( "个人信息error = " + response.body () );

                    }
                });

    }


}
