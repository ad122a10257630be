package com.symezo.subjectonefour.ui.widget.privacy;

import android.content.Context;
import android.view.View;

import com.symezo.subjectonefour.ui.widget.common.CommonDialog;

/**
 * Explains the permissions before they are requested: [0] skips, [1] requests them.
 */
public class AuthorityDialog extends CommonDialog {

    public AuthorityDialog(Context context, View.OnClickListener[] listeners) {
        super(context, "权限说明", "为了保存题库数据和识别设备，应用需要存储和电话状态权限。您可以拒绝，不影响练习。",
                new String[]{"跳过", "去授权"}, listeners, false);
    }
}
