/*
 * Binds ExamBean records into item_exam_score rows, copying five getter values into five
 * TextViews. All five are passed to setText unchanged; no formatting, units or pass/fail wording
 * is added here.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.ExamBean;

/**
 * Exam scores: title, time, score, pass line and pass flag of each exam.
 */
public class ExamScoreAdapter extends ListBaseAdapter<ExamBean> {

    public ExamScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_exam_score;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TextView tv_exam_title = holder.getView(R.id.tv_exam_title);
        TextView tv_exam_time = holder.getView(R.id.tv_exam_time);
        TextView tv_exam_score = holder.getView(R.id.tv_exam_score);
        TextView tv_exam_criteria = holder.getView(R.id.tv_exam_criteria);
        TextView tv_exam_pass = holder.getView(R.id.tv_exam_pass);
        // The bean is fetched once and reused for all five fields.
        ExamBean bean = mDataList.get(position);
        tv_exam_title.setText(bean.getExamTitle());
        tv_exam_time.setText(bean.getExamTime());
        tv_exam_score.setText(bean.getExamScore());
        tv_exam_criteria.setText(bean.getExamCriteria());
        // The pass flag is shown exactly as the bean returns it, with no mapping to other text.
        tv_exam_pass.setText(bean.getPassFlag());
    }
}
