/*
 * Shows the current question bank car type and the app version, and opens QuestionBankTypeActivity
 * when the car type row is tapped. The version is set once in initData, while the car type is
 * refreshed in onResume so that a change made in that screen shows on return.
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
 * The question bank type, which opens its setup, and the version.
 */
public class SettingsActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private TextView carTypeText;
    private TextView versionText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_settings);
        carTypeText = findViewById(R.id.tv_settings_car_type);
        versionText = findViewById(R.id.tv_settings_version);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("设置");
        versionText.setText(AppUtils.getVersionName(context));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ly_settings_car_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without "is_to_main", so the type screen finishes back here instead of
                // opening the home screen.
                openActivity(new Intent(context, QuestionBankTypeActivity.class));
            }
        });
    }

    /**
     * Shows the car type anew when the setup closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // carTypeText is already bound here, because initView runs inside onCreate, before the
        // first onResume.
        carTypeText.setText(AppUtils.getCarTypeName(AppConfig.carType));
    }
}
