/*
 * Fills item_certificate_detail_list rows with the zsbh text of each CertificaionDetailBean search
 * entry. The text is shown exactly as stored, so any prefix must already be part of zsbh.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.CertificaionDetailBean;

/**
 * Search results: one row per certificate with its number ("证书编号:N", set by the caller into
 * zsbh).
 */
public class CertificateDetailListAdapter extends ListBaseAdapter<CertificaionDetailBean.DataBean.MsgBean> {

    public CertificateDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_certificate_detail_list;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_certificate_number = holder.getView(R.id.tv_certificate_number);
        // A null zsbh leaves the TextView empty, because setText treats null as empty text.
        tv_certificate_number.setText(mDataList.get(position).getZsbh());
    }
}
