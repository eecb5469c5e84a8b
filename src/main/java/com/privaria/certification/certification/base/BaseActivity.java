package com.privaria.certification.certification.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.privaria.certification.certification.R;

import butterknife.ButterKnife;

/**
 * Activity base: sets the layout, binds the ButterKnife views, then runs initView, initData and
 * initSetListener in that order. Also holds the toolbar and activity launch helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setLayoutId());
        ButterKnife.bind(this);
        initView();
        initData();
        initSetListener();
    }

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initSetListener();

    protected void initToolbar(int resId) {
        initToolbar(getString(resId));
    }

    /**
     * Puts the title into toolbar_title and makes the toolbar the action bar, without its own
     * title; the back arrow finishes the activity.
     */
    protected void initToolbar(String title) {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void gotoActivity(Class<?> cls, boolean finish) {
        gotoActivity(cls, null, finish);
    }

    /**
     * A null bundle adds no extras; with finish this activity is finished after the start.
     */
    protected void gotoActivity(Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }
}
