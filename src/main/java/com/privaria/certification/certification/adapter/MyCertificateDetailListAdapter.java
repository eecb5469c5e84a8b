package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.Member_detailsBean;

/**
 * The user's certificates of one type: one row per certificate with its number ("证书编号:N", set
 * by the caller into zsbh).
 */
public class MyCertificateDetailListAdapter extends ListBaseAdapter<Member_detailsBean.DataBean.MsgBean> {

    public MyCertificateDetailListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_certificate_detail_list;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_my_certificate_number = holder.getView(R.id.tv_my_certificate_number);
        tv_my_certificate_number.setText(mDataList.get(position).getZsbh());
    }
}
