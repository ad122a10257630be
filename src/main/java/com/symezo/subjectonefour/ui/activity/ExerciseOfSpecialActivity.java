/*
 * Reuses the parent's layout, views, addRow and refresh on resume. It overrides initData, so no
 * exercise_type is read and no clear button is set, and it overrides refreshRows. Each row counts
 * one special type and opens practice with that type passed as class_id.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;

import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.ExamRepository;

/**
 * Practice by question kind: the special types 1015 to 1020, each row with its count.
 */
public class ExerciseOfSpecialActivity extends ExerciseOfChapterActivity {

    /**
     * The two arrays are matched by index, and the loop runs to SPECIAL_TYPES.length, so
     * SPECIAL_NAMES needs at least as many entries.
     */
    private static final int[] SPECIAL_TYPES = {1015, 1016, 1017, 1018, 1019, 1020};
    private static final String[] SPECIAL_NAMES = {"判断题", "单选题", "多选题", "文字题", "图片题", "动画题"};

    @Override
    protected void initData() {
        titleBar.setTitle("专项练习");
    }

    @Override
    protected void refreshRows() {
        rowLayout.removeAllViews();
        for (int i = 0; i < SPECIAL_TYPES.length; i++) {
            long count = ExamRepository.getInstance().countFilteredQuestions(AppConfig.carType, AppConfig.subjectType, "special", -1, SPECIAL_TYPES[i], "");
            Intent intent = new Intent(context, ExerciseWithModeActivity.class);
            intent.putExtra("exercise_type", "special");
            // The type goes out as class_id, which ExerciseWithModeActivity reads as classId. With
            // no chapter_id extra, chapterId there stays -1.
            intent.putExtra("class_id", SPECIAL_TYPES[i]);
            addRow(SPECIAL_NAMES[i], count, intent);
        }
    }
}
