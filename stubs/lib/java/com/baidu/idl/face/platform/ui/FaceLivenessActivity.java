// Stand-in for the camera's liveness SDK (Baidu face platform FaceLivenessActivity): no camera here; a frame comes from the image file named by the system property face.liveness.frame, or the check times out.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    private static final String FRAME_PROPERTY = "face.liveness.frame";

    /** True once a frame was taken. */
    protected boolean mIsCompletion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("活体检测");
        setContentView(view);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                complete();
            }
        });
    }

    private void complete() {
        String path = System.getProperty(FRAME_PROPERTY);
        byte[] frame = null;
        if (path != null && new File(path).canRead()) {
            try {
                frame = Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                frame = null;
            }
        }
        HashMap<String, String> images = new HashMap<>();
        if (frame != null) {
            mIsCompletion = true;
            images.put("bestImage0", Base64.encodeToString(frame, Base64.NO_WRAP));
            onLivenessCompletion(FaceStatusEnum.OK, "ok", images);
        } else {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "timeout", images);
        }
    }

    /** Called once on the main thread with the result; base64ImageMap holds "bestImage0" on success. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
