/*
 * Shows the exam setup for the car type and subject held in AppConfig, using AppUtils for the
 * subject name, car type name and exam duration. The start button opens ExerciseWithModeActivity
 * in exam mode, which builds the random paper and runs the timer.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.AppUtils;

/**
 * What the mock exam will be: subject, car type, time and pass mark, and the button that starts it.
 */
public class ExamOfPreparationActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private TextView subjectText;
    private TextView carTypeText;
    private TextView timeText;
    private TextView startText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exam_preparation);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_exam_preparation);
        subjectText = findViewById(R.id.tv_exam_subject);
        carTypeText = findViewById(R.id.tv_exam_car_type);
        timeText = findViewById(R.id.tv_exam_time);
        startText = findViewById(R.id.tv_start_exam);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("模拟考试");
        subjectText.setText(AppUtils.getSubjectName(AppConfig.subjectType));
        carTypeText.setText(AppUtils.getCarTypeName(AppConfig.carType));
        // getExamDuration is in seconds, since the exam timer multiplies the same value by 1000L.
        // Integer division gives whole minutes, e.g. 2700 seconds becomes 45分钟 and any leftover
        // seconds are dropped.
        timeText.setText(AppUtils.getExamDuration(AppConfig.carType, AppConfig.subjectType) / 60 + "分钟");
    }

    @Override
    protected void initListener() {
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExerciseWithModeActivity.class);
                // The "exam" value is what makes ExerciseWithModeActivity build a random paper,
                // start its countdown and hide the answers until submission.
                intent.putExtra("exercise_type", "exam");
                openActivity(intent);
            }
        });
    }
}
