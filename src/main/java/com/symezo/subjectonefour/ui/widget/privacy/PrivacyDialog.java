package com.symezo.subjectonefour.ui.widget.privacy;

import android.content.Context;
import android.view.View;

import com.symezo.subjectonefour.ui.widget.common.CommonDialog;

/**
 * Asks for consent to the privacy policy on the first start: [0] declines, [1] accepts.
 */
public class PrivacyDialog extends CommonDialog {

    public PrivacyDialog(Context context, View.OnClickListener[] listeners) {
        super(context, "隐私政策", "欢迎使用！我们只在本机保存您的练习记录、考试成绩和设置，用于统计您的学习进度。"
                + "统计和广告服务会在您同意后启动。请您阅读并同意后开始使用。", new String[]{"不同意", "同意"}, listeners, false);
    }
}
