/*
 * Drives the start, setup, city, settings and home screens under Robolectric. Each test builds an
 * activity, clicks views, runs the main looper forward with idle, and then checks shown text,
 * shared preferences, AppConfig fields, repository data or the next started activity. The started
 * helper reads and checks the next launch intent, and open builds that screen from it, so one test
 * can walk a flow from screen to screen. The bank-update tests hold the DaoSessionProvider class
 * lock so the background update cannot finish, check the waiting state, then release the lock and
 * poll with waitFor until the update lands.
 */
package com.symezo.subjectonefour.ui.activity;

import static com.symezo.subjectonefour.TestSupport.clickDialogButton;
import static com.symezo.subjectonefour.TestSupport.examResult;
import static com.symezo.subjectonefour.TestSupport.exercise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.TestSupport;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.examdb.DaoSessionProvider;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start, the first-run setup, the city, the settings and the two home screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    /**
     * Robolectric's application, used as the context for every preference read and write in the
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test begins from whatever state TestSupport.firstStart sets
     * up.
     */
    @Before
    public void setUp() {
        TestSupport.firstStart();
    }

    private static void idle(int seconds) {
        // Runs the main-looper tasks that fall due within the given time, advancing its clock;
        // idle(0) runs only work that is already due, such as undelayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View parent, int id) {
        // The cast fails if the id is not a TextView, and a missing id gives a
        // NullPointerException rather than a failed assertion.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views inside the pager's fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener at once on the test thread, so its effects can be
        // checked on the next line.
        activity.findViewById(id).performClick();
    }

    /** What the activity started last, checked to be of the given screen. */
    private static Intent started(Activity activity, Class<? extends Activity> type) {
        // getNextStartedActivity takes the intent off the queue, so each start can be checked only
        // once; if nothing was started the result is null and getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity activity, Class<T> type) {
        // Builds the screen from the real intent so its extras reach it; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, started(activity, type)).setup().get();
    }

    private static View page(Activity home, int position) {
        // Only a fragment whose view exists has one, so this relies on the adapter's getItem
        // returning the fragments the pager already shows.
        ViewPager pager = home.findViewById(R.id.vp_main);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static void pickCity(Activity cities, String name) {
        ViewGroup rows = cities.findViewById(R.id.ly_city_rows);
        // Letter headers are rows too, so every child must be a TextView; the loop has no break
        // and clicks every row whose text matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        // Runs the work the pick posts, so the calling screen shows the result before the test
        // checks it.
        idle(0);
    }

    @Test
    public void firstStartDeclineClosesTheApp() {
        // On a first start the privacy dialog shows as soon as the screen is set up.
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals("隐私政策", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        // Button 0 declines, as the asserts show: the screen finishes and privacy_allow stays
        // false.
        clickDialogButton(0);
        assertTrue(start.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(app, "privacy_allow", false));
    }

    @Test
    public void acceptedStartGoesToSetupWithoutCityAndHomeWithOne() {
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Button 1 accepts, which stores privacy_allow as true.
        clickDialogButton(1);
        assertTrue(PreferenceUtils.getBoolean(app, "privacy_allow", false));
        // the ad stand-ins answer no ad and the splash goes on
        idle(1);
        // With no city saved, the splash sends the user to setup with is_to_main set.
        assertTrue(started(start, QuestionBankTypeActivity.class).getBooleanExtra("is_to_main", false));
        assertTrue(start.isFinishing());

        PreferenceUtils.putString(app, "city_name", "北京市");
        Activity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Once city_name is saved, the skip view leads straight to the home screen; idle(0) runs
        // the posted step that starts it.
        click(again, R.id.ly_ad_jump);
        idle(0);
        started(again, MainOneFourActivity.class);
    }

    @Test
    public void laterStartGuidesToPermissionsThenGoesOn() {
        PreferenceUtils.putBoolean(app, "privacy_allow", true);
        // Setting first_start_date two days back moves the start past the first day, so the
        // permission dialog shows instead of the privacy one.
        PreferenceUtils.putLong(app, "first_start_date", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
        Activity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals("权限说明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        // Button 0 closes the guide. After one second of looper time the start goes on to setup,
        // since no city is saved.
        clickDialogButton(0);
        idle(1);
        started(start, QuestionBankTypeActivity.class);
    }

    @Test
    public void setupSavesCarTypeAndCityAndOpensHome() {
        // is_to_main makes the confirm button open the home screen after saving.
        Activity setup = Robolectric.buildActivity(QuestionBankTypeActivity.class,
                new Intent(app, QuestionBankTypeActivity.class).putExtra("is_to_main", true)).setup().get();
        RadioGroup carTypes = setup.findViewById(R.id.rg_car_type);
        // The first car type is checked by default.
        assertTrue(((RadioButton) carTypes.getChildAt(0)).isChecked());
        carTypes.getChildAt(1).performClick();
        // Confirming without a city only shows a toast; nothing is saved and the screen stays
        // open.
        click(setup, R.id.tv_confirm_type);
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());

        click(setup, R.id.ly_city);
        // The picker reports its choice back, and the setup screen shows it in tv_city_name.
        pickCity(open(setup, CityPickActivity.class), "上海市");
        assertEquals("上海市", text(setup, R.id.tv_city_name));
        click(setup, R.id.tv_confirm_type);
        // The child index of the checked button is the car type: 1 here, stored both in AppConfig
        // and in preferences.
        assertEquals(1, AppConfig.carType);
        assertEquals(1, PreferenceUtils.getInt(app, "car_type"));
        assertTrue(setup.isFinishing());
        Activity home = open(setup, MainOneFourActivity.class);
        // The title joins the subject with the car type, so type 1 shows as 货车.
        assertEquals("科目一 货车", text(home, R.id.tv_title));
        assertEquals("上海市", text(home, R.id.tv_title_left));
    }

    @Test
    public void cityPickSavesAndTheHomeTitleShowsIt() {
        Activity home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        click(home, R.id.tv_title_left);
        Activity cities = open(home, CityPickActivity.class);
        ViewGroup rows = cities.findViewById(R.id.ly_city_rows);
        // Rows come grouped under letter headers: B, then 北京市, then C.
        assertEquals("B", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("北京市", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("C", ((TextView) rows.getChildAt(2)).getText().toString());
        pickCity(cities, "北京市");
        assertTrue(cities.isFinishing());
        assertEquals("北京市", PreferenceUtils.getString(app, "city_name"));
        // The home screen is still open and updates its left title without being rebuilt.
        assertEquals("北京市", text(home, R.id.tv_title_left));
    }

    @Test
    public void tabSwitchSavesTheSubjectAndRetitles() {
        Activity home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        assertEquals("科目一 小车", text(home, R.id.tv_title));
        // The subject four tab stores 4 both in memory and in preferences.
        click(home, R.id.main_tab_km4);
        assertEquals(4, AppConfig.subjectType);
        assertEquals(4, PreferenceUtils.getInt(app, "subject_type"));
        assertEquals("科目四 小车", text(home, R.id.tv_title));

        // the next start opens on subject four, its tab checked
        Activity again = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        // Subject four is pager page 1.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.vp_main)).getCurrentItem());
        assertTrue(((RadioButton) again.findViewById(R.id.main_tab_km4)).isChecked());
    }

    @Test
    public void subjectPagesCountAnswersAndExamResults() {
        // One answered exercise and two subject-one exam results, 95 and 84.
        ExamRepository.getInstance().saveExerciseRecord(exercise(10101, 101, "1001", 1));
        ExamRepository.getInstance().saveExamResult(examResult(1, System.currentTimeMillis(), "", 95));
        ExamRepository.getInstance().saveExamResult(examResult(1, System.currentTimeMillis(), "", 84));
        Activity home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        assertEquals("已做题：1/26", text(page(home, 0), R.id.done_tv));
        // The mean of 95 and 84 is 89.5 and shows as 89, so the fraction is dropped rather than
        // rounded.
        assertEquals("平均成绩：89分", text(page(home, 0), R.id.average_scores_tv));
        assertEquals("科目四学习", text(page(home, 1), R.id.tv_title_know));
        assertEquals("已做题：0/21", text(page(home, 1), R.id.done_tv));
        // With no subject-four results the average shows 0; the empty case does not fail.
        assertEquals("平均成绩：0分", text(page(home, 1), R.id.average_scores_tv));
    }

    @Test
    public void subjectPageEntriesOpenTheirScreens() {
        Activity home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        View one = page(home, 0);
        // The wrong-answer entry opens the chapter screen in "mistake" mode.
        one.findViewById(R.id.tv_wrong).performClick();
        assertEquals("mistake", started(home, ExerciseOfChapterActivity.class).getStringExtra("exercise_type"));
        one.findViewById(R.id.order_exercise_layout).performClick();
        assertEquals("sequential", started(home, ExerciseWithModeActivity.class).getStringExtra("exercise_type"));
        one.findViewById(R.id.ly_exam_attention).performClick();
        started(home, ExamAttentionActivity.class);
        // On the subject-four page the same entry id opens a local asset page in the web screen
        // instead of ExamAttentionActivity.
        page(home, 1).findViewById(R.id.ly_exam_attention).performClick();
        assertEquals("file:///android_asset/web/042414324500.html", started(home, WebPageActivity.class).getStringExtra("detail_url"));

        // scrolling the page down hides the bottom bar, back up shows it
        one.findViewById(R.id.sv_main).scrollTo(0, 100);
        // INVISIBLE rather than GONE, so the bar keeps its space in the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ly_bottom).getVisibility());
        one.findViewById(R.id.sv_main).scrollTo(0, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_bottom).getVisibility());
    }

    @Test
    public void mainActivityWorksInBothLayouts() {
        ExamRepository.getInstance().saveExerciseRecord(exercise(10101, 101, "1001", 1));
        ExamRepository.getInstance().saveExamResult(examResult(1, System.currentTimeMillis(), "", 95));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default layout shows short progress and average texts.
        assertEquals("1/26", text(main, R.id.cp_exercise));
        assertEquals("均分:95", text(main, R.id.cp_exam));
        click(main, R.id.cp_exam);
        started(main, ExamOfPreparationActivity.class);
        click(main, R.id.iv_exam_skill);
        assertEquals("答题技巧总结", started(main, WebPageActivity.class).getStringExtra("detail_title"));

        // This works only if the manifest declares meta-data, or metaData is null. Only activities
        // built afterwards use the channel, so main keeps its layout.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        Activity style = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the "huawei" channel, MainActivity builds the home-style layout, which has no
        // cp_exercise.
        assertNull(style.findViewById(R.id.cp_exercise));
        assertEquals("已做题：1/26", text(style, R.id.done_tv));
        assertEquals("平均成绩：95分", text(style, R.id.average_scores_tv));
        click(style, R.id.order_exercise_layout);
        assertEquals("sequential", started(style, ExerciseWithModeActivity.class).getStringExtra("exercise_type"));
    }

    /** Waits for a thread that the screen started. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so about 5 s, then asserts; the callers' suppliers
        // also advance the looper one second on each poll.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void brokenBankIsUpdatedBeforeThePagesShow() throws InterruptedException {
        // The repository is set up first. Dropping exam_questions then leaves the question bank
        // broken, and the home screen finds this on create and offers an update.
        ExamRepository.getInstance();
        DaoSessionProvider.getQuestionSession(app).getDatabase().execSQL("DROP TABLE exam_questions");
        Activity home;
        // holding DaoSessionProvider keeps the update running past the loading dialog's 2 s
        synchronized (DaoSessionProvider.class) {
            home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
            assertEquals("题库需要更新哦~", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
            // Button 0 starts the update.
            clickDialogButton(0);
            idle(2);
            // The pages are set up only after the update completes, so the adapter is still null
            // while the lock is held.
            assertNull(((ViewPager) home.findViewById(R.id.vp_main)).getAdapter());
        }
        ViewPager pager = home.findViewById(R.id.vp_main);
        // Leaving the synchronized block lets the update go on; the poll keeps running the looper
        // until the adapter is set.
        waitFor(() -> { idle(1); return pager.getAdapter() != null; });
        // The rebuilt bank gives 26 again; nothing has been answered yet.
        assertEquals("已做题：0/26", text(page(home, 0), R.id.done_tv));
    }

    @Test
    public void mainActivityWaitsForTheBankUpdate() throws InterruptedException {
        ExamRepository.getInstance();
        DaoSessionProvider.getQuestionSession(app).getDatabase().execSQL("DROP TABLE exam_questions");
        Activity main;
        synchronized (DaoSessionProvider.class) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            clickDialogButton(0);
            idle(2);
            // MainActivity stays open while the update is blocked.
            assertFalse(main.isFinishing());
        }
        // The progress text appears only once the update is done.
        waitFor(() -> { idle(1); return "0/26".equals(text(main, R.id.cp_exercise)); });
        assertFalse(main.isFinishing());
    }

    @Test
    public void chaptersAreUpdatedOnceAfterAnUpgrade() throws InterruptedException {
        final ExamRepository repository = ExamRepository.getInstance();
        // An exercise record is saved before the stored db_version is set back to 1015 and the app
        // is restarted.
        repository.saveExerciseRecord(exercise(10204, 999, "1001", 1));
        PreferenceUtils.putInt(app, "db_version", 1015);
        TestSupport.restart();
        Robolectric.buildActivity(MainOneFourActivity.class).setup();
        // The update runs off the main thread, so the test polls for the has_update_for_db flag.
        waitFor(() -> PreferenceUtils.getBoolean(app, "has_update_for_db", false));
        assertFalse(AppConfig.dbUpgraded);
        // The single record saved earlier must come back from a query for chapter 102 once the
        // update has run.
        assertEquals(1, ExamRepository.getInstance().queryExerciseRecords(0, 1, "chapter", 102).size());
    }

    @Test
    public void settingsOpenTheSetup() {
        Activity home = Robolectric.buildActivity(MainOneFourActivity.class).setup().get();
        click(home, R.id.tv_title_right);
        // The controller is kept so the settings screen can be paused and resumed later.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                started(home, SettingsActivity.class)).setup();
        Activity settings = controller.get();
        assertEquals("小车(C1/C2/C3)", text(settings, R.id.tv_settings_car_type));
        assertEquals("1.0", text(settings, R.id.tv_settings_version));
        click(settings, R.id.ly_settings_car_type);
        Activity setup = open(settings, QuestionBankTypeActivity.class);
        ((RadioGroup) setup.findViewById(R.id.rg_car_type)).getChildAt(2).performClick();
        click(setup, R.id.tv_confirm_type);
        assertTrue(setup.isFinishing());
        assertEquals(2, AppConfig.carType);
        // The settings label changes only after a pause and resume, so it is refreshed on resume.
        controller.pause().resume();
        assertEquals("客车(A1/A3/B1)", text(settings, R.id.tv_settings_car_type));
        // Runs the posted work so the home screen still open underneath retitles itself for the
        // new car type.
        idle(0);
        assertEquals("科目一 客车", text(home, R.id.tv_title));
    }
}
