/*
 * Runs the main screen, where two pages of the same fragment type, built with subject type 1 and
 * 4, are switched by two radio tabs or by swiping. The selected page sets AppConfig.subjectType,
 * saves it under "subject_type" and redraws the title bar as subject name plus car type. In
 * initData a negative "sequential" question count starts a database reset on a background thread
 * and shows a dialog. Confirming that dialog shows a loading dialog and posts a delayed message to
 * MainHandler, which checks again until the reset thread has ended and then builds the pager.
 * Otherwise the pager is built at once. Events with codes 1003 and 1005 update the city text and
 * the title.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.DriverExamOneApplication;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.event.TaggedValue;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.fragment.MainKmFragment;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.common.CommonToast;
import com.symezo.subjectonefour.ui.widget.titlebar.MainTitleBar;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainOneFourActivity extends BaseActivity implements View.OnClickListener {

    private MainTitleBar titleBar;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private MainPagerAdapter pagerAdapter;

    private RadioButton tabKm1;
    private RadioButton tabKm4;

    private LinearLayout bottomLayout;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Stays true for 2000 ms after the first back press. A second press inside that window
     * finishes the activity.
     */
    private boolean backPressed = false;
    private Handler messageHandler;
    private CommonDialog updateDialog;
    /**
     * Set only on the reset path of initData, and MainHandler reads it. The setup message is sent
     * only on that same path, so the field is set before the handler uses it.
     */
    private Thread resetThread;

    /**
     * A negative value from countQuestions is what sends initData down the reset path.
     */
    private long lastSequence;

    /**
     * The first fragment gets subject type 1 and the second gets 4. So page 0 means subject 1 and
     * page 1 means subject 4, which onPageSelected and onClick both rely on. It is called once,
     * either straight from initData or from MainHandler after the reset.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        MainKmFragment subjectOneFragment = new MainKmFragment();
        Bundle subjectOneArgs = new Bundle();
        subjectOneArgs.putInt(MainKmFragment.subjectTypeKey, 1);
        subjectOneFragment.setArguments(subjectOneArgs);
        fragments.add(subjectOneFragment);

        MainKmFragment subjectFourFragment = new MainKmFragment();
        Bundle subjectFourArgs = new Bundle();
        subjectFourArgs.putInt(MainKmFragment.subjectTypeKey, 4);
        subjectFourFragment.setArguments(subjectFourArgs);
        fragments.add(subjectFourFragment);

        // There are only two pages, so a limit of 2 keeps both fragments alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Any subject type other than 4 opens page 0, for example 1 or any value that was never
        // set.
        if (AppConfig.subjectType == 4) {
            viewPager.setCurrentItem(1);
            tabKm4.setChecked(true);
        } else {
            viewPager.setCurrentItem(0);
            tabKm1.setChecked(true);
        }

        //数据库升级后更新一次章节
        boolean hasUpdateDb = PreferenceUtils.getBoolean(MainOneFourActivity.this, "has_update_for_db", false);
        // The chapter update runs only when the flag has not been stored and an upgrade was
        // recorded. When it finishes it clears dbUpgraded and stores the flag, so later launches
        // skip it.
        if (!hasUpdateDb && AppConfig.dbUpgraded) {
            Log.i("appdev", "updateChapterForDbUpgrade");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ExamRepository.getInstance().updateChapterIds();
                    AppConfig.dbUpgraded = false;
                    PreferenceUtils.putBoolean(DriverExamOneApplication.getInstance(), "has_update_for_db", true);
                }
            }).start();
        }
    }

    private void updateTitle() {
        // Joins the subject name and the car type with one space. The 1005 event builds the same
        // text again.
        titleBar.setTitle(AppUtils.getSubjectName(AppConfig.subjectType) + " " + AppUtils.getCarType(AppConfig.carType));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_main_onefour);
        // The handler holds only a weak reference to this activity, so its delayed messages stay
        // valid after the activity is gone.
        messageHandler = new MainHandler(this);
    }

    @Override
    protected void initData() {
        // Needs initView to have run first, because titleBar must already be found here.
        updateTitle();
        String cityName = PreferenceUtils.getString(context, "city_name");
        if (!TextUtils.isEmpty(cityName)) {
            titleBar.setLeftText(cityName);
        }
        subscribeEvent(new Consumer<TaggedValue>() {
            @Override
            public void accept(TaggedValue taggedValue) throws Exception {
                // Code 1003 uses the payload as the city name. Code 1005 rebuilds the title from
                // AppConfig and reloads the city from preferences. Null events and other codes are
                // ignored.
                if (taggedValue == null) return;
                switch (taggedValue.getCode()) {
                    case 1003:{
                        // The payload must be a String or null, otherwise this cast throws. An
                        // empty name leaves the current text unchanged.
                        String cityName = (String) taggedValue.getPayload();
                        if (TextUtils.isEmpty(cityName)) {
                            return;
                        }
                        titleBar.setLeftText(cityName);
                        break;
                    }
                    case 1005:
                        if (titleBar != null) {
                            titleBar.setTitle(AppUtils.getSubjectName(AppConfig.subjectType) + " " + AppUtils.getCarType(AppConfig.carType));
                            String cityName = PreferenceUtils.getString(context, "city_name");
                            if (TextUtils.isEmpty(cityName)) {
                                return;
                            }
                            titleBar.setLeftText(cityName);
                        }
                        break;
                }
            }
        });

        // The reset runs on a background thread while a dialog asks the user to continue.
        // Confirming shows the loading dialog, and the pages are built only when
        // WHAT_SETUP_FRAGMENT arrives 2000 ms later and the reset has ended.
        lastSequence = ExamRepository.getInstance().countQuestions(AppConfig.carType, AppConfig.subjectType, "sequential", 0);
        if (lastSequence < 0) {
            resetThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ExamRepository.getInstance().resetDatabase();
                }
            });
            resetThread.start();
            // The dialog is created once and reused when it is shown again.
            if (updateDialog == null) {
                updateDialog = new CommonDialog(context, context.getString(R.string.dialog_common_title), "题库需要更新哦~",
                        new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog stays up until MainHandler dismisses it. The 2000 ms
                        // delay is counted from this click, not from the start of the reset.
                        showLoadingDialog();
                        messageHandler.sendEmptyMessageDelayed(MainHandler.WHAT_SETUP_FRAGMENT, 2000);
                        updateDialog.dismiss();
                    }
                }}, false);
                updateDialog.setBackPressFail(true);
            }
            updateDialog.show();
        } else {
            setupViewPager();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                openActivity(intent);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CityPickActivity.class);
                openActivity(intent);
            }
        });
        tabKm1.setOnClickListener(this);
        tabKm4.setOnClickListener(this);
        // Keeps the tab, AppConfig.subjectType, the saved preference and the title in step with
        // the page. Positions other than 0 or 1 leave subjectType unchanged, but it is still saved
        // and the title is still redrawn.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (tabKm1 != null) {
                        tabKm1.setChecked(true);
                    }
                    AppConfig.subjectType = 1;
                } else if (position == 1) {
                    if (tabKm4 != null) {
                        tabKm4.setChecked(true);
                    }
                    AppConfig.subjectType = 4;
                }
                PreferenceUtils.putInt(MainOneFourActivity.this, "subject_type", AppConfig.subjectType);
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.mtb_main);
        titleBar.setTvRight("设置");
        viewPager = findViewById(R.id.vp_main);
        tabKm1 = findViewById(R.id.main_tab_km1);
        tabKm4 = findViewById(R.id.main_tab_km4);
        bottomLayout = findViewById(R.id.ly_bottom);
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            finish();
        } else {
            backPressed = true;
            CommonToast.getInstance().showToast(context, "再按一次退出程序");
            // The new Handler runs on the main thread's looper and clears the flag once 2000 ms
            // have passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change the page with animation. The page-change listener then updates
        // the subject and the title.
        switch (v.getId()) {
            case R.id.main_tab_km1:
                if (viewPager != null) {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.main_tab_km4:
                if (viewPager != null) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
        }
    }

    /**
     * Returns at once if the visibility has not changed. Any value other than VISIBLE plays the
     * slide-out animation, so a switch from INVISIBLE to GONE plays it again. Each animation is
     * loaded on first use and then cached. The animation starts before the new visibility is set.
     */
    public void setBottomVisibility(int visibility) {
        if (visibility == bottomLayout.getVisibility()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (inAnimation == null) {
                inAnimation = AnimationUtils.loadAnimation(this, R.anim.silde_bottom_in);
            }
            bottomLayout.startAnimation(inAnimation);
        } else {
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(this, R.anim.silde_bottom_out);
            }
            bottomLayout.startAnimation(outAnimation);
        }
        bottomLayout.setVisibility(visibility);
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // A null list gives a count of 0, so the pager shows no pages.
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    /**
     * Being static with a weak reference, the handler does not keep the activity in memory.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class MainHandler extends Handler {

        public static final int WHAT_SETUP_FRAGMENT = 10000;

        private final WeakReference<MainOneFourActivity> activityRef;

        public MainHandler(MainOneFourActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainOneFourActivity activity = activityRef.get();
            if (activity == null) return;
            // The first check comes 2000 ms after the click, then every 500 ms. If the reset ends
            // 2700 ms after the click, the checks at 2000 and 2500 ms find the thread alive, and
            // the pager is built at 3000 ms.
            if (msg.what == WHAT_SETUP_FRAGMENT) {
                // The reset may outlast the first delay: check again until it has ended.
                if (activity.resetThread.isAlive()) {
                    sendEmptyMessageDelayed(WHAT_SETUP_FRAGMENT, 500);
                    return;
                }
                // loadingDialog belongs to the base activity and is dismissed only if it exists.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.setupViewPager();
            }
        }
    }
}
