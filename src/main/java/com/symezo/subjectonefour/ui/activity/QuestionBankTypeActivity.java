/*
 * Lets the user pick the question bank's car type from four radio buttons built at runtime, and
 * shows the chosen city. BaseActivity calls initView, initData and initListener in that order, so
 * the group and the city text exist before initData fills them. The city text starts from the
 * stored "city_name" and then follows event 1003. confirm writes the checked index into
 * AppConfig.carType and the preferences, posts event 1005, and on the first-start path opens the
 * home screen.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.event.RxBus;
import com.symezo.subjectonefour.event.TaggedValue;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.common.CommonToast;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;

import io.reactivex.functions.Consumer;

/**
 * Chooses the car type of the question bank and the city. On the first start ("is_to_main") a
 * city must be chosen, and confirming goes on to the home screen.
 */
public class QuestionBankTypeActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar titleBar;
    private RadioGroup carTypeGroup;
    private TextView cityText;
    /**
     * Index i holds the button for car type i, so the array position, the type number and the
     * getCarTypeName argument are the same value.
     */
    private final RadioButton[] carTypeButtons = new RadioButton[4];
    private boolean isToMain;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_question_bank_type);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_bank_type);
        carTypeGroup = findViewById(R.id.rg_car_type);
        cityText = findViewById(R.id.tv_city_name);
    }

    @Override
    protected void initData() {
        isToMain = getIntent().getBooleanExtra("is_to_main", false);
        titleBar.setTitle("选择题库");
        for (int carType = 0; carType < carTypeButtons.length; carType++) {
            carTypeButtons[carType] = new RadioButton(context);
            // Buttons made in code have no id, and RadioGroup.check needs one to select a button.
            carTypeButtons[carType].setId(View.generateViewId());
            carTypeButtons[carType].setText(AppUtils.getCarTypeName(carType));
            carTypeButtons[carType].setTextSize(16);
            carTypeGroup.addView(carTypeButtons[carType]);
        }
        // AppConfig.carType must be 0 to 3 here, since it indexes the four-button array.
        carTypeGroup.check(carTypeButtons[AppConfig.carType].getId());
        cityText.setText(PreferenceUtils.getString(context, "city_name"));
        // Event 1003 brings the city just picked.
        subscribeEvent(new Consumer<TaggedValue>() {
            @Override
            public void accept(TaggedValue taggedValue) throws Exception {
                if (taggedValue != null && taggedValue.getCode() == 1003) {
                    cityText.setText((String) taggedValue.getPayload());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ly_city).setOnClickListener(this);
        findViewById(R.id.tv_confirm_type).setOnClickListener(this);
    }

    private void confirm() {
        // This checks the stored city, not the shown text, so a first start cannot go on until a
        // city has been saved under "city_name". A later visit skips the check.
        if (isToMain && TextUtils.isEmpty(PreferenceUtils.getString(context, "city_name"))) {
            CommonToast.getInstance().showToast(context, "请先选择城市");
            return;
        }
        // The group lets only one button be checked; if none is, AppConfig.carType keeps its old
        // value.
        for (int carType = 0; carType < carTypeButtons.length; carType++) {
            if (carTypeButtons[carType].isChecked()) {
                AppConfig.carType = carType;
            }
        }
        PreferenceUtils.putInt(context, "car_type", AppConfig.carType);
        // Posted after AppConfig.carType and the preference are updated, so both already hold the
        // new type when the event goes out.
        RxBus.getInstance().post(TaggedValue.ofCode(1005));
        if (isToMain) {
            openActivity(new Intent(context, MainOneFourActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_city:
                openActivity(new Intent(context, CityPickActivity.class));
                break;
            case R.id.tv_confirm_type:
                confirm();
                break;
        }
    }
}
