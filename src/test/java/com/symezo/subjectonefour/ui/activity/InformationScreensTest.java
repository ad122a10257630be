/*
 * Starts the statistics, exam-process, exam-notes, booking, web, traffic-sign and picture-viewer
 * screens with the intents the home pages would give, and checks what each shows, loads or starts.
 * Each test begins from a first start, so statistics counts come only from the records the test
 * itself saves. Activities started by a screen are not launched by Robolectric; their intents are
 * read back with getNextStartedActivity, and the picture viewer is then built from that intent by
 * hand.
 */
package com.symezo.subjectonefour.ui.activity;

import static com.symezo.subjectonefour.TestSupport.exercise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cai.subjectfournew.R;
import com.google.android.material.tabs.TabLayout;
import com.symezo.subjectonefour.TestSupport;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Statistics and the information pages, each started as the home pages start them.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.firstStart();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass points the given intent, extras and all, at the activity type before building
        // it through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The slice texts that the statistics pie draws once its animation has ended. */
    private static List<String> pieTexts(Activity activity) {
        // One second of main-looper time lets the pie's animation finish, so the drawn texts are
        // the final ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A bare Canvas is enough: the shadow records each drawText call in order without a
        // bitmap.
        Canvas canvas = new Canvas();
        activity.findViewById(R.id.apv_statistics).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.add(drawn.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void statisticsShowTheRatesAndClearTheRecords() {
        ExamRepository repository = ExamRepository.getInstance();
        // Two right answers and one wrong one among the 26 small-car questions.
        repository.saveExerciseRecord(exercise(10101, 101, "1001", 1));
        repository.saveExerciseRecord(exercise(10102, 101, "1001", 1));
        repository.saveExerciseRecord(exercise(10201, 102, "1001", -1));
        Activity activity = start(ExerciseOfStatisticsActivity.class, new Intent());
        // Rates are of the answered questions with two decimals: 2/3 gives 66.67 and 1/3 gives
        // 33.33.
        assertEquals("66.67", text(activity, R.id.tv_right_rate));
        assertEquals("33.33", text(activity, R.id.tv_wrong_rate));
        // 3 of the 26 small-car questions
        assertEquals("11.54", text(activity, R.id.tv_do_rate));
        // Slice labels read wrong 1, undone 23 (26 minus 3) and right 2, drawn in that order.
        assertEquals(Arrays.asList("答错:1题", "未做:23题", "答对:2题"), pieTexts(activity));

        // The title's right button asks first; accepting clears the records and refreshes rates
        // and pie on the same activity, zero shown as "0" and only the undone slice of 26 left.
        activity.findViewById(R.id.tv_title_right).performClick();
        TestSupport.clickDialogButton(1);
        assertEquals("0", text(activity, R.id.tv_right_rate));
        assertEquals("0", text(activity, R.id.tv_do_rate));
        assertEquals(0, repository.countExerciseRecords(0, 1));
        assertEquals(Arrays.asList("未做:26题"), pieTexts(activity));
    }

    @Test
    public void processBookingAndExamNotePages() {
        Activity process = start(TestProcessActivity.class, new Intent());
        assertTrue(text(process, R.id.tv_title).endsWith("年考驾照流程"));
        assertTrue(text(process, R.id.tv_text_6).contains("50道题目"));

        Activity attention = start(ExamAttentionActivity.class, new Intent());
        assertEquals("科目一考试注意事项", text(attention, R.id.tv_title));
        assertTrue(text(attention, R.id.tv_text_3).contains("90分"));

        Activity booking = start(OnlineBookExamActivity.class, new Intent());
        assertTrue(text(booking, R.id.tv_text_1).contains("交管12123"));
        booking.findViewById(R.id.tv_get_12123).performClick();
        // The click starts a chooser rather than the market page itself; the target intent travels
        // as its EXTRA_INTENT.
        Intent chooser = shadowOf(booking).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.tmri.app.main", market.getDataString());
    }

    @Test
    public void webPagesShowTheirBundledPage() {
        String[][] pages = {{"file:///android_asset/web/042414324500.html", "科目四考试注意事项"},
                {"file:///android_asset/web/101715473876.html", "答题技巧总结"}};
        for (String[] page : pages) {
            Activity activity = start(WebPageActivity.class, new Intent()
                    .putExtra("detail_url", page[0]).putExtra("detail_title", page[1]));
            assertEquals(page[1], text(activity, R.id.tv_title));
            WebView webView = activity.findViewById(R.id.wv_web_page);
            assertEquals(page[0], shadowOf(webView).getLastLoadedUrl());
            String asset = page[0].substring("file:///android_asset/".length());
            assertTrue(FileUtils.readAssetText(app, asset).contains("<title>" + page[1] + "</title>"));
        }
    }

    @Test
    public void trafficSignsShowOneTabAndPagePerCategoryAndClose() {
        // Built through a controller so the activity can be taken down at the end.
        ActivityController<TrafficSignTypeListActivity> controller = Robolectric.buildActivity(
                TrafficSignTypeListActivity.class, new Intent(app, TrafficSignTypeListActivity.class)).setup();
        TrafficSignTypeListActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tl_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("警告标志", tabs.getTabAt(0).getText().toString());
        Set<String> loaded = new HashSet<>();
        // Each category fragment's WebView must have loaded an asset page containing an SVG;
        // collecting the URLs in a set checks that the three pages differ.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            String url = shadowOf((WebView) fragment.getView().findViewById(R.id.wv_traffic_sign)).getLastLoadedUrl();
            assertTrue(FileUtils.readAssetText(app, url.substring("file:///android_asset/".length())).contains("<svg"));
            loaded.add(url);
        }
        assertEquals(3, loaded.size());
        assertTrue(loaded.contains("file:///android_asset/web/sign_warning.html"));
        // Runs the rest of the lifecycle so closing the screen is exercised too.
        controller.pause().stop().destroy();
    }

    @Test
    public void pictureViewerShowsThePictureAndATapClosesIt() {
        Activity host = start(TestProcessActivity.class, new Intent());
        // Any started activity serves as host; the viewer intent it starts carries the picture
        // name.
        AppUtils.openPictureViewer(host, "q10103");
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(ViewPictureActivity.class, intent).setup().get();
        ImageView picture = viewer.findViewById(R.id.iv_picture);
        assertNotNull(picture.getDrawable());
        // A tap on the picture finishes the viewer.
        picture.performClick();
        assertTrue(viewer.isFinishing());
    }
}
