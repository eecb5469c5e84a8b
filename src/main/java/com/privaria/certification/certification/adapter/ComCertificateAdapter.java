/*
 * Binds QiyeBean company-list entries into item_com_certificate rows, reading each entry's
 * description field directly rather than through a getter. Rows follow the order of
 * ListBaseAdapter's mDataList.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.QiyeBean;

/**
 * Company certificate types: one row per type with its description.
 */
public class ComCertificateAdapter extends ListBaseAdapter<QiyeBean.DataBean.QiyelistBean> {

    public ComCertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_com_certificate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_com_certificate_name = holder.getView(R.id.tv_com_certificate_name);
        // A null description shows as empty text.
        tv_com_certificate_name.setText(mDataList.get(position).description);
    }
}
