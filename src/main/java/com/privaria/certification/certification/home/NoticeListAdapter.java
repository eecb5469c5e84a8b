/*
 * Binds news-list entries to item_notice rows, showing each entry's title, username and creation
 * time at its position in mDataList; each row's text views are looked up through the holder on
 * every bind.
 */
package com.privaria.certification.certification.home;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.apkfuns.logutils.LogUtils;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.News_ListBean;

public class NoticeListAdapter extends ListBaseAdapter<News_ListBean.DataBean.PageInfoBean.ListBean> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_date)
    TextView tvDate;

    public NoticeListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_notice;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_author = holder.getView(R.id.tv_author);
        TextView tv_date = holder.getView(R.id.tv_date);
        // position indexes mDataList directly, so it must be within the list's size.
        News_ListBean.DataBean.PageInfoBean.ListBean listBean = mDataList.get(position);
        tv_title.setText(listBean.getTitle());
        tv_author.setText(listBean.getUsername());
        tv_date.setText(listBean.getCreateTime());

        LogUtils.d("新闻列表 = "+position);

    }

}
