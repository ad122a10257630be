/*
 * initData reads the mode from the intent and sets the title, adding the clear button when the
 * mode is not chapter. refreshRows rebuilds every row from ExamRepository using the car type and
 * subject held in AppConfig. Each row carries its own intent into ExerciseWithModeActivity with
 * the mode and chapter id. addRow is shared with the special practice subclass, which replaces
 * only initData and refreshRows.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.common.CommonToast;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per chapter with its count, for the "exercise_type" chapter, mistake or collection.
 * Mistakes and collections start with a row for all chapters and can be cleared. Counts are
 * refreshed on every resume, so answers given in practice show on return.
 */
public class ExerciseOfChapterActivity extends BaseActivity {

    /**
     * Protected so ExerciseOfSpecialActivity can set the title and fill the same row layout.
     */
    protected CommonTitleBar titleBar;
    protected LinearLayout rowLayout;
    private String exerciseType;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exercise_chapter);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_chapter);
        rowLayout = findViewById(R.id.ly_chapter_rows);
    }

    @Override
    protected void initData() {
        // Any value other than "chapter" is treated as mistakes or collections here. Titles fall
        // to 我的收藏 for anything other than "mistake".
        exerciseType = getIntent().getStringExtra("exercise_type");
        if ("chapter".equals(exerciseType)) {
            titleBar.setTitle("章节练习");
        } else {
            titleBar.setTitle("mistake".equals(exerciseType) ? "我的错题" : "我的收藏");
            titleBar.setTvRight(context.getString(R.string.chapter_right_clear));
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "mistake".equals(exerciseType) ? "您是否要清空错题？" : "您是否要清空收藏？";
                CommonDialog.showConfirm(context, message, new Runnable() {
                    @Override
                    public void run() {
                        // Passes -1 in the position where ExerciseWithModeActivity.toggleCollect
                        // passes a question id. mc picks whether mistakes or collections are
                        // cleared, and the rows are rebuilt afterwards.
                        ExamRepository.getInstance().deleteMistakes(AppConfig.carType, AppConfig.subjectType, -1, getMc());
                        refreshRows();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRows();
    }

    /**
     * The same mapping ExerciseWithModeActivity uses: 1 selects collection entries, 0 selects
     * mistakes.
     */
    private int getMc() {
        return "collection".equals(exerciseType) ? 1 : 0;
    }

    protected void refreshRows() {
        rowLayout.removeAllViews();
        ExamRepository repository = ExamRepository.getInstance();
        boolean chapter = "chapter".equals(exerciseType);
        List<Integer> chapterIds = new ArrayList<>();
        if (!chapter) {
            // Mistake and collection lists start with an extra row for chapter id -1. Its title
            // comes from AppUtils.getExamTitle(-1), and it is passed on as chapter_id -1.
            chapterIds.add(-1);
        }
        chapterIds.addAll(repository.getChapterIds(AppConfig.carType, AppConfig.subjectType));
        for (int chapterId : chapterIds) {
            // Chapter rows count questions in the question bank. Mistake and collection rows count
            // entries with getMc(), passing -1 where isCollected in ExerciseWithModeActivity
            // passes a question id.
            long count = chapter ? repository.countQuestions(AppConfig.carType, AppConfig.subjectType, "chapter", chapterId)
                    : repository.countMistakes(AppConfig.carType, AppConfig.subjectType, chapterId, getMc(), -1);
            // Each row gets its own intent, since the listener in addRow keeps a reference to it.
            Intent intent = new Intent(context, ExerciseWithModeActivity.class);
            intent.putExtra("exercise_type", exerciseType);
            intent.putExtra("chapter_id", chapterId);
            addRow(AppUtils.getExamTitle(chapterId), count, intent);
        }
    }

    /**
     * A row with questions opens its practice; an empty one says so.
     */
    protected void addRow(String title, final long count, final Intent intent) {
        View row = getLayoutInflater().inflate(R.layout.item_exercise_row, rowLayout, false);
        ((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_row_count)).setText(count + "题");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with count 0 only shows the 暂无题目 toast, so the practice screen never opens
                // for an empty chapter or list.
                if (count > 0) {
                    openActivity(intent);
                } else {
                    CommonToast.getInstance().showToast(context, "暂无题目");
                }
            }
        });
        rowLayout.addView(row);
    }
}
