/*
 * Shows a paged list of news for the news_state given in the intent, using an LRecyclerView with
 * pull-to-refresh and load-more. A refresh clears the adapter and resets pageNo to 1, while
 * load-more increments pageNo. Both then call news_list, which posts a signed request for the
 * current page and appends the returned items. On a network error pageNo is rolled back, so the
 * next load-more asks for the same page again. Tapping an item opens MsgWebActivity_details with a
 * URL built from that item's id.
 */
package com.privaria.certification.certification.newslist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.News_ListBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.home.NoticeListAdapter;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_list_view)
    LRecyclerView rvListView;
    @BindView(R.id.nodata)
    ImageView nodata;
    /**
     * One-based number of the page most recently requested; onRefresh and onLoadMore change it and
     * news_list reads it.
     */
    int pageNo = 1;
    /**
     * Sent to the server as the page size and also passed to refreshComplete.
     */
    int pageSize = 10;


    LRecyclerViewAdapter mAdapter;
    /**
     * Forwarded unchanged as a request parameter to select which news to list.
     */
    private String news_state;
    NoticeListAdapter noticeListAdapter;
    private String NoticeTypeId;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initView() {

        Bundle bundle = getIntent().getExtras();
        news_state = bundle.getString("news_state");
        initToolbar(bundle.getString("btn_name"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        noticeListAdapter=new NoticeListAdapter(this);
        // Data lives in noticeListAdapter, and the LRecyclerViewAdapter wraps it for the list.
        // Data is added and cleared through the inner adapter, while notifyDataSetChanged goes to
        // the wrapper.
        mAdapter = new LRecyclerViewAdapter(noticeListAdapter);
        rvListView.setLayoutManager(layoutManager);
        rvListView.setAdapter(mAdapter);

        rvListView.setOnRefreshListener(this);
        rvListView.setOnLoadMoreListener(this);
        rvListView.forceToRefresh();
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rvListView.setLoadMoreEnabled(true);
        rvListView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });
        rvListView.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
        // Starts the first load through the refresh listener registered above.
        rvListView.refresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {
        rvListView.setOnRefreshListener(this);
        rvListView.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(NewsListActivity.this, MsgWebActivity_details.class);
                // CLEAR_TOP removes activities above an existing instance of the details screen in
                // its task before showing it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only load_url is passed, so the details screen keeps type 0 and its toolbar
                // shows the page's own title.
                intent.putExtra("load_url", "https://api.certnews.example/dzzz/news/detail.do?id=" + noticeListAdapter.getDataList().get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request; onError decrements it again if the request fails.
        pageNo++;
        news_list();

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The list is emptied and pageNo reset before requesting, so the first-page response
        // appends to an empty list.
        noticeListAdapter.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        news_list();

    }

    /**
     * 新闻列表
     */
    public void news_list() {
        Map<String, String> sysParams = new HashMap<>();
        sysParams.putAll(SystemApparm.getSystemParams());
        sysParams.put(SystemApparm.METHOD, "pm.news.list");
        sysParams.put("pageNo", String.valueOf(pageNo));
        sysParams.put("pageSize", String.valueOf(pageSize));
        sysParams.put("news_state", news_state);

        // The signature is added last, so the page, size and state entries are all in the map
        // passed to AopUtils.sign.
        sysParams.put("sign", AopUtils.sign(sysParams, SystemApparm.SECRET_VALUE));
        PostRequest postRequest = OkGo.post("https://api.certnews.example/dzzz/api?method=pm.news.list")
                .tag(this)
                .params(sysParams, false);
        postRequest.execute(new StringDialogCallback(NewsListActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("新闻列表 = " + response.body());
                News_ListBean listBean = JSON.parseObject(response.body(), News_ListBean.class);
                // "000" appends the page, and "002" means no data. Any other code shows the
                // server's description. Every branch calls refreshComplete so the list's loading
                // state ends.
                if (listBean.code.equals("000")) {
                    nodata.setVisibility(View.GONE);
                    rvListView.setVisibility(View.VISIBLE);
                    List<News_ListBean.DataBean.PageInfoBean.ListBean> news_data = listBean.getData().getPageInfo().getList();
                    LogUtils.d("新闻列表 = " + news_data.size());

                    noticeListAdapter.addAll(news_data);
                    mAdapter.notifyDataSetChanged();
                    rvListView.refreshComplete(pageSize);

                } else if (listBean.code.equals("002")) {
                    // The empty-state image replaces the list only when the first page has no
                    // data; on later pages items already loaded stay visible.
                    if (pageNo == 1) {
                        nodata.setVisibility(View.VISIBLE);
                        rvListView.setVisibility(View.GONE);
                    }
                    rvListView.refreshComplete(pageSize);
                } else {
                    ToastUtil.showErrorWithToast(NewsListActivity.this, listBean.description);
                    rvListView.refreshComplete(pageSize);
                }


            }


            @Override
            public void onError(Response<String> response) {
                LogUtils.d("新闻列表error = " + response.body());
                rvListView.refreshComplete(pageSize);
                // For example, if page 3 fails, pageNo returns to 2 and the next load-more asks
                // for page 3 again. A failed first page leaves pageNo at 1.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }
}
