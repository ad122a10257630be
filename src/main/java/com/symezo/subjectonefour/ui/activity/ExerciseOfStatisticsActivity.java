/*
 * Shows practice statistics for the car type and subject held in AppConfig: a pie chart of wrong,
 * undone and right answers, plus done, right and wrong percentages. initData calls
 * refreshStatistics once. The title bar's right button opens a confirmation dialog whose OK
 * deletes the exercise records through ExamRepository and calls refreshStatistics again.
 * refreshStatistics recounts answers from the stored records on every call, reuses a cached
 * question total, and redraws both the chart and the texts.
 */
package com.symezo.subjectonefour.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.database.entity.ExerciseRecord;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.IntParser;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.razerdp.widget.animatedpieview.AnimatedPieView;
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig;

import java.util.List;

public class ExerciseOfStatisticsActivity extends BaseActivity {

    private CommonTitleBar titleBar;

    private AnimatedPieView pieView;

    private TextView rightRateText;
    private TextView wrongRateText;
    private TextView doneRateText;

    private CommonDialog clearDialog;

    /**
     * Answer tallies shared by the chart and the rate texts; refreshStatistics rebuilds all three
     * on every call.
     */
    private int rightCount = 0;
    private int wrongCount = 0;
    private int undoneCount = 0;

    /**
     * -1 marks the question total as unknown; refreshStatistics queries it while it is zero or
     * less and keeps a positive result for later refreshes, such as the one after clearing.
     */
    private int totalCount = -1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exercise_statistics);
    }

    @Override
    protected void initView() {
        pieView = findViewById(R.id.apv_statistics);

        rightRateText = findViewById(R.id.tv_right_rate);
        wrongRateText = findViewById(R.id.tv_wrong_rate);
        doneRateText = findViewById(R.id.tv_do_rate);

        titleBar = findViewById(R.id.ctb_statistics);
    }

    @Override
    protected void initData() {
        titleBar.setTvRight(context.getString(R.string.chapter_right_clear));

        refreshStatistics();
    }

    @Override
    protected void initListener() {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so both button listeners can dismiss it; the
                // listeners are listed in the same order as the cancel and OK labels.
                clearDialog = new CommonDialog(context, context.getString(R.string.dialog_common_title), "您是否要清除练习记录？", new String[]{context.getString(R.string.dialog_common_cancel), context.getString(R.string.dialog_common_ok)}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same empty-string and -1 arguments as the count and query calls
                        // in refreshStatistics; the refresh that follows recounts from whatever
                        // records remain.
                        ExamRepository.getInstance().deleteExerciseRecords(AppConfig.carType, AppConfig.subjectType, "", -1, -1);
                        clearDialog.dismiss();
                        refreshStatistics();
                    }
                }});
                clearDialog.show();
            }
        });
    }

    private void refreshStatistics() {
        // Reset because the method runs again after a clear; without this the tallies would add up
        // across calls.
        rightCount = 0;
        wrongCount = 0;
        // The question total is only queried while it is still unknown
        if (totalCount <= 0) {
            undoneCount = totalCount = (int) ExamRepository.getInstance().countQuestions(AppConfig.carType, AppConfig.subjectType, "", -1);
        }
        if (totalCount > 0) {
            List<ExerciseRecord> exerciseRecords = ExamRepository.getInstance().queryExerciseRecords(AppConfig.carType, AppConfig.subjectType, "", -1);

            if (exerciseRecords != null && exerciseRecords.size() > 0) {
                for (ExerciseRecord exerciseRecord : exerciseRecords) {
                    if (exerciseRecord == null) {
                        continue;
                    }

                    // State 1 counts as right and -1 as wrong; a record with any other state is
                    // counted in neither, so it stays in the undone share.
                    if (exerciseRecord.getAnswerState() == 1) {
                        rightCount ++;
                    } else if (exerciseRecord.getAnswerState() == -1) {
                        wrongCount ++;
                    }
                }
            }
            // For example, 100 questions with 30 right and 10 wrong leave 60 undone.
            undoneCount = totalCount - rightCount - wrongCount;
        } else {
            // Zero keeps the done rate below at 0, and because it is not positive the next refresh
            // queries the total again.
            totalCount = 0;
        }

        // A new config is built on each refresh; the three slices carry the wrong, undone and
        // right counts, each with a colour resource and a label repeating the count.
        AnimatedPieViewConfig config = new AnimatedPieViewConfig();
        config.c0(-45);
        config.a(new com.razerdp.widget.animatedpieview.c.b_2(wrongCount, ContextCompat.getColor(context, R.color.statistics_color_wrong), "答错:" + wrongCount + "题"), false);
        config.a(new com.razerdp.widget.animatedpieview.c.b_2(undoneCount, ContextCompat.getColor(context, R.color.statistics_color_other), "未做:" + undoneCount + "题"), false);
        config.a(new com.razerdp.widget.animatedpieview.c.b_2(rightCount, ContextCompat.getColor(context, R.color.statistics_color_right), "答对:" + rightCount + "题"), false);
        config.i(true);
        config.j(1000);
        config.h0(AppUtils.sp2px(context, 12));
        config.f(false);
        pieView.b(config);
        pieView.f();

        int rightAndWrong = rightCount + wrongCount;
        double doRate = 0;
        // With 40 answered out of 100 questions, doRate is 40.0; with no total it stays 0.
        if (totalCount > 0) {
            doRate = (double)rightAndWrong / (double) totalCount * 100;
        }
        double rightRate = 0;
        double wrongRate = 0;
        // Right and wrong rates are shares of the answered questions, not of all questions: 30
        // right and 10 wrong give 75 and 25. The guard keeps them at 0 instead of dividing zero by
        // zero.
        if (rightAndWrong > 0) {
            rightRate = (double)rightCount / (double) rightAndWrong * 100;
            wrongRate = (double)wrongCount / (double) rightAndWrong * 100;
        }

        // An exact zero is shown as a plain "0" rather than being passed to
        // IntParser.formatDecimal.
        String doRateString = doRate == 0 ? "0" : IntParser.formatDecimal(doRate);
        String wrongRateString = wrongRate == 0 ? "0" : IntParser.formatDecimal(wrongRate);
        String rightRateString = rightRate == 0 ? "0" : IntParser.formatDecimal(rightRate);

        wrongRateText.setText(wrongRateString);
        rightRateText.setText(rightRateString);
        doneRateText.setText(doRateString);
    }
}
