/*
 * Builds a subject home screen that shows practice progress and average exam score, sends taps on
 * its entries to practice, exam and reference screens, and fills one ad container with a native
 * ad. onCreateView inflates the layout, reads the subject type, looks up views, binds clicks and
 * sets the title. onResume then recounts done questions, recomputes the average score and requests
 * a new ad every time the fragment comes back. Two ad providers share the rlNativeSpotAd
 * container: loadGdtAd adds its view as soon as the ad loads, while loadTtAd adds its view only
 * after it renders. The GDT close callback and the TT dislike callback both empty and hide that
 * container, and onDestroy releases the ad objects that are kept.
 */
package com.symezo.subjectonefour.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ad.GdtAdHelper;
import com.symezo.subjectonefour.ad.TtAdLoader;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.ui.activity.ExamAttentionActivity;
import com.symezo.subjectonefour.ui.activity.ExamOfHistoryActivity;
import com.symezo.subjectonefour.ui.activity.ExamOfPreparationActivity;
import com.symezo.subjectonefour.ui.activity.ExerciseOfChapterActivity;
import com.symezo.subjectonefour.ui.activity.ExerciseOfSpecialActivity;
import com.symezo.subjectonefour.ui.activity.ExerciseOfStatisticsActivity;
import com.symezo.subjectonefour.ui.activity.ExerciseWithModeActivity;
import com.symezo.subjectonefour.ui.activity.MainOneFourActivity;
import com.symezo.subjectonefour.ui.activity.OnlineBookExamActivity;
import com.symezo.subjectonefour.ui.activity.TestProcessActivity;
import com.symezo.subjectonefour.ui.activity.TrafficSignTypeListActivity;
import com.symezo.subjectonefour.ui.activity.WebPageActivity;
import com.symezo.subjectonefour.ui.base.BaseFragment;
import com.symezo.subjectonefour.ui.widget.ChangedScrollView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class MainKmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key that onCreateView reads, so callers must store the subject type under this
     * exact string.
     */
    public static String subjectTypeKey = "subjetc_type";
    /**
     * Set to 1 when the argument is missing (Bundle.getInt returns 0) or not positive. A value of
     * 1 picks the first title, any other value picks the fourth-subject title, and 4 also changes
     * where the attention entry leads.
     */
    private int subjectType;
    private TextView tvChapter;
    private TextView tvSpecial;
    private TextView tvRandom;
    private TextView tvEveryday;
    private TextView tvExamRecord;
    private TextView tvWrong;
    private TextView tvStatic;
    private TextView tvSearchSubject;
    private LinearLayout mockTestLayout;
    private LinearLayout orderExerciseLayout;
    private TextView doneTv;
    private TextView averageScoresTv;
    private LinearLayout lyTestProcess, lyExamBook, lyExamAttention, lyExamSkill;
    /**
     * Holds the ad view from either provider. Each new ad clears it first, so at most one ad view
     * sits here.
     */
    private RelativeLayout rlNativeSpotAd;
    /**
     * The last TT ad is kept so that onDestroy can release it.
     */
    private TTNativeExpressAd ttNativeExpressAd;
    private boolean downloadActive = false;
    private NativeExpressAD nativeExpressAD;
    /**
     * The current GDT view is destroyed before a newer one replaces it, and again in onDestroy.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Set by mediaListener while a GDT video detail page is open. loadGdtAd returns early while it
     * is true, so a resume during that time does not replace the ad.
     */
    private boolean videoPageOpen;
    /**
     * Both counts are recomputed by refreshDoneCount on each resume.
     */
    private long questionCount;
    private long doneCount;
    private TextView titleKnowTv;
    private ChangedScrollView scrollView;

    public MainKmFragment() {
    }

    /**
     * Asks GDT for one native express ad and, on load, puts it straight into the shared container,
     * replacing whatever is there.
     */
    private void loadGdtAd() {
        if (videoPageOpen) {
            return;
        }
        // FULL_WIDTH and AUTO_HEIGHT make the ad span the container width and size its height to
        // the content.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT);
        nativeExpressAD = GdtAdHelper
                .createNativeAd(activity, adSize, new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.i("MainKmFragment", "onNoAD");
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The old view is destroyed before the reference is overwritten, because
                        // repeated resumes load again.
                        if (null != nativeExpressADView)
                            nativeExpressADView.destroy();
                        // Only the first ad is used, which matches the request for exactly one ad
                        // below.
                        nativeExpressADView = list.get(0);
                        // Video ads get mediaListener, which keeps videoPageOpen in step with the
                        // detail page.
                        if (nativeExpressADView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                            Log.i("MainKmFragment", "NATIVE_VIDEO");
                            nativeExpressADView.setMediaListener(mediaListener);
                        }
                        nativeExpressADView.render();
                        if (rlNativeSpotAd.getVisibility() != View.VISIBLE) {
                            rlNativeSpotAd.setVisibility(View.VISIBLE);
                        }
                        // The container is cleared first because the TT path may have left its own
                        // view there.
                        if (rlNativeSpotAd.getChildCount() > 0) {
                            rlNativeSpotAd.removeAllViews();
                        }
                        rlNativeSpotAd.addView(nativeExpressADView);
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Log.i("MainKmFragment", "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        // The container is hidden only when it actually holds a view.
                        if (rlNativeSpotAd != null && rlNativeSpotAd.getChildCount() > 0) {
                            rlNativeSpotAd.removeAllViews();
                            rlNativeSpotAd.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {

                    }
                });

        // Requests exactly one ad, and nothing happens if the helper returned no loader.
        if (null != nativeExpressAD)
            nativeExpressAD.loadAD(1);
    }

    /**
     * Attaches a render listener, a dislike callback and, for download-type ads only, a download
     * listener. The TT view reaches the container only when rendering succeeds, so a render
     * failure shows nothing.
     */
    private void bindTtAd(TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("ExpressView", "render fail:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("ExpressView", "render suc:" + width + ";" + height);
                //返回view的宽高 单位 dp
                if (rlNativeSpotAd.getVisibility() != View.VISIBLE) {
                    rlNativeSpotAd.setVisibility(View.VISIBLE);
                }
                if (rlNativeSpotAd.getChildCount() > 0) {
                    rlNativeSpotAd.removeAllViews();
                }
                rlNativeSpotAd.addView(view);
            }
        });

        setupDislike(ad);
        // The switch acts as a guard: any interaction type other than INTERACTION_TYPE_DOWNLOAD
        // returns before the download listener is set.
        int interactionType = ad.getInteractionType();
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                break;
            default:
                return;
        }

        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag only switches from false to true on the first progress report for the
                // download.
                if (!downloadActive) {
                    downloadActive = true;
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

    private void setupDislike(TTNativeExpressAd ad) {
        // The dislike dialog is tied to the host activity.
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                if (rlNativeSpotAd != null && rlNativeSpotAd.getChildCount() > 0) {
                    rlNativeSpotAd.removeAllViews();
                    rlNativeSpotAd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Mostly logs the video lifecycle. Its page-open and page-close callbacks are what turn
     * videoPageOpen on and off.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoInit: " + describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long videoDuration) {
            Log.i("MainKmFragment", "onVideoReady");
        }


        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoStart: " + describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoPause: " + describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoComplete: " + describeVideoPlayer(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError error) {
            Log.i("MainKmFragment", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoPageOpen");
            videoPageOpen = true;
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i("MainKmFragment", "onVideoPageClose");
            videoPageOpen = false;
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i("MainKmFragment", "onVideoCached");

        }
    };


    /**
     * Formats the player as "{state:…,duration:…,position:…}". When the ad has no player it
     * returns null, so the log line shows "null".
     */
    private String describeVideoPlayer(AdData.VideoPlayer videoPlayer) {
        if (null != videoPlayer) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration()
                    + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * The ad is bound before render() is called, because the render result arrives only through
     * the listener that bindTtAd installs. A null or empty ad list is ignored.
     */
    private void loadTtAd() {
        TtAdLoader.loadNativeExpressBannerAd(activity, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("ExpressView", "onError:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i("ExpressView", "onNativeExpressAdLoad");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                ttNativeExpressAd = ads.get(0);
                bindTtAd(ttNativeExpressAd);
                ttNativeExpressAd.render();
            }
        });
    }

    /**
     * Releases whichever provider objects were kept. Either reference may still be null if that
     * provider never loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        if (nativeExpressADView != null)
            nativeExpressADView.destroy();
    }

    /**
     * Refreshing here makes progress and scores from practice screens show when the user returns,
     * and each resume requests a new ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDoneCount();
        refreshAverageScore();
        loadAd();
    }

    /**
     * A config value of 1 forces GDT and 2 forces TT; any other value alternates using the shared
     * AppConfig.adRotationCounter. For example, a counter of 0 loads GDT and becomes 1, then the
     * next resume loads TT and it becomes 2.
     */
    public void loadAd() {
        if (TtAdLoader.getAdShowConfig(activity) == 1) {
            loadGdtAd();
        } else if (TtAdLoader.getAdShowConfig(activity) == 2) {
            loadTtAd();
        } else {
            // alternate between the two ad sources
            if (AppConfig.adRotationCounter % 2 == 0) {
                loadGdtAd();
            } else {
                loadTtAd();
            }
            AppConfig.adRotationCounter++;
        }
    }

    /**
     * Called from onCreateView after contentView has been inflated.
     */
    protected void initViews() {
        tvChapter = findView(R.id.tv_chapter);
        tvSpecial = findView(R.id.tv_special);
        tvRandom = findView(R.id.tv_random);
        tvEveryday = findView(R.id.tv_everyday);
        tvExamRecord = findView(R.id.tv_exam_record);
        tvWrong = findView(R.id.tv_wrong);
        tvStatic = findView(R.id.tv_static);
        tvSearchSubject = findView(R.id.tv_search_subject);
        lyTestProcess = findView(R.id.ly_test_process);
        lyExamBook = findView(R.id.ly_exam_book);
        lyExamAttention = findView(R.id.ly_exam_attention);
        lyExamSkill = findView(R.id.ly_exam_skill);
        rlNativeSpotAd = findView(R.id.rl_native_spot_ad);
        mockTestLayout = findView(R.id.mock_test_layout);
        orderExerciseLayout = findView(R.id.order_exercise_layout);
        doneTv = findView(R.id.done_tv);
        averageScoresTv = findView(R.id.average_scores_tv);
        titleKnowTv = findView(R.id.tv_title_know);
        scrollView = findView(R.id.sv_main);
    }

    /**
     * Only the mock-test and sequential-exercise layouts are null-checked; every other view must
     * exist in the layout.
     */
    protected void bindClickListeners() {
        tvChapter.setOnClickListener(this);
        tvSpecial.setOnClickListener(this);
        tvRandom.setOnClickListener(this);
        tvEveryday.setOnClickListener(this);
        tvExamRecord.setOnClickListener(this);
        tvWrong.setOnClickListener(this);
        tvStatic.setOnClickListener(this);
        tvSearchSubject.setOnClickListener(this);
        if (mockTestLayout != null)
            mockTestLayout.setOnClickListener(this);
        if (orderExerciseLayout != null)
            orderExerciseLayout.setOnClickListener(this);
        lyTestProcess.setOnClickListener(this);
        lyExamBook.setOnClickListener(this);
        lyExamSkill.setOnClickListener(this);
        lyExamAttention.setOnClickListener(this);
        // The host activity is told whether to hide or show its bottom bar from the scroll
        // direction.
        scrollView.setOnScrollListener(new ChangedScrollView.OnScrollListener() {
            @Override
            public void onScrollYDistance(int disY) {
                Log.i("MainKmFragment", "onScroll:" + disY + ";");
                // A positive distance (content scrolled up) hides the bottom bar, a negative one
                // shows it, and zero leaves it unchanged. The cast requires the host to be
                // MainOneFourActivity.
                if (disY > 0) {//上
                    //底部tab栏 消失
                    ((MainOneFourActivity) activity).setBottomVisibility(View.INVISIBLE);
                } else if (disY < 0) {
                    ((MainOneFourActivity) activity).setBottomVisibility(View.VISIBLE);
                    //底部tab栏 出现
                }
            }
        });
    }

    /**
     * The order matters: views must be looked up before listeners are bound, and subjectType must
     * be set before refreshTitle runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_main_km, container, false);
        // Arguments must be set on the fragment before it is attached, because getArguments() is
        // used without a null check.
        subjectType = getArguments().getInt(subjectTypeKey);
        if (subjectType <= 0) {
            subjectType = 1;
        }
        initViews();
        bindClickListeners();
        refreshTitle();
        return contentView;
    }

    /**
     * Chooses the heading text from subjectType, treating 1 as the first subject and every other
     * value as the fourth.
     */
    protected void refreshTitle() {
        if (subjectType == 1) {
            titleKnowTv.setText("科目一学习");
        } else {
            titleKnowTv.setText("科目四学习");
        }
    }

    /**
     * Counts sequential-mode questions for the current car type and subject. If there are none, it
     * shows "0/0", hides the loading indicator and stops. Otherwise it shows done/total, for
     * example 37 answered of 1200 gives "37/1200".
     */
    private void refreshDoneCount() {
        questionCount = ExamRepository.getInstance().countQuestions(AppConfig.carType, subjectType, "sequential",
                0);
        if (questionCount <= 0) {
            if (doneTv != null) {
                doneTv.setText("已做题：" + "0/0");
            }
            hideLoading();
            return;
        }
        doneCount = ExamRepository.getInstance().countExerciseRecords(AppConfig.carType, subjectType);
        // The ratio is truncated to a whole percent. A nonzero count below 1% is raised to 1, so 5
        // of 1200 (0.41%) gives 1, while exactly 0 stays 0.
        int progress = (int) ((doneCount * 1.0 / questionCount) * 100.0);
        if (progress == 0) {
            if (doneCount < 0) {
                progress = -1;
            } else if (doneCount == 0) {
                progress = 0;
            } else {
                progress = 1;
            }
        }
        if (doneTv != null) {
            doneTv.setText("已做题：" + doneCount + "/" + questionCount);
        }
    }

    /**
     * Shows the integer mean of the recent results that are not null. Null entries are neither
     * summed nor counted, so scores 90, 85 and null give 175 / 2 = 87. A null or empty list shows
     * 0.
     */
    private void refreshAverageScore() {

        List<ExamResult> list = ExamRepository.getInstance().getRecentExamResults(AppConfig.carType, subjectType);

        int avgScore = 0;
        if (list != null && list.size() > 0) {
            int totalCount = 0;
            int totalScore = 0;
            for (int i = 0; i < list.size(); i++) {
                ExamResult result = list.get(i);
                if (result == null) {
                    continue;
                }
                totalScore += result.getScore();
                totalCount++;
            }
            if (totalCount > 0) {
                avgScore = totalScore / totalCount;
            }
        }
        if (averageScoresTv != null) {
            averageScoresTv.setText("平均成绩：" + avgScore + "分");
        }
    }

    /**
     * Maps the clicked view to a target screen and, where one applies, an "exercise_type" extra.
     * An unknown id leaves doSomething false, so nothing opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        String exerciseType = null;
        boolean doSomething = false;
        switch (v.getId()) {
            case R.id.tv_chapter:
                doSomething = true;
                intent = new Intent(activity, ExerciseOfChapterActivity.class);
                exerciseType = "chapter";
                break;
            case R.id.tv_special:
                doSomething = true;
                intent = new Intent(activity, ExerciseOfSpecialActivity.class);
                break;
            case R.id.tv_random:
                doSomething = true;
                intent = new Intent(activity, ExerciseWithModeActivity.class);
                exerciseType = "random";
                break;
            case R.id.tv_everyday:
                doSomething = true;
                intent = new Intent(activity, ExerciseWithModeActivity.class);
                exerciseType = "undo";
                break;
            case R.id.tv_exam_record:
                doSomething = true;
                intent = new Intent(activity, ExamOfHistoryActivity.class);
                break;
            case R.id.tv_wrong:
                doSomething = true;
                intent = new Intent(activity, ExerciseOfChapterActivity.class);
                exerciseType = "mistake";
                break;
            case R.id.tv_static:
                doSomething = true;
                intent = new Intent(activity, ExerciseOfStatisticsActivity.class);
                break;
            // These two ids share a target with the sequential exercise layout, so they open the
            // same mode.
            case R.id.cp_exercise:
            case R.id.order_exercise_layout:
                doSomething = true;
                intent = new Intent(activity, ExerciseWithModeActivity.class);
                exerciseType = "sequential";
                break;
            case R.id.cp_exam:
            case R.id.mock_test_layout:
                doSomething = true;
                intent = new Intent(activity, ExamOfPreparationActivity.class);
                break;
            case R.id.tv_search_subject:
                doSomething = true;
                intent = new Intent(activity, ExerciseOfChapterActivity.class);
                exerciseType = "collection";
                break;
            case R.id.ly_test_process:
                doSomething = true;
                intent = new Intent(activity, TestProcessActivity.class);
                break;
            case R.id.ly_exam_book:
                doSomething = true;
                intent = new Intent(activity, OnlineBookExamActivity.class);
                break;
            case R.id.ly_exam_attention:
                doSomething = true;
                // Subject 4 opens a bundled HTML page in WebPageActivity, and the break inside the
                // if skips the fallback to ExamAttentionActivity.
                if (subjectType == 4) {
                    intent = new Intent(activity, WebPageActivity.class);
                    intent.putExtra("detail_url", "file:///android_asset/web/042414324500.html");
                    intent.putExtra("detail_title", "科目四考试注意事项");
                    break;
                }
                intent = new Intent(activity, ExamAttentionActivity.class);
                break;
            case R.id.ly_exam_skill:
                doSomething = true;
                intent = new Intent(activity, TrafficSignTypeListActivity.class);
                break;
        }
        if (doSomething) {
            // Only the entries that set a mode pass the extra; the others open their screen
            // without it.
            if (exerciseType != null) {
                intent.putExtra("exercise_type", exerciseType);
            }
            openActivity(intent);
        }

    }

}
