/*
 * Runs the face liveness screen of a real-name check and, once a live face image is captured,
 * chains network calls that end in a server-side identity confirmation. Identity data comes in
 * through the launching intent in onCreate and is kept in fields that later steps read. A
 * successful liveness result triggers an OAuth token request, then a face comparison between the
 * stored ID-card crop and the live image, then registration of the live face in a face set (with
 * update as a fallback), and finally a signed call to the app's own API that opens the result
 * screen on success. Each step starts the next from its success callback, so the order is fixed.
 * Rejected results are shown as toasts and reported through error_logs.
 */
package com.privaria.certification.certification.realnameauth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.Config;
import com.privaria.certification.certification.bean.BaiduFaceAddBean;
import com.privaria.certification.certification.bean.BaiduFaceMatchBean;
import com.privaria.certification.certification.bean.RegesterBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.realnameauth.baidu.Base64Util;
import com.privaria.certification.certification.realnameauth.baidu.FileUtil;
import com.privaria.certification.certification.realnameauth.baidu.GsonUtils;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.ErrorUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.privaria.certification.certification.widget.DefaultDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活体检测页面
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    /**
     * All four are filled from intent extras in onCreate and read later from network callbacks;
     * picture_url comes from the "imgString" extra, and idCardFrontCrop holds a file path that
     * match reads from disk.
     */
    private String username,identity,picture_url,idCardFrontCrop;
    /**
     * Built on the first timeout message and reused by every later call.
     */
    private DefaultDialog mDefaultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry extras; each missing key leaves its field null.
        Bundle bundle = intent.getExtras();
        username = bundle.getString("username");
        identity = bundle.getString("identity");
        picture_url = bundle.getString("imgString");
        idCardFrontCrop =  bundle.getString("idCardFrontCrop");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // The parent handles the result first. The chain starts only when the status is OK and the
        // inherited mIsCompletion flag is set, using the image stored under "bestImage0". Any of
        // the three timeout statuses shows a dialog, and other statuses do nothing here.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            LogUtils.d("status=="+status+";;message=="+message+";;base64Imagemap=="+base64ImageMap.get("bestImage0"));
            getAccess_token(base64ImageMap.get("bestImage0"));
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            // Pressing the dialog's confirm button also finishes the activity, so a timeout ends
            // the screen.
            showMessageDialog("实名认证","采集超时");
        }
    }
    private void showMessageDialog(String title, String msg) {
        // Title and message are set only when the dialog is first built, so later calls redisplay
        // the first dialog with its original text.
        if (mDefaultDialog == null) {
            DefaultDialog.Builder builder = new DefaultDialog.Builder(this);
            builder.setTitle(title).
                    setMessage(msg).
                    setNegativeButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDefaultDialog.dismiss();
                    finish();
                }
            });
            mDefaultDialog = builder.create();
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
    * 获取 Access Token 后进行人脸对比
    */
    public void getAccess_token(String lastBase64){
        // Uses the client-credentials grant with the keys from Config. On success the token, the
        // ID-card crop path and the live image go to match. A failed request is only logged, and
        // the chain stops there.
        OkGo.<String>post("https://aip.baidubce.com/oauth/2.0/token")
                .params("grant_type", "client_credentials")
                .params("client_id",Config.apiKey)
                .params("client_secret",Config.secretKey)
                .tag(this)
                .execute(new StringDialogCallback(this){
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Reads just the access_token field from the JSON body; a body without it
                        // yields null, which then goes into the next request URL.
                        String access_token = JSON.parseObject(response.body()).getString("access_token");
                        LogUtils.d("获取Access idCardFrontCrop = "+idCardFrontCrop+";;;lastBase64==="+lastBase64);
                        match(access_token,idCardFrontCrop,lastBase64);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("获取Access Token"+"error = "+response.body());

                    }
                });
    }

    /**
     * 人脸对比
     */
    public String match(String access_token,String idCardFrontCrop,String lastBase64) {
        LogUtils.d("获取Access idCardFrontCropmatch = "+idCardFrontCrop+";;;lastBase64==="+lastBase64);
        try {
            // Reads the ID-card crop from disk and Base64-encodes it so both images are sent in
            // the same form. Any exception here, including a failed read, is caught below; the
            // method then returns null and sends no request.
            String img = Base64Util.encode(FileUtil.readFileByBytes(idCardFrontCrop));
            // The request body is a JSON array of two objects, each with image and image_type
            // BASE64: the card image first, the live image second.
            List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();

            Map<String, Object> map1 = new HashMap<>();
            map1.put("image", img);
            map1.put("image_type", "BASE64");

            Map<String, Object> map2 = new HashMap<>();
            map2.put("image", lastBase64);
            map2.put("image_type", "BASE64");

            images.add(map1);
            images.add(map2);
            String param = GsonUtils.toJson(images);
            LogUtils.d("ppppppp111==="+param);
            OkGo.<String>post("https://aip.baidubce.com/rest/2.0/face/v3/match?access_token="+access_token)
                    .tag(this)
                    .headers("Content-Type","application/json")
                    .upJson(param)
                    .execute(new StringDialogCallback(this) {
                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtils.d("人脸对比 = "+response.body());
                            BaiduFaceMatchBean matchBean = JSON.parseObject(response.body(), BaiduFaceMatchBean.class);
                            // error_code 0 means the comparison ran. The score is then checked
                            // against 60: a score of 72 continues to registration, while 59 only
                            // shows a toast asking the user to go back.
                            if(matchBean.getError_code()==0){
                                if(matchBean.getResult().getScore()>=60){
                                    faceset_add(access_token,lastBase64);
                                }else {
                                    ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this,"人脸比对失败，请返回上一步进行重新比对");
                                }

                            }else{
                                // Non-zero codes are turned into text by ErrorUtils.getcode for
                                // the toast and are also reported to the server through
                                // error_logs.
                                ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this, ErrorUtils.getcode(matchBean.getError_code()));
                                error_logs("错误码"+matchBean.getError_code()+"错误信息"+matchBean.getError_msg());
                            }

                        }

                        // Transport failures are only logged, so the user sees no message and the
                        // chain stops.
                        @Override
                        public void onError(Response<String> response) {
                            LogUtils.d("人脸对比"+"error = "+response.body());
                        }
                    });
            // The return value only tells whether the request was queued: "" once sent, null if
            // building it threw. The comparison outcome arrives in the callback.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Registers the live image under the user id stored in shared preferences (an empty string
     * when absent), with username as user_info.
     */
    public void faceset_add(String access_token,String lastBase64) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String,String> parameter = new HashMap();
        parameter.put("image",lastBase64);
        parameter.put("group_id", "DZZZ");
        parameter.put("user_id",SharePrefUtil.getString(this, "userId", ""));
        parameter.put("user_info",username);
        parameter.put("liveness_control","NORMAL");
        parameter.put("image_type","BASE64");
        parameter.put("quality_control","LOW");
        String json = GsonUtils.toJson(parameter);
        LogUtils.d("人脸注册11 = "+json);
        OkGo.<String>post("https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/add?access_token="+access_token)
                .tag(this)
                .headers(headers)
                .upJson(json)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("人脸注册 = "+response.body());
                        BaiduFaceAddBean addBean = JSON.parseObject(response.body(), BaiduFaceAddBean.class);
                        // On success the returned face_token goes to isFace only when it is
                        // non-empty; an empty token ends the chain with no message.
                        if(addBean.getError_code()==0){
                            if(!addBean.getResult().getFace_token().isEmpty()){
                                isFace(addBean.getResult().getFace_token());
                            }
                        }else if(addBean.getError_code()==222210){
                            faceset_updat(access_token,lastBase64);
                        }else {
                            ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this, ErrorUtils.getcode(addBean.getError_code()));
                            error_logs("错误码"+addBean.getError_code()+"错误信息"+addBean.getError_msg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("人脸注册"+"error = "+response.body());
                    }
                });

    }

    /**
     * Sends the same fields as faceset_add to the update endpoint. There is no further fallback,
     * so any non-zero code is shown as a toast and logged.
     */
    public void faceset_updat(String access_token,String lastBase64) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        Map<String,String> parameter = new HashMap();
        parameter.put("image",lastBase64);
        parameter.put("group_id", "DZZZ");
        parameter.put("user_id",SharePrefUtil.getString(this, "userId", ""));
        parameter.put("user_info",username);
        parameter.put("liveness_control","NORMAL");
        parameter.put("image_type","BASE64");
        parameter.put("quality_control","LOW");
        String json = GsonUtils.toJson(parameter);
        LogUtils.d("人脸注册11 = "+json);
        OkGo.<String>post("https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/update?access_token="+access_token)
                .tag(this)
                .headers(headers)
                .upJson(json)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("人脸更新 = "+response.body());
                        BaiduFaceAddBean addBean = JSON.parseObject(response.body(), BaiduFaceAddBean.class);
                        if(addBean.getError_code()==0){
                            if(!addBean.getResult().getFace_token().isEmpty()){
                                isFace(addBean.getResult().getFace_token());
                            }
                        }else {
                            ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this, ErrorUtils.getcode(addBean.getError_code()));
                            error_logs("错误码"+addBean.getError_code()+"错误信息"+addBean.getError_msg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("人脸更新"+"error = "+response.body());
                    }
                });

    }

    /**
     * Final step: sends the face token and identity data to the app's API, using the common system
     * parameters plus this method name.
     */
    public void isFace(String face_token){
        Map<String,String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.realname.isFace");
        params.put("user_id", SharePrefUtil.getString(FaceLivenessExpActivity.this, "userId",""));
        params.put("face_token",face_token);
        params.put("username",username);
        params.put("identity",identity);
        // Drops the last character of picture_url, so "front.jpg,back.jpg," becomes
        // "front.jpg,back.jpg". An empty string is sent unchanged, which avoids calling
        // substring(0, -1).
        params.put("img_sfzh",picture_url.equals("")?"":picture_url.substring(0,picture_url.length()-1));
        // The signature is computed over every entry added above, so it must be added last; any
        // parameter put after it would not be covered.
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));//签名
        OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.realname.isFace")
                .tag(this)// 请求的 tag, 主要用于取消对应的请求,防止内存泄漏
                .params(params,false)
                .execute(new StringDialogCallback(FaceLivenessExpActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("刷脸认证 = "+response.body());
                        RegesterBean resultBean = JSON.parseObject(response.body(), RegesterBean.class);
                        // Code "000" counts as success: the description is shown as a toast and
                        // AuthResultActivity is started. This activity is not finished here.
                        if (resultBean.code.equals("000")){
                            ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this, resultBean.description);
                            Intent i = new Intent(FaceLivenessExpActivity.this, AuthResultActivity.class);
                            startActivity(i);
                        }else {
                            ToastUtil.showErrorWithToast(FaceLivenessExpActivity.this, resultBean.description);
                            error_logs("错误码"+resultBean.code+"错误信息"+resultBean.description);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("刷脸认证"+"error = "+response.body());
                    }
                });
    }

    /**
     * Reports a failure text, together with the picture entries, to the server. The response is
     * only logged, whether the call succeeds or fails.
     */
    public void error_logs(String error_text){
        Map<String,String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.error.logs");
        params.put("user_id", SharePrefUtil.getString(FaceLivenessExpActivity.this, "userId",""));
        params.put("error_text",error_text);
        // Splits the comma-separated picture list into front and back entries. For example,
        // "a.jpg,b.jpg" gives zpsh_just a.jpg and zpsh_back b.jpg, while "a.jpg" gives an empty
        // back.
        String [] pictureUrls = picture_url.split(",");
        params.put("zpsh_just",pictureUrls[0]);
        params.put("zpsh_back",pictureUrls.length > 1 ? pictureUrls[1] : "");
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));//签名
        OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.error.logs")
                .tag(this)// 请求的 tag, 主要用于取消对应的请求,防止内存泄漏
                .params(params,false)
                .execute(new StringDialogCallback(FaceLivenessExpActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("错误日志 = "+response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("错误日志 = "+response.body());

                    }
                });

    }



}
