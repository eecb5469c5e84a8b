/*
 * Shows an ID photo from the img extra and turns type_update into a status text; the remark row
 * appears only in the last branch. All three values come from the extras read in initView, and
 * initData uses them.
 */
package com.privaria.certification.certification.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;

/**
 * 证件照片: 照片和审核状态
 */
public class Update_PhotoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_photo_state)
    TextView tvPhotoState;
    @BindView(R.id.tv_checkmsg)
    TextView tvCheckmsg;
    private String img, type_update, checkmsg;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_photo;
    }

    @Override
    protected void initView() {
        initToolbar("证件照片");
        Bundle bundle = getIntent().getExtras();
        // Without extras all three stay null: no image loads and the first status text is shown.
        if (bundle != null) {
            img = bundle.getString("img");
            type_update = bundle.getString("type_update");
            checkmsg = bundle.getString("checkmsg");
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(img)) {
            Glide.with(this).load(img).into(ivPhoto);
        }
        // Hidden first, so only the last branch can make it visible.
        tvCheckmsg.setVisibility(View.GONE);
        if (TextUtils.isEmpty(type_update)) {
            tvPhotoState.setText("未上传");
        } else if (type_update.equals("0")) {
            tvPhotoState.setText("待审核");
        } else if (type_update.equals("1")) {
            tvPhotoState.setText("审核通过");
        } else {
            tvPhotoState.setText("不通过");
            tvCheckmsg.setVisibility(View.VISIBLE);
            // A null remark is replaced by an empty string.
            tvCheckmsg.setText(checkmsg == null ? "" : checkmsg);
        }
    }

    @Override
    protected void initSetListener() {

    }
}
