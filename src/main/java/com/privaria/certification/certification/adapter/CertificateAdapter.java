/*
 * Binds Diploma_ListBean entries into item_certificate rows, writing the getDescription text into
 * tv_certificate_name. Rows come from ListBaseAdapter's mDataList, so the caller changes them
 * through addAll or clear.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.Diploma_ListBean;

/**
 * Certificate types: one row per type with its description.
 */
public class CertificateAdapter extends ListBaseAdapter<Diploma_ListBean.DataBean.DiplomasBean> {

    public CertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_certificate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // holder.getView caches the lookup, so a recycled row searches for the TextView only once.
        TextView tv_certificate_name = holder.getView(R.id.tv_certificate_name);
        tv_certificate_name.setText(mDataList.get(position).getDescription());
    }
}
