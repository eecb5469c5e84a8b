/*
 * Shows a paged list of news rows whose news_state is "6", fetched by a signed POST request into
 * an LRecyclerView with pull-to-refresh and load-more. onLazyInitView runs intData, which wraps a
 * NoticeListAdapter in an LRecyclerViewAdapter, makes this fragment both listeners and triggers
 * the first refresh. onRefresh clears the rows and sets pageNo to 1, onLoadMore raises pageNo, and
 * both call news_list. Its callback appends rows, shows the empty image or toasts an error,
 * depending on the response code. A tapped row opens MsgWebActivity_details on a detail URL made
 * from its id.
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

public class MessageFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The 1-based page sent to the server: set to 1 on refresh, raised on load-more, and stepped
     * back by onError when a later page fails.
     */
    int pageNo = 1;
    /**
     * Rows requested per call, and the value passed to every refreshComplete, not the count
     * actually returned.
     */
    int pageSize = 10;
    /**
     * Wrapper around noticeListAdapter; row changes are announced through its
     * notifyDataSetChanged.
     */
    LRecyclerViewAdapter mAdapter;
    @BindView(R.id.rv_list_view)
    LRecyclerView rvListView;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.nodata)
    ImageView nodata;
    /**
     * Holds the rows of every page loaded since the last refresh; click positions index into its
     * data list.
     */
    NoticeListAdapter noticeListAdapter;

    private String NoticeTypeId;

    /**
     * Bound in onCreateView and unbound in onDestroyView.
     */
    Unbinder unbinder;

    public static
    MessageFragment newInstance() {
        // The arguments bundle is left empty; nothing is read back from it.
        Bundle bundle = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        // intData uses the views bound in onCreateView, so that binding has to happen first.
        intData();
    }

    private void intData() {

        toolbarTitle.setText("消息");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        noticeListAdapter = new NoticeListAdapter(getActivity());
        mAdapter = new LRecyclerViewAdapter(noticeListAdapter);
        rvListView.setLayoutManager(manager);
        rvListView.setAdapter(mAdapter);
        // Both the pull gesture and reaching the end of the list call back into this fragment and
        // so into news_list.
        rvListView.setOnRefreshListener(this);
        rvListView.setOnLoadMoreListener(this);
        rvListView.forceToRefresh();
        // Takes any header or footer view off the wrapper so it holds only data rows.
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rvListView.setLoadMoreEnabled(true);
        // The scroll listener's four callbacks do nothing.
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
        // Footer texts shown while loading, when no more data remains, and on a network error with
        // a tap-to-retry prompt.
        rvListView.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
        // Triggers the first load through the refresh listener set above, so onRefresh fetches
        // page 1.
        rvListView.refresh();
    }

    /**
     * Returns one title picked at random from a fixed list of ten.
     */
    private String getRandomStr() {
        String list[] = new String[]{"企业注册登记信息公开—查询已注册企业的基本信息", "企业网上亮照—企业使用登录后下载网上亮照标识", "网络交易管理办法",
                "促进电子商务发展规定", "电子营业执照使用手册", "互联网+电子证件连接人与公共服务 ", "中华人民共和国企业法人登记管理条例施行细则 ",
                "电子证照简介", "中华人民共和国公司登记管理条例", "企业自助进行电子营业执照信息查看"};
        // Math.random() lies in [0, 1), so the product stays below 10 and the cast gives 0 to 9: a
        // draw of 0.57 gives 5.7, hence index 5, the sixth title.
        String rndValue = list[(int) (Math.random() * list.length)];
        return rndValue;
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
        // pageNo goes up before the request is sent; a failure lowers it again in onError.
        pageNo++;
        news_list();
    }


    @Override
    public void onRefresh() {
        noticeListAdapter.clear();// 先清空在刷新
        mAdapter.notifyDataSetChanged();
        // Must be set before news_list runs, since that method reads pageNo into the request.
        pageNo = 1;
        news_list();
    }

    public void news_list() {
        Map<String, String> paramsMap = new HashMap<>();
        // System parameters are copied first, so the values put after them win on a shared key.
        paramsMap.putAll(SystemApparm.getSystemParams());
        paramsMap.put(SystemApparm.METHOD, "pm.news.list");
        paramsMap.put("pageNo", String.valueOf(pageNo));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // Picks which list the server sends back; this screen asks for state 6.
        paramsMap.put("news_state", "6");
        // The signature is computed over the map as it stands, so it has to be the final entry
        // added; anything put later would not be signed.
        paramsMap.put("sign", AopUtils.sign(paramsMap, SystemApparm.SECRET_VALUE));

        // The tag lets onDestroyView's cancelTag(this) find and drop this request.
        OkGo.<String>post("https://api.certportal.example/dzzz/api?method=pm.news.list")
                .tag(this)
                .params(paramsMap, false)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("新闻列表 = " + response.body());
                        News_ListBean bean = JSON.parseObject(response.body(), News_ListBean.class);
                        // Code 000 appends the page's rows after earlier ones; the list was
                        // emptied by the refresh that asked for page 1.
                        if (bean.code.equals("000")) {
                            nodata.setVisibility(View.GONE);
                            rvListView.setVisibility(View.VISIBLE);

                            List<News_ListBean.DataBean.PageInfoBean.ListBean> datas = bean.getData().getPageInfo().getList();

                            noticeListAdapter.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            // Ends the pull or load state with pageSize, whatever number of rows
                            // arrived.
                            rvListView.refreshComplete(pageSize);
                            // A new click listener is installed after each successful page; each
                            // reads the adapter's current data, so replacing it changes nothing.
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                    Intent intent = new Intent(getContext(), MsgWebActivity_details.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The tapped position indexes noticeListAdapter's data: the
                                    // first row, position 0, sends getDataList().get(0)'s id in
                                    // the detail URL.
                                    intent.putExtra("load_url",
                                            "https://api.certportal.example/dzzz/news/detail.do?id="
                                                    + noticeListAdapter.getDataList().get(position).getId());
                                    startActivity(intent);
                                }
                            });
                        } else if (bean.code.equals("002")) {
                            // Code 002 shows the empty image only when page 1 has no rows. On
                            // every page it ends the pull or load state.
                            if (pageNo == 1) {
                                nodata.setVisibility(View.VISIBLE);
                                rvListView.setVisibility(View.GONE);
                            }
                            rvListView.refreshComplete(pageSize);
                        } else {
                            // Other codes toast the server's description and still close the pull
                            // or load state.
                            ToastUtil.showErrorWithToast(getActivity(), bean.description);
                            rvListView.refreshComplete(pageSize);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failures end the pull or load state and step pageNo back to the last
                        // page loaded, so the failed page is asked for again.
                        LogUtils.d("新闻列表error = " + response.body());
                        rvListView.refreshComplete(pageSize);
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

}
