/*
 * Score detail screen that shows fixed values in code and makes no request. initView wraps
 * ExamScoreAdapter in an LRecyclerViewAdapter, adds the layout_score_head header and turns off
 * pull-to-refresh. initData fills the four summary TextViews and loads the rows. initSetListener
 * attaches the refresh and load-more callbacks and forces a refresh. onRefresh empties the adapter
 * and rebuilds the same three exam rows, while onLoadMore adds nothing.
 */
package com.privaria.certification.certification.certificatesearch;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.ExamScoreAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.ExamBean;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_list_view)
    LRecyclerView rvListView;
    ExamScoreAdapter examScoreAdapter;
    LRecyclerViewAdapter mAdapter;
    @BindView(R.id.tv_score_no)
    TextView tvScoreNo;
    @BindView(R.id.tv_score_type)
    TextView tvScoreType;
    @BindView(R.id.tv_score_major)
    TextView tvScoreMajor;
    @BindView(R.id.tv_score_flag)
    TextView tvScoreFlag;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_score_detail;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.score_detail);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        examScoreAdapter = new ExamScoreAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(examScoreAdapter);

        // The content view is passed only so the header gets layout params. attachToRoot is false,
        // so the header appears only through addHeaderView below.
        View view = LayoutInflater.from(ScoreDetailActivity.this).inflate(
                R.layout.layout_score_head, (ViewGroup) this
                        .findViewById(android.R.id.content), false);

        mAdapter.addHeaderView(view);
        rvListView.setLayoutManager(layoutManager);
        rvListView.setAdapter(mAdapter);
        mAdapter.removeFooterView();
        // Pull-to-refresh is off. Refresh is still started from code by forceToRefresh in
        // initSetListener.
        rvListView.setPullRefreshEnabled(false);
    }

    @Override
    protected void initData() {

        // Summary values are fixed strings and do not depend on the intent or any data source.
        tvScoreNo.setText("85096100001");
        tvScoreType.setText("考三科");
        tvScoreMajor.setText("机电工程");
        tvScoreFlag.setText("是");

        initListData();

    }

    @Override
    protected void initSetListener() {
        rvListView.setOnRefreshListener(this);
        rvListView.setOnLoadMoreListener(this);
        rvListView.forceToRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied before initListData runs, so a refresh replaces the three rows
        // instead of adding three more.
        examScoreAdapter.clear();
        mAdapter.notifyDataSetChanged();

        initListData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Builds three ExamBean rows with ids "0" to "2" and the same exam time. Each row stores its
     * score and pass mark as strings along with the pass flag, then all three are appended to the
     * adapter at once.
     */
    private void initListData() {

        List<ExamBean> beanList = new ArrayList<>();
        ExamBean bean = new ExamBean();
        bean.setExamId("0");
        bean.setExamTime("201705");
        bean.setExamTitle("建设工程施工管理");
        bean.setExamScore("57");
        bean.setExamCriteria("56");
        bean.setPassFlag("是");
        beanList.add(bean);

        ExamBean bean1 = new ExamBean();
        bean1.setExamId("1");
        bean1.setExamTime("201705");
        bean1.setExamTitle("建设工程法规及相关知识");
        bean1.setExamScore("50");
        bean1.setExamCriteria("48");
        bean1.setPassFlag("是");
        beanList.add(bean1);

        ExamBean bean2 = new ExamBean();
        bean2.setExamId("2");
        bean2.setExamTime("201705");
        bean2.setExamTitle("专业工程管理与实务（机电工程）");
        bean2.setExamScore("57");
        bean2.setExamCriteria("56");
        bean2.setPassFlag("是");
        beanList.add(bean2);

        examScoreAdapter.addAll(beanList);
        mAdapter.notifyDataSetChanged();

        // Reports completion with page size 10 while only three rows were added.
        rvListView.refreshComplete(10);
    }

}
