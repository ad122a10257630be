/*
 * Shows a fixed guide to the steps for getting a driving licence. initView binds the title bar and
 * seven text views, and initData fills them with hard-coded Chinese text. The title is prefixed
 * with the current year. initData uses the views that initView binds, so the views must be bound
 * before the data is set.
 */
package com.symezo.subjectonefour.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;

import java.util.Calendar;

public class TestProcessActivity extends BaseActivity {
    private TextView introFeeText;
    private TextView medicalText;
    private TextView theoryText;
    private TextView practicalText;
    private TextView itemsText;
    private TextView theoryFourText;
    private TextView finishText;
    private CommonTitleBar titleBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_test_process);
    }

    @Override
    protected void initData() {

        // Takes the year from the device calendar and appends 年, giving the prefix of the title.
        String dateString = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (!TextUtils.isEmpty(dateString)) {
            dateString = dateString + "年";
        }

        // The title reads as the year, then 年, then 考驾照流程.
        titleBar.setTitle(dateString + "考驾照流程");
        // Each paragraph starts with two full-width spaces as an indent, and \n separates
        // paragraphs inside one view.
        introFeeText.setText("　　货比三家，选择靠谱的驾校。不要一味地追求低价，要从驾校规模、训练场地、驾校教练、收费是否合理等方面综合考虑。");
        medicalText.setText("　　体检合格者，才可考驾照。要求：两眼视力或矫正视力达4.9以上；听力正常；无红绿色盲；四肢健全无运动功能障碍。");
        theoryText.setText("　　理论知识考试。参加培训，培训学时完成后，即可预约考试。\n　　考试：试卷由100道题目组成，题型分为单选题和判断题，满分100分，90分及以上合格。考试时间为45分钟。考试不合格者，可当场补考，补考仍不合格者，就需重新预约考试。科目一的考试次数没有限制。");
        practicalText.setText("　　五项必考：倒车入库、坡道定点停车与起步、直角转弯，曲线行驶，侧方位停车。培训学时完成后，方可预约考试。五个考试项目必须全部一次过关，考试才合格。\n　　考试：考一补一。第一次考试不合格，可当即进行补考。补考仍不合格，就需重新预约参加考试。");
        itemsText.setText("　　总共有16个考试项目，分别是：上车准备、灯光模拟考试、起步、直线行驶、加减挡位操作、变更车道、直行通过路口、路口左转弯、路口右转弯、通过人行横道线、通过学校区域、通过公共汽车站、会车、超车、掉头、靠边停车。考试里程不得少于3公里。\n　　考试：总共有两次考试机会，考一补一。第一次考试不合格，当场进行补考。拒绝补考或者补考仍不合格者，需重新预约考试。");
        theoryFourText.setText("　　理论知识考试。科目四试卷由50道题目组成，分为单选题、多选题、判断题，满分100分，90分及以上合格。考试时间为30分钟。科目四考试次数没有限制，即在驾驶技能证明有效期内，考试合格就行。");
        finishText.setText("　　安全文明驾驶常识考试合格后，一般在一周内就可以领取驾照了。");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // The ids tv_text_1 to tv_text_7 map in order to the fields from the school-and-fee step
        // to the final step.
        introFeeText = findViewById(R.id.tv_text_1);
        medicalText = findViewById(R.id.tv_text_2);
        theoryText = findViewById(R.id.tv_text_3);
        practicalText = findViewById(R.id.tv_text_4);
        itemsText = findViewById(R.id.tv_text_5);
        theoryFourText = findViewById(R.id.tv_text_6);
        finishText = findViewById(R.id.tv_text_7);
        titleBar = findViewById(R.id.ctb_test_process);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
