/*
 * Checks the exam-score screen, started without extras, against fixed values. These are four
 * summary texts and the table in its LRecyclerView. shown gathers the visible texts of each bound
 * row, footer left out, so the whole table compares as one string. The same string is expected
 * after refresh, so a refresh must rebuild the same four rows rather than add to them.
 */
package com.privaria.certification.certification.certificatesearch;

import static com.privaria.certification.certification.TestSupport.rows;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.privaria.certification.certification.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exam scores. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest {

    @Test
    public void summaryAndThreeRowsAlsoAfterARefresh() {
        ScoreDetailActivity score = start(ScoreDetailActivity.class, null);
        assertEquals("85096100001", ((TextView) score.findViewById(R.id.tv_score_no)).getText().toString());
        assertEquals("考三科", ((TextView) score.findViewById(R.id.tv_score_type)).getText().toString());
        assertEquals("机电工程", ((TextView) score.findViewById(R.id.tv_score_major)).getText().toString());
        assertEquals("是", ((TextView) score.findViewById(R.id.tv_score_flag)).getText().toString());
        LRecyclerView list = score.findViewById(R.id.rv_list_view);
        // The header row plus three subject rows, written as the toString of nested lists of
        // strings.
        String rows = "[[考试时间, 科目, 成绩, 合格标准, 是否合格], "
                + "[建设工程施工管理, 201705, 57, 56, 是], "
                + "[建设工程法规及相关知识, 201705, 50, 48, 是], "
                + "[专业工程管理与实务（机电工程）, 201705, 57, 56, 是]]";
        assertEquals(rows, String.valueOf(shown(list)));
        // refresh is checked at once, with no idle in between, so the rows must already match
        // right after the call.
        list.refresh();
        assertEquals(rows, String.valueOf(shown(list)));
    }

    private static List<List<String>> shown(LRecyclerView list) {
        List<List<String>> shown = new ArrayList<>();
        for (View row : rows(list)) {
            if (!(row instanceof TextView)) { // not the load-more footer
                shown.add(texts(row));
            }
        }
        return shown;
    }
}
