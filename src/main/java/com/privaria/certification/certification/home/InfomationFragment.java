/*
 * Shows a paged list of news rows whose news_state is "4", fetched by a signed POST request into
 * an LRecyclerView with pull-to-refresh and load-more. intData, run from onLazyInitView, wraps a
 * NoticeListAdapter in an LRecyclerViewAdapter, makes this fragment both listeners and starts the
 * first refresh. onRefresh and setUserVisibleHint clear the rows and reset pageNo to 1, onLoadMore
 * raises it, and each then calls news_list. news_list's callback appends the page, shows the empty
 * image or toasts the server's error, reading pageNo when the response arrives. Tapping a row
 * opens MsgWebActivity_details on a detail URL built from that row's id.
 */
package com.privaria.certification.certification.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseFragment;
import com.privaria.certification.certification.bean.News_ListBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfomationFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The 1-based page sent to the server: reset to 1 by a refresh, raised by onLoadMore, and
     * lowered again by onError after a failed load-more.
     */
    int pageNo = 1;
    /**
     * Rows asked for per request; also the count handed to refreshComplete after every response,
     * whatever number of rows came back.
     */
    int pageSize = 10;
    /**
     * Wraps noticeListAdapter, so row changes made on the inner adapter are announced through this
     * wrapper's notifyDataSetChanged.
     */
    LRecyclerViewAdapter mAdapter;
    @BindView(R.id.rv_list_view)
    LRecyclerView rvListView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.nodata)
    ImageView nodata;
    /**
     * Holds the loaded rows in page order; item click positions index into its data list.
     */
    NoticeListAdapter noticeListAdapter;

    private String NoticeTypeId;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    public static
    InfomationFragment newInstance() {
        // The arguments bundle stays empty; the fragment reads no parameters.
        Bundle bundle = new Bundle();
        InfomationFragment fragment = new InfomationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 each time the tab becomes visible to the user while the fragment is
        // already shown; isVisible() keeps this from running before the fragment is added and its
        // view attached.
        if (isVisibleToUser && isVisible()) {
            noticeListAdapter.clear();
            mAdapter.notifyDataSetChanged();
            pageNo = 1;
            news_list();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infomation, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        // List setup uses the views that onCreateView bound, so it needs that binding done first.
        intData();
    }

    private void intData() {

        toolbarTitle.setText("资讯");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        noticeListAdapter = new NoticeListAdapter(getActivity());
        mAdapter = new LRecyclerViewAdapter(noticeListAdapter);
        rvListView.setLayoutManager(manager);
        rvListView.setAdapter(mAdapter);
        // This fragment answers both the pull gesture and scroll-to-end, so both paths end in
        // news_list.
        rvListView.setOnRefreshListener(this);
        rvListView.setOnLoadMoreListener(this);
        rvListView.forceToRefresh();
        // Removes any header or footer view from the wrapper so only data rows sit in it.
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rvListView.setLoadMoreEnabled(true);
        // All four scroll callbacks are empty, so scrolling triggers nothing here.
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
        // Footer texts for loading, for no more data, and for a network error that asks the user
        // to tap and retry.
        rvListView.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
        // Starts the first load through the refresh listener set above, so page 1 is fetched by
        // onRefresh.
        rvListView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's requests, whose answers would touch the views, and releases
        // the view bindings made in onCreateView.
        OkGo.getInstance().cancelTag(this);
        unbinder.unbind();
    }


    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; onError steps it back if the request
        // fails.
        pageNo++;
        news_list();
    }


    @Override
    public void onRefresh() {
        noticeListAdapter.clear();// 先清空在刷新
        mAdapter.notifyDataSetChanged();
        // Reset before the request, because news_list reads pageNo to build its parameters.
        pageNo = 1;
        news_list();
    }

    public void news_list() {
        Map<String, String> paramsMap = new HashMap<>();
        // System parameters go in first, so the keys put below override any of the same name.
        paramsMap.putAll(SystemApparm.getSystemParams());
        paramsMap.put(SystemApparm.METHOD, "pm.news.list");
        paramsMap.put("pageNo", String.valueOf(pageNo));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // Selects which list the server returns; this screen asks for state 4.
        paramsMap.put("news_state", "4");
        // The signature covers every entry already in the map, so it must stay the last put: a
        // parameter added after it would go out unsigned.
        paramsMap.put("sign", AopUtils.sign(paramsMap, SystemApparm.SECRET_VALUE));

        // Tagged with this fragment so the cancelTag call in onDestroyView can drop it.
        OkGo.<String>post("https://api.certportal.example/dzzz/api?method=pm.news.list")
                .tag(this)
                .params(paramsMap, false)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("新闻列表 = " + response.body());
                        News_ListBean bean = JSON.parseObject(response.body(), News_ListBean.class);
                        // On code 000 the page's rows are appended after earlier pages, since a
                        // refresh cleared the list before page 1 was asked for.
                        if (bean.code.equals("000")) {
                            nodata.setVisibility(View.GONE);
                            rvListView.setVisibility(View.VISIBLE);
                            List<News_ListBean.DataBean.PageInfoBean.ListBean> datas = bean.getData().getPageInfo().getList();
                            noticeListAdapter.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            // Ends the pull or load state, passing pageSize rather than the number
                            // of rows received.
                            rvListView.refreshComplete(pageSize);
                            // The click listener is set again after each successful page; every
                            // copy reads the adapter's current data, so the latest one acts the
                            // same.
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    Intent intent = new Intent(getContext(), MsgWebActivity_details.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The position indexes noticeListAdapter's data: tapping the
                                    // third row reads getDataList().get(2) and appends its id to
                                    // the detail URL.
                                    intent.putExtra("load_url",
                                            "https://api.certportal.example/dzzz/news/detail.do?id="
                                                    +noticeListAdapter.getDataList().get(position).getId());
                                    startActivity(intent);
                                }
                            });
                        } else if (bean.code.equals("002")) {
                            // Code 002 swaps the list for the empty image only on page 1. On
                            // every page it ends the pull or load state.
                            if (pageNo == 1) {
                                nodata.setVisibility(View.VISIBLE);
                                rvListView.setVisibility(View.GONE);
                            }
                            rvListView.refreshComplete(pageSize);
                        } else {
                            // Any other code shows the server's description as a toast and still
                            // ends the pull or load state.
                            ToastUtil.showErrorWithToast(getActivity(), bean.description);
                            rvListView.refreshComplete(pageSize);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request ends the pull or load state and gives back the page it
                        // failed to fetch, so the next load-more asks for it again.
                        LogUtils.d("新闻列表error = " + response.body());
                        rvListView.refreshComplete(pageSize);
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

}
