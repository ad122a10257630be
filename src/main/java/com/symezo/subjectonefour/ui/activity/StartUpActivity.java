/*
 * Runs the launch screen, which gets privacy consent and an optional permission guide, shows one
 * of two splash ads, then opens the next screen. initData reads the stored consent flag and shows
 * PrivacyDialog and/or AuthorityDialog as needed; every accepting path ends in scheduleAdFlow.
 * That posts a delayed message, and StartUpHandler then calls showSplashByType. Ad callbacks, the
 * skip button, failure fallbacks and onResume all send MSG_JUMP, and jumpToNextPage handles it.
 * The adDismissed, adClicked and comeFromAd fields are shared by these paths to keep a single jump
 * from being queued twice.
 */
package com.symezo.subjectonefour.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.DriverExamOneApplication;
import com.symezo.subjectonefour.ad.GdtAdHelper;
import com.symezo.subjectonefour.ad.TtAdLoader;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.util.PermissionUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.privacy.AuthorityDialog;
import com.symezo.subjectonefour.ui.widget.privacy.PrivacyDialog;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

public class StartUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the ad returned by GdtAdHelper so onADLoaded can show it; it stays null if the helper
     * returns no ad.
     */
    private SplashAD splashAd;

    /**
     * Message codes that StartUpHandler dispatches: MSG_JUMP leaves the screen,
     * MSG_WAIT_FOR_REQUEST_PERMISSION starts the splash.
     */
    private static final int MSG_JUMP = 1000;
    private static final int MSG_WAIT_FOR_REQUEST_PERMISSION = 2000;
    private RelativeLayout adContainer;
    /**
     * True while no jump may be queued from a dismiss or resume. initData sets it, while
     * scheduleAdFlow and onADPresent clear it, and onADDismissed and onResume set it again right
     * before sending MSG_JUMP.
     */
    private boolean adDismissed;
    private boolean adClicked;
    /**
     * Set in onPause when no permission guide is due, so that onResume takes over the jump after
     * the user comes back.
     */
    private boolean comeFromAd = false;
    private AuthorityDialog authorityDialog;
    private PrivacyDialog privacyDialog;
    private Handler handler;
    private long lastClickTime = 0L;

    /**
     * Requests a splash through GdtAdHelper into adContainer and shows it as soon as it loads;
     * failure, dismissal or a null ad all lead to MSG_JUMP.
     */
    private void loadQqSplash() {
        splashAd = GdtAdHelper.createSplashAd(this, adContainer, new SplashADListener() {

            @Override
            public void onADClicked() {
                Log.i("StartUpActivity", "onAdClik");
                adClicked = true;
            }

            @Override
            public void onADDismissed() {
                Log.i("StartUpActivity", "onADDismissed");
                // When the ad was clicked and the activity was paused, onResume sends the jump
                // instead, and the adDismissed check stops a second jump.
                if (!adDismissed && !(adClicked && comeFromAd)) {
                    adDismissed = true;
                    handler.sendEmptyMessage(MSG_JUMP);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("StartUpActivity", "onNoAD");
                handler.sendEmptyMessage(MSG_JUMP);
            }

            @Override
            public void onADPresent() {
                Log.i("StartUpActivity", "onADPresent");
                // Re-arms the guard so that a later dismiss or return can queue the jump.
                adDismissed = false;
            }

            @Override
            public void onADExposure() {
                Log.i("StartUpActivity", "onADExposure");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                Log.i("StartUpActivity", "onADTick:" + millisUntilFinished);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                splashAd.showAd(adContainer);
            }
        });
        // A null ad gets a 2000 ms fallback jump, so the screen does not wait forever on an empty
        // container.
        if (splashAd == null) {
            handler.sendEmptyMessageDelayed(MSG_JUMP, 2000L);
        }
    }


    /**
     * Loads a splash through TtAdLoader and renders it into adContainer. A failed load, failed
     * render, null ad or closed ad each send MSG_JUMP.
     */
    private void loadCsjSplash() {

        TTAdNative splashAd = TtAdLoader.loadSplashAd(this, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    handler.sendEmptyMessage(MSG_JUMP);
                    return;
                }
                // The view is attached only while the container exists and the activity is not
                // finishing; otherwise the screen moves on at once.
                if (adContainer != null && !StartUpActivity.this.isFinishing()) {
                    csjSplashAd.showSplashView(adContainer);
                } else {
                    handler.sendEmptyMessage(MSG_JUMP);
                }
                // Of these callbacks only closing the ad sends the jump; a show or a click changes
                // no state here.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        handler.sendEmptyMessage(MSG_JUMP);
                    }
                });

                // A download listener is attached only for ads whose interaction type is a
                // download.
                if (csjSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    csjSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                handler.sendEmptyMessage(MSG_JUMP);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                handler.sendEmptyMessage(MSG_JUMP);
            }

        });
        // Same 2000 ms fallback as loadQqSplash when the loader returns null.
        if (splashAd == null) {
            handler.sendEmptyMessageDelayed(MSG_JUMP, 2000L);
        }
    }

    /**
     * A config of 1 forces loadQqSplash and 2 forces loadCsjSplash. Any other value alternates
     * using the stored "init_ad_type" counter: a stored 0 shows loadQqSplash and saves 1, and the
     * next launch reads 1, shows loadCsjSplash and saves 2. The counter changes only in this
     * alternating branch.
     */
    private void showSplashByType() {
        if (TtAdLoader.getAdShowConfig(this) == 1) {
            loadQqSplash();
            return;
        } else if (TtAdLoader.getAdShowConfig(this) == 2) {
            loadCsjSplash();
            return;
        }


        int times = PreferenceUtils.getInt(this, "init_ad_type", 0);

        // Alternate between the two ad networks on each launch
        if (times % 2 == 0) {
            loadQqSplash();
        } else {
            loadCsjSplash();
        }
        AppConfig.initAdType = times + 1;
        PreferenceUtils.putInt(this, "init_ad_type", AppConfig.initAdType);
    }

    /**
     * Removes both pending messages so that neither a delayed splash nor a fallback jump fires
     * later.
     */
    private void cancelPendingMessages() {
        handler.removeMessages(MSG_JUMP);
        handler.removeMessages(MSG_WAIT_FOR_REQUEST_PERMISSION);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_start_up);
    }

    @Override
    protected void initData() {
        // Starts guarded so that onResume cannot jump before scheduleAdFlow has run.
        adDismissed = true;
        // Every ad, skip and jump path posts to this handler.
        handler = new StartUpHandler(this);
        boolean privacyAllow = PreferenceUtils.getBoolean(context, "privacy_allow", false);

        if (!privacyAllow) {
            // The first listener dismisses the dialog and finishes the activity. The second one
            // stores consent, submits the grant to UMConfigure, initialises the SDKs and then goes
            // through the same permission check as the branch below.
            privacyDialog = new PrivacyDialog(StartUpActivity.this, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    // Stored so that later launches take the else branch and skip this dialog.
                    PreferenceUtils.putBoolean(context, "privacy_allow", true);
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                    DriverExamOneApplication.initSdk();

                    boolean needRequestPermissions = PermissionUtils.shouldShowPermissionGuide(StartUpActivity.this, true);
                    Log.i("liuqf", "needRequestPermissions:" + needRequestPermissions);
                    if (!needRequestPermissions) {

                        scheduleAdFlow();
                    } else {
                        // The first listener skips the request and goes straight to the ad flow;
                        // the second requests permissions, and onRequestPermissionsResult then
                        // schedules the ad flow.
                        authorityDialog = new AuthorityDialog(context, new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorityDialog.dismiss();
                                scheduleAdFlow();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                authorityDialog.dismiss();
                                PermissionUtils.requestPermissions(StartUpActivity.this, 0);

                            }
                        }});
                        authorityDialog.show();
                    }
                }
            }});
            privacyDialog.show();
        } else {
            // Consent is already stored, so only the permission check runs.
            boolean needRequestPermissions = PermissionUtils.shouldShowPermissionGuide(this, true);
            Log.i("liuqf", "needRequestPermissions:" + needRequestPermissions);
            if (!needRequestPermissions) {
                scheduleAdFlow();
            } else {
                authorityDialog = new AuthorityDialog(context, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        authorityDialog.dismiss();
                        scheduleAdFlow();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        authorityDialog.dismiss();
                        PermissionUtils.requestPermissions(StartUpActivity.this, 0);

                    }
                }});
                authorityDialog.show();
            }
        }
    }


    /**
     * Clears the jump guard and starts the splash after 600 ms. Every path that finishes consent
     * and permissions calls it.
     */
    private void scheduleAdFlow() {
        adDismissed = false;
        handler.sendEmptyMessageDelayed(MSG_WAIT_FOR_REQUEST_PERMISSION, 600L);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.black), 0);
    }

    @Override
    protected void initView() {
        // adContainer is the host view for both splash loaders.
        adContainer = findViewById(R.id.rl_ad);
        LinearLayout jumpLayout = findViewById(R.id.ly_ad_jump);
        jumpLayout.setOnClickListener(this);
    }

    /**
     * Left empty, so back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_ad_jump:
                // Taps less than 1000 ms after the last accepted tap are ignored; the first tap
                // always passes because lastClickTime starts at 0.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // Pending messages are cancelled first so that a delayed splash or fallback
                    // cannot fire after this jump.
                    cancelPendingMessages();
                    handler.sendEmptyMessage(MSG_JUMP);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queued messages from reaching an activity that is being destroyed.
        cancelPendingMessages();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // When the guide check reports nothing to ask, pausing counts as leaving through the ad:
        // pending messages are dropped and onResume will do the jump.
        if (!PermissionUtils.shouldShowPermissionGuide(this, false)) {
            cancelPendingMessages();
            comeFromAd = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("liuqf", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
            }
        }
        // The ad flow is scheduled after any permission result, whether granted or not.
        scheduleAdFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The jump is sent only when returning after such a pause, and only once, because
        // adDismissed is set before sending.
        if (comeFromAd) {
            Log.i("StartUpActivity", "isComeFromAd");
            if (!adDismissed) {
                adDismissed = true;
                handler.sendEmptyMessage(MSG_JUMP);
            }
        }
    }

    /**
     * Keeps only a weak reference so that delayed messages do not hold the activity; messages that
     * arrive after it is collected are dropped.
     */
    private static class StartUpHandler extends Handler {
        private final WeakReference<StartUpActivity> activityRef;

        public StartUpHandler(StartUpActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartUpActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WAIT_FOR_REQUEST_PERMISSION:
                    activity.showSplashByType();
                    break;
                case MSG_JUMP:
                    activity.jumpToNextPage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A saved "city_name" opens MainOneFourActivity; without one, QuestionBankTypeActivity opens
     * with "is_to_main" set to true. The activity finishes so back cannot return here, and the
     * screens change with a fade transition.
     */
    private void jumpToNextPage() {
        Intent intent;
        String cityName = PreferenceUtils.getString(context, "city_name");
        if (!TextUtils.isEmpty(cityName)) {
            intent = new Intent(context, MainOneFourActivity.class);
        } else {
            intent = new Intent(context, QuestionBankTypeActivity.class);
            intent.putExtra("is_to_main", true);
        }
        openActivity(intent);
        finish();
        overridePendingTransition(R.anim.silde_alpha_in,
                R.anim.silde_alpha_out);
    }
}
