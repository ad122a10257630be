/*
 * refreshHistory rebuilds the whole list from ExamRepository.getRecentExamResults for the car type
 * and subject held in AppConfig. It is called once from initData and again after clearing. The
 * clear action asks for confirmation, deletes both the results and the per-question exam records
 * for that car type and subject, and then refreshes the list, so it falls back to the empty text.
 */
package com.symezo.subjectonefour.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.DateFormatUtils;

import java.util.List;

/**
 * The recent mock exams of the current car type and subject, newest first; they can be cleared.
 */
public class ExamOfHistoryActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private LinearLayout historyLayout;
    private TextView emptyText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exam_history);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_exam_history);
        historyLayout = findViewById(R.id.ly_history_rows);
        emptyText = findViewById(R.id.tv_history_empty);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("考试记录");
        titleBar.setTvRight(context.getString(R.string.chapter_right_clear));
        refreshHistory();
    }

    @Override
    protected void initListener() {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.showConfirm(context, "您是否要清空考试记录？", new Runnable() {
                    @Override
                    public void run() {
                        // Results and their per-question records are deleted together, so no
                        // records are left without a result.
                        ExamRepository.getInstance().deleteExamResults(AppConfig.carType, AppConfig.subjectType);
                        ExamRepository.getInstance().deleteExamRecords(AppConfig.carType, AppConfig.subjectType);
                        refreshHistory();
                    }
                });
            }
        });
    }

    private void refreshHistory() {
        // Removing the old rows first keeps a second refresh from stacking duplicates under the
        // old ones.
        historyLayout.removeAllViews();
        List<ExamResult> results = ExamRepository.getInstance().getRecentExamResults(AppConfig.carType, AppConfig.subjectType);
        // Relies on getRecentExamResults returning a list, possibly empty, and never null.
        emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        for (ExamResult result : results) {
            View row = getLayoutInflater().inflate(R.layout.item_exam_history, historyLayout, false);
            // A score of 90 or more counts as a pass and is shown green as 合格; 89 is shown red as
            // 不合格. ExerciseWithModeActivity uses the same threshold.
            boolean passed = result.getScore() >= 90;
            ((TextView) row.findViewById(R.id.tv_history_score)).setText(result.getScore() + "分");
            TextView passText = row.findViewById(R.id.tv_history_pass);
            passText.setText(passed ? "合格" : "不合格");
            passText.setTextColor(ContextCompat.getColor(context, passed ? R.color.statistics_color_right : R.color.statistics_color_wrong));
            ((TextView) row.findViewById(R.id.tv_history_time)).setText(DateFormatUtils.formatTime(result.getTime(), "yyyy-MM-dd HH:mm"));
            historyLayout.addView(row);
        }
    }
}
