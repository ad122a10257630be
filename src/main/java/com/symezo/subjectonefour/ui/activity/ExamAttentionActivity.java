/*
 * Fills a page with fixed notes on the exam. initView binds the title bar and four text views, and
 * initData, which dereferences those fields, writes the title and four paragraphs into them.
 */
package com.symezo.subjectonefour.ui.activity;

import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;

/**
 * Static page of notes for the subject one exam.
 */
public class ExamAttentionActivity extends BaseActivity {
    private TextView beforeText;
    private TextView roomText;
    private TextView answerText;
    private TextView afterText;
    private CommonTitleBar titleBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exam_attention);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("科目一考试注意事项");
        // Each paragraph starts with a full-width space, which serves as the first-line indent.
        beforeText.setText("　　考试前确认预约的时间和考场，带好身份证，提前到达考场候考。考前休息好，不要饮酒。");
        roomText.setText("　　进入考场后按叫号入座，核对屏幕上的照片和信息。考场内保持安静，不得携带手机等通讯工具，不得交头接耳。");
        // These figures (100 questions, 45 minutes, 90 points) are fixed text. They are not read
        // from AppUtils.getExamDuration or from the pass mark used in the history and exam
        // screens.
        answerText.setText("　　试卷共100题，判断题和单选题，45分钟内答完，90分及以上合格。看清题目再作答，拿不准的题可以先跳过，最后再检查一遍后交卷。");
        afterText.setText("　　交卷后当场出成绩，请在成绩单上签字确认。不合格的可以当场补考一次，补考仍不合格需要重新预约。");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        beforeText = findViewById(R.id.tv_text_1);
        roomText = findViewById(R.id.tv_text_2);
        answerText = findViewById(R.id.tv_text_3);
        afterText = findViewById(R.id.tv_text_4);
        titleBar = findViewById(R.id.ctb_exam_attention);
    }
}
