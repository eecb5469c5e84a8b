/*
 * Splash screen: it shows the launch layout and, 3000 ms after initData runs, opens MainActivity
 * through gotoActivity with its flag set to true.
 */
package com.privaria.certification.certification.login;

import android.os.Handler;
import android.view.WindowManager;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;

/**
 * 启动页面
 */
public class LaunchActivity extends BaseActivity {


    @Override
    protected int setLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        // Clears the layout-in-screen window flag when the view is set up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void initData() {
        // The Handler is created on the calling thread's looper, so the delayed runnable runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(MainActivity.class, true);
            }
        }, 3000);
    }


}
