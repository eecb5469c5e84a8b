/*
 * Binds in-progress ComCertifiBean entries into item_com_my_certificate_wait rows. Name and number
 * are shown as given, and the two time fields appear as labelled yyyy-MM-dd dates. formatDate
 * reads the time as milliseconds since the epoch and formats it in the device's default time zone.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.ComCertifiBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Company certificates in progress: name, number, create date and update date of each entry.
 */
public class ComMyCertificateWaitAdapter extends ListBaseAdapter<ComCertifiBean.DataBean.ListBeanX> {

    public ComMyCertificateWaitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_com_my_certificate_wait;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_wait_name = holder.getView(R.id.tv_wait_name);
        TextView tv_wait_number = holder.getView(R.id.tv_wait_number);
        TextView tv_wait_create_time = holder.getView(R.id.tv_wait_create_time);
        TextView tv_wait_update_time = holder.getView(R.id.tv_wait_update_time);
        ComCertifiBean.DataBean.ListBeanX bean = mDataList.get(position);
        tv_wait_name.setText(bean.name);
        tv_wait_number.setText(bean.number);
        // The label is always added, so an entry without a date shows "创建时间:" with nothing after
        // it.
        tv_wait_create_time.setText("创建时间:" + formatDate(bean.createTime));
        tv_wait_update_time.setText("更新时间:" + formatDate(bean.zsupdateTime));
    }

    /**
     * A missing or 0 time is shown as an empty text.
     */
    private String formatDate(Long time) {
        // The null check must come first, because time == 0 unboxes the Long and would throw on
        // null.
        if (time == null || time == 0) {
            return "";
        }
        // Locale.CHINA fixes only the formatting locale; the time zone stays the device default,
        // so the same time can print a different day on devices in different zones.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
