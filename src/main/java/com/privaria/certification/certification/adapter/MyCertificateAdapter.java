/*
 * Binds Member_DiplomaBean diploma entries into item_my_certificate rows, one getDescription value
 * per row. Data comes from ListBaseAdapter's mDataList, so the row count follows its size.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.Member_DiplomaBean;

/**
 * The certificate types the user holds: one row per type with its description.
 */
public class MyCertificateAdapter extends ListBaseAdapter<Member_DiplomaBean.DataBean.DiplomaBean> {

    public MyCertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_certificate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_my_certificate_name = holder.getView(R.id.tv_my_certificate_name);
        // The description goes to setText unchanged; a null shows as empty.
        tv_my_certificate_name.setText(mDataList.get(position).getDescription());
    }
}
