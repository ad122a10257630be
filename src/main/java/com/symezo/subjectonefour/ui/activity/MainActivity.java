/*
 * Home screen for the current subject and car type. It picks one of two layouts from the install
 * channel, routes taps on its entries to practice, exam and information screens, and shows
 * sequential-practice progress, the recent average exam score and a native express ad. onResume
 * drives the refreshing: when ExamRepository reports a negative sequential question count, it
 * starts a database reset on a background thread and shows an update dialog. The reload is then
 * left to MainHandler, which waits for that thread before reloading progress and score; otherwise
 * onResume loads progress, score and a new ad directly. The channel test recurs in several methods
 * so each one touches only the views of the chosen layout.
 */
package com.symezo.subjectonefour.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ad.GdtAdHelper;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.event.TaggedValue;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.CircleProgress;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.common.CommonToast;
import com.symezo.subjectonefour.ui.widget.titlebar.MainTitleBar;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private MainTitleBar titleBar;
    private TextView chapterText;
    private TextView specialText;
    private TextView randomText;
    private TextView everydayText;
    private TextView examRecordText;
    private TextView wrongText;
    private TextView staticText;
    private TextView searchText;

    private ImageView testProcessIcon;
    private ImageView examBookIcon;
    private ImageView examAttentionIcon;
    private ImageView examSkillIcon;

    private CircleProgress examProgress;
    private CircleProgress exerciseProgress;

    private RelativeLayout adContainer;

    private NativeExpressADView nativeAdView;

    private NativeExpressAD nativeAd;

    /**
     * Set and cleared by mediaListener's page open and page close callbacks.
     */
    private boolean isVideoPageOpen;

    /**
     * Set by the first back press; a second press while it is still true finishes the activity.
     */
    private boolean exitPending = false;

    private LinearLayout mockTestLayout;
    private LinearLayout orderExerciseLayout;
    private TextView doneText;
    private TextView averageScoreText;

    private LinearLayout adLayout;

    /**
     * Sequential question count from ExamRepository. A negative value makes onResume start a
     * database reset; once the value is positive, onResume skips its own query, though
     * loadProgress re-reads it each time.
     */
    private long totalSequential;
    private long doneSequential;

    private CommonDialog updateDialog;
    private Handler handler;
    /**
     * Runs ExamRepository.resetDatabase. MainHandler polls isAlive on it, and message 10000 is
     * sent only after the thread has been started, so the field is set by then.
     */
    private Thread resetThread;

    /**
     * Read in initLayout; every later "huawei" check uses it to decide which of the two layouts,
     * and so which views, are present.
     */
    private String channel;


    /**
     * Logs playback events of a native video ad; only the page open and page close callbacks
     * change state, through isVideoPageOpen.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoInit: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData
                    .VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long videoDuration) {
            Log.i("AdLog", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoStart: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData
                    .VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoPause: " + describePlayer(nativeExpressADView.getBoundData().getProperty(AdData
                    .VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoComplete: " + describePlayer(
                    nativeExpressADView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
            Log.i("AdLog", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoPageOpen");
            isVideoPageOpen = true;
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoPageClose");
            isVideoPageOpen = false;
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i("AdLog", "onVideoCached");
        }

    };

    /**
     * Builds a log fragment from the player's state, duration and position; a null player gives
     * null, which the string concatenation in the callbacks prints as "null".
     */
    private String describePlayer(AdData.VideoPlayer player) {
        if (player != null) {
            return "{" + "state:" + player.getVideoState() + ",duration" + ":" + player.getDuration() + ",position:"
                    + player.getCurrentPosition() + "}";
        } else {
            return null;
        }
    }

    private void loadNativeAd() {
        // Don't reload while a video ad page is open
        if (isVideoPageOpen) {
            return;
        }
        // loadAD(1) below requests one ad, and onADLoaded shows the first view of the returned
        // list.
        nativeAd = GdtAdHelper.createNativeAd(this, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // Releases the ad shown by an earlier resume before replacing it, since
                        // each onResume that reaches loadNativeAd requests a new ad.
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }

                        nativeAdView = list.get(0);
                        // Only video ads get mediaListener, so isVideoPageOpen can only change for
                        // them.
                        if (nativeAdView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                            Log.i("AdLog", "NATIVE_VIDEO");
                            nativeAdView.setMediaListener(mediaListener);
                        }

                        nativeAdView.render();
                        // The ad area may have been hidden by onADClosed, so it is shown again for
                        // the new ad.
                        if (adLayout.getVisibility() != View.VISIBLE) {
                            adLayout.setVisibility(View.VISIBLE);
                        }
                        // Clears the previous view so the container holds a single ad.
                        if (adContainer.getChildCount() > 0) {
                            adContainer.removeAllViews();
                        }
                        adContainer.addView(nativeAdView);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.i("AdLog", "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        // Closing removes the view and hides the whole ad area until a later load
                        // succeeds.
                        if (adContainer != null && adContainer.getChildCount() > 0) {
                            adContainer.removeAllViews();
                            adLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("AdLog", "onNoAD");
                    }
                });
        // The null check skips the request when createNativeAd returned no object.
        if (nativeAd != null) {
            nativeAd.loadAD(1);
        }
    }

    @Override
    protected void initLayout() {
        // Read before setContentView because it picks the layout, and initView later looks up
        // views by the same test.
        channel = AppUtils.getChannel(this);
        if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
            setContentView(R.layout.activity_main_style);
        } else {
            setContentView(R.layout.activity_main);
        }
        // Created here so it exists before onResume can send message 10000.
        handler = new MainHandler(MainActivity.this);
    }

    /**
     * Holds the activity through a WeakReference so a delayed message does not keep a destroyed
     * activity alive; when the reference is cleared, the message is simply dropped.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // Sent after the question bank update was started
                if (msg.what == 10000) {
                    // The update may outlast the first delay: check again until it has ended.
                    if (activity.resetThread.isAlive()) {
                        sendEmptyMessageDelayed(10000, 500);
                        return;
                    }
                    // showLoadingDialog was called by the update dialog's button before the first
                    // 10000 message was sent; the null check covers a dialog that was never
                    // created.
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                    }
                    // Only progress and average score are reloaded here; the ad waits for the next
                    // onResume.
                    activity.loadProgress();
                    activity.loadAverageScore();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Title is the subject name and the car type from AppConfig, joined by a space.
        titleBar.setTitle(AppUtils.getSubjectName(AppConfig.subjectType) + " " + AppUtils.getCarType(AppConfig.carType));

        String cityName = PreferenceUtils.getString(context, "city_name");
        if (!TextUtils.isEmpty(cityName)) {
            titleBar.setLeftText(cityName);
        }

        // Code 1003 carries a city string in its payload, which is applied directly. Code 1005
        // rebuilds the title from AppConfig and re-reads the city from preferences. An empty city
        // leaves the current left text in place.
        subscribeEvent(new Consumer<TaggedValue>() {
            @Override
            public void accept(TaggedValue taggedValue) throws Exception {
                if (taggedValue == null) {
                    return;
                }
                switch (taggedValue.getCode()) {
                    case 1003: {
                        String city = (String) taggedValue.getPayload();
                        if (TextUtils.isEmpty(city)) {
                            return;
                        }
                        titleBar.setLeftText(city);
                        break;
                    }
                    case 1005: {
                        if (titleBar == null) {
                            return;
                        }
                        titleBar.setTitle(AppUtils.getSubjectName(AppConfig.subjectType) + " " + AppUtils.getCarType(AppConfig.carType));
                        String city = PreferenceUtils.getString(context, "city_name");
                        if (TextUtils.isEmpty(city)) {
                            return;
                        }
                        titleBar.setLeftText(city);
                        break;
                    }
                }
            }
        });

    }

    @Override
    protected void initListener() {
        chapterText.setOnClickListener(this);
        specialText.setOnClickListener(this);
        randomText.setOnClickListener(this);
        everydayText.setOnClickListener(this);
        examRecordText.setOnClickListener(this);
        wrongText.setOnClickListener(this);
        staticText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        // Only the views of the chosen layout get this listener; the null checks also cover
        // lookups that found nothing.
        if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
            if (mockTestLayout != null) {
                mockTestLayout.setOnClickListener(this);
            }
            if (orderExerciseLayout != null) {
                orderExerciseLayout.setOnClickListener(this);
            }
        } else {
            if (exerciseProgress != null) {
                exerciseProgress.setOnClickListener(this);
            }
            if (examProgress != null) {
                examProgress.setOnClickListener(this);
            }
        }

        // The right button opens settings; the left button, which shows the city, opens city
        // picking.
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

        testProcessIcon.setOnClickListener(this);
        examBookIcon.setOnClickListener(this);
        examSkillIcon.setOnClickListener(this);
        examAttentionIcon.setOnClickListener(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(context, R.color.colorPrimaryDark), 0);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.mtb_main);

        chapterText = findViewById(R.id.tv_chapter);
        specialText = findViewById(R.id.tv_special);
        randomText = findViewById(R.id.tv_random);
        everydayText = findViewById(R.id.tv_everyday);
        examRecordText = findViewById(R.id.tv_exam_record);
        wrongText = findViewById(R.id.tv_wrong);
        staticText = findViewById(R.id.tv_static);
        searchText = findViewById(R.id.tv_search_subject);

        testProcessIcon = findViewById(R.id.iv_test_process);
        examBookIcon = findViewById(R.id.iv_exam_book);
        examAttentionIcon = findViewById(R.id.iv_exam_attention);
        examSkillIcon = findViewById(R.id.iv_exam_skill);

        adContainer = findViewById(R.id.rl_native_spot_ad);
        adLayout = findViewById(R.id.ly_ad_main);
        if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
            mockTestLayout = findViewById(R.id.mock_test_layout);
            orderExerciseLayout = findViewById(R.id.order_exercise_layout);
            doneText = findViewById(R.id.done_tv);
            averageScoreText = findViewById(R.id.average_scores_tv);
        } else {
            exerciseProgress = findViewById(R.id.cp_exercise);
            examProgress = findViewById(R.id.cp_exam);
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window exits. Otherwise the flag is armed, a toast asks for
        // another press, and a new Handler clears the flag after 2000 ms.
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            CommonToast.getInstance().showToast(context, "再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each entry maps to a screen. ExerciseOfChapterActivity receives an exercise_type of
        // chapter, mistake or collection, and ExerciseWithModeActivity receives random, undo or
        // sequential.
        switch (v.getId()) {
            case R.id.tv_chapter: {
                intent = new Intent(MainActivity.this, ExerciseOfChapterActivity.class);
                intent.putExtra("exercise_type", "chapter");
                break;
            }
            case R.id.tv_special: {
                intent = new Intent(MainActivity.this, ExerciseOfSpecialActivity.class);
                break;
            }
            case R.id.tv_random: {
                intent = new Intent(MainActivity.this, ExerciseWithModeActivity.class);
                intent.putExtra("exercise_type", "random");
                break;
            }
            case R.id.tv_everyday: {
                intent = new Intent(MainActivity.this, ExerciseWithModeActivity.class);
                intent.putExtra("exercise_type", "undo");
                break;
            }
            case R.id.tv_exam_record: {
                intent = new Intent(MainActivity.this, ExamOfHistoryActivity.class);
                break;
            }
            case R.id.tv_wrong: {
                intent = new Intent(MainActivity.this, ExerciseOfChapterActivity.class);
                intent.putExtra("exercise_type", "mistake");
                break;
            }
            case R.id.tv_static: {
                intent = new Intent(MainActivity.this, ExerciseOfStatisticsActivity.class);
                break;
            }
            case R.id.tv_search_subject: {
                intent = new Intent(MainActivity.this, ExerciseOfChapterActivity.class);
                intent.putExtra("exercise_type", "collection");
                break;
            }

            case R.id.iv_test_process: {
                intent = new Intent(MainActivity.this, TestProcessActivity.class);
                break;
            }
            case R.id.iv_exam_book: {
                intent = new Intent(MainActivity.this, OnlineBookExamActivity.class);
                break;
            }
            case R.id.iv_exam_attention: {
                intent = new Intent(MainActivity.this, ExamAttentionActivity.class);
                break;
            }
            case R.id.iv_exam_skill: {
                intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("detail_url", "file:///android_asset/web/101715473876.html");
                intent.putExtra("detail_title", "答题技巧总结");
                break;
            }
            // The exam circle of the default layout and the mock test entry of the huawei layout
            // open the same screen, as do cp_exercise and order_exercise_layout below.
            case R.id.cp_exam:
            case R.id.mock_test_layout: {
                intent = new Intent(MainActivity.this, ExamOfPreparationActivity.class);

                break;
            }
            case R.id.cp_exercise:
            case R.id.order_exercise_layout: {
                intent = new Intent(MainActivity.this, ExerciseWithModeActivity.class);
                intent.putExtra("exercise_type", "sequential");
                break;
            }
            // A click from any other view opens nothing.
            default:
                return;
        }
        openActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the currently shown ad view before the activity is torn down.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped once a positive count has been seen; a count of zero is queried again on each
        // resume.
        if (totalSequential <= 0) {
            totalSequential = ExamRepository.getInstance().countQuestions(AppConfig.carType, AppConfig.subjectType, "sequential", 0);
            // A negative count means the question bank has to be rebuilt
            if (totalSequential < 0) {
                // The reset runs off the main thread; the update dialog and MainHandler wait for
                // it to end.
                resetThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExamRepository.getInstance().resetDatabase();
                    }
                });
                resetThread.start();
                // The dialog is built once and reused if a later resume reaches this point again.
                if (updateDialog == null) {
                    updateDialog = new CommonDialog(context, context.getString(R.string.dialog_common_title), "题库需要更新哦~", new String[]{"确定"}, new View.OnClickListener[]{new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoadingDialog();
                            // MainHandler handles message 10000 after 2 s, or once the update has
                            // ended: it dismisses the loading dialog and reloads progress and
                            // average score.
                            handler.sendEmptyMessageDelayed(10000, 2000);
                            updateDialog.dismiss();
                        }
                    }}, false);
                    updateDialog.setBackPressFail(true);
                }
                updateDialog.show();
                // Progress, score and the ad are not loaded now; MainHandler reloads progress and
                // score once the reset has ended.
                return;
            }
        }
        loadProgress();
        loadAverageScore();
        loadNativeAd();
    }

    private void loadProgress() {
        totalSequential = ExamRepository.getInstance().countQuestions(AppConfig.carType, AppConfig.subjectType, "sequential", 0);
        // With no sequential questions, the progress shows 0/0 and the activity finishes.
        if (totalSequential <= 0) {
            if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
                if (doneText != null) {
                    doneText.setText("已做题：0/0");
                }
            } else {
                if (exerciseProgress != null) {
                    exerciseProgress.setProgress(0, "0/0");
                }
            }
            finish();
            return;
        }

        // Number of stored exercise records for the current car type and subject, used as the done
        // count.
        doneSequential = ExamRepository.getInstance().countExerciseRecords(AppConfig.carType, AppConfig.subjectType);

        // For example, 250 done out of 500 gives 50, while 3 out of 500 gives 0.6, which the cast
        // truncates to 0.
        int doProgress = (int) (doneSequential * 1.0 / totalSequential * 100);
        // Show at least 1% once any question has been done
        if (doProgress == 0 && doneSequential > 0) {
            doProgress = 1;
        }
        // The huawei layout shows only the done/total text; the default layout shows a circle
        // filled to the percentage, labelled with the same fraction.
        if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
            if (doneText != null) {
                doneText.setText("已做题：" + doneSequential + "/" + totalSequential);
            }
        } else {
            if (exerciseProgress != null) {
                exerciseProgress.setProgress(doProgress, doneSequential + "/" + totalSequential);
            }
        }
    }

    private void loadAverageScore() {
        List<ExamResult> recentList = ExamRepository.getInstance().getRecentExamResults(AppConfig.carType, AppConfig.subjectType);
        int examCount = 0;
        int totalScore = 0;
        int averageScore = 0;
        int successTimes = 0;
        int progress = 0;
        // Null entries are skipped and count neither toward the total nor the number of exams.
        if (recentList != null && recentList.size() > 0) {
            for (ExamResult exam : recentList) {
                if (exam == null) {
                    continue;
                }

                totalScore += exam.getScore();
                examCount++;

                // A score of 90 or more counts as a pass.
                if (exam.getScore() >= 90) {
                    successTimes++;
                }
            }

            if (examCount > 0) {
                // Integer division truncates: scores 95, 88 and 92 give 275 / 3 = 91, and two
                // passes out of three give a progress of (int) 66.67 = 66.
                averageScore = totalScore / examCount;
                progress = (int) (successTimes * 1.0 / examCount * 100);
            }
        }

        // Same layout split as in loadProgress: either a text showing the average, or the exam
        // circle filled to the pass rate with the average as its label. With no results, both
        // values stay 0.
        if (!TextUtils.isEmpty(channel) && channel.contains("huawei")) {
            if (averageScoreText != null) {
                averageScoreText.setText("平均成绩：" + averageScore + "分");
            }
        } else {
            if (examProgress != null) {
                examProgress.setProgress(progress, "均分:" + averageScore);
            }
        }


    }
}
