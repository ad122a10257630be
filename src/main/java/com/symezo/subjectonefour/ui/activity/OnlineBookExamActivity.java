/*
 * Shows a fixed guide in eleven steps for booking a driving exam in an external app, under a title
 * that begins with the current year. A button opens that app's store page through a chooser.
 * initView has to fill the view fields before initData sets their text.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;

import java.util.Calendar;

public class OnlineBookExamActivity extends BaseActivity implements View.OnClickListener {

    private TextView stepText1, stepText2, stepText3, stepText4, stepText5, stepText6, stepText7, stepText8, stepText9, stepText10, stepText11;
    private TextView downloadButton;
    private CommonTitleBar titleBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_online_book_exam);
    }

    @Override
    protected void initData() {
        // An int turned into a string is never empty, so this check always passes and the year
        // suffix is always added.
        String yearText = Calendar.getInstance().get(Calendar.YEAR) + "";
        if (!TextUtils.isEmpty(yearText)) {
            yearText += "年";
        }
        titleBar.setTitle(yearText + "考试预约流程");
        // The leading full-width spaces indent each step like the first line of a paragraph.
        stepText1.setText("　　首先，我们要安装好“交管12123”APP，并在APP中登录我们的个人账号，没有账号的可以自己注册一个。");
        stepText2.setText("　　登录完成后，在首页中找到“考试预约”的按钮，打开它");
        stepText3.setText("　　接着我们会进入考生信息确认页面，这时候我们需要仔细确认我们的个人信息以及报考城市等，确认后，点击“确认信息”按钮");
        stepText4.setText("　　接着我们需要选择我们要考试的考场，点击“考场”栏目进入考场选择页面");
        stepText5.setText("　　在系统提供的考场中选择一个你比较方便的考场，一般选择距离最近或者是驾校统一去的那个");
        stepText6.setText("　　接着我们会进入“考试预约业务须知”阅读界面，等待5s我们即可点击页面底部的“阅读并同意”按钮来进入下一步");
        stepText7.setText("　　接着，我们需要选择我们考试的时间，我们先点击页面中的日历选择考试日期（一般只能预约未来7-14天的考试）");
        stepText8.setText("　　接着我们需要选择考试的场次，可以根据个人情况选择。");
        stepText9.setText("　　选择好考试场次后，点击页面右下角的“预约”按钮提交预约信息");
        stepText10.setText("　　接着我们会收到车管所发来的一条验证码短信，在APP中输入收到的验证码（一直收不到验证码可以联系驾校或者车管所）");
        stepText11.setText("　　输入好验证码后点击“提交”按钮即可完成我们的预约申请（这时候只是提交了预约申请，具体有没有预约成功可以在第二天或晚一些收到短信通知）");
    }

    @Override
    protected void initListener() {
        downloadButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        stepText1 = findViewById(R.id.tv_text_1);
        stepText2 = findViewById(R.id.tv_text_2);
        stepText3 = findViewById(R.id.tv_text_3);
        stepText4 = findViewById(R.id.tv_text_4);
        stepText5 = findViewById(R.id.tv_text_5);
        stepText6 = findViewById(R.id.tv_text_6);
        stepText7 = findViewById(R.id.tv_text_7);
        stepText8 = findViewById(R.id.tv_text_8);
        stepText9 = findViewById(R.id.tv_text_9);
        stepText10 = findViewById(R.id.tv_text_10);
        stepText11 = findViewById(R.id.tv_text_11);
        downloadButton = findViewById(R.id.tv_get_12123);
        titleBar = findViewById(R.id.ctb_book_exam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_12123:
                // A market: URI with ACTION_VIEW, wrapped in a chooser, lets the user pick which
                // installed store opens the listing.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("market://details?id=com.tmri.app.main");
                intent.setData(uri);
                context.startActivity(Intent.createChooser(intent, "下载交管12123开始预约吧"));
                break;
        }
    }

    /**
     * Only calls the parent, so no cleanup of its own happens here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
