/*
 * Binds the nested ListBean items of an issued ComCertifiBean entry into
 * item_com_my_certificate_list rows, one name and number per row. mDataList holds those items, and
 * rows keep its order.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.ComCertifiBean;

/**
 * The certificates of one issued company entry: name and number of each.
 */
public class ComMyCertificatelistAdapter extends ListBaseAdapter<ComCertifiBean.DataBean.ListBeanX.ListBean> {

    public ComMyCertificatelistAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_com_my_certificate_list;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_list_name = holder.getView(R.id.tv_list_name);
        TextView tv_list_number = holder.getView(R.id.tv_list_number);
        // Fields are read directly; a null value shows as empty text.
        tv_list_name.setText(mDataList.get(position).name);
        tv_list_number.setText(mDataList.get(position).number);
    }
}
