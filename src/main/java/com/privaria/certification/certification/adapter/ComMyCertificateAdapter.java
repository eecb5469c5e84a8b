/*
 * Binds issued ComCertifiBean entries into item_com_my_certificate rows, putting each entry's name
 * and number fields into two TextViews. The same ListBeanX type also feeds the in-progress
 * adapter, which adds the two dates.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.ComCertifiBean;

/**
 * Company certificates issued: name and number of each entry.
 */
public class ComMyCertificateAdapter extends ListBaseAdapter<ComCertifiBean.DataBean.ListBeanX> {

    public ComMyCertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_com_my_certificate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_com_name = holder.getView(R.id.tv_com_name);
        TextView tv_com_number = holder.getView(R.id.tv_com_number);
        // Fields are read directly; a null name or number shows as empty text.
        tv_com_name.setText(mDataList.get(position).name);
        tv_com_number.setText(mDataList.get(position).number);
    }
}
