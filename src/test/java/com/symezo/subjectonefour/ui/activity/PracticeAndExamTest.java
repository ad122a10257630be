/*
 * Drives the practice, mistake, collection, chapter, special, multiple-choice and mock-exam
 * screens through clicks and checks both their texts and what ExamRepository stored. Each test
 * starts from a first start with the sample bank, so counts such as 26 questions for small-car
 * subject one and the class counts of subject four follow from that bank. Screens that open
 * another one only record the intent; next builds the practice screen from it, which is how a
 * chapter row, a special row and the exam start are followed. Dialogs are answered with
 * TestSupport.clickDialogButton, 1 accepting.
 */
package com.symezo.subjectonefour.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.TestSupport;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamQuestions;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.examdb.ExamRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Practice, mistakes, collection, special practice and the mock exam, each started as the subject
 * page starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeAndExamTest {
    /**
     * Ordered so that "ABCD".indexOf of an answer letter picks its option view.
     */
    private static final int[] OPTIONS = {R.id.tv_option_a, R.id.tv_option_b, R.id.tv_option_c, R.id.tv_option_d};
    private final Application app = RuntimeEnvironment.getApplication();
    private ExamRepository repository;

    @Before
    public void setUp() {
        TestSupport.firstStart();
        repository = ExamRepository.getInstance();
    }

    /**
     * The exercise_type extra chooses the mode; the special page gets null.
     */
    private Activity start(Class<? extends Activity> type, String exerciseType) {
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("exercise_type", exerciseType)).setup().get();
    }

    /** Starts what the activity started last. */
    private static Activity next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Always builds ExerciseWithModeActivity from the intent, so it fits only screens that
        // start practice or the exam.
        return Robolectric.buildActivity(ExerciseWithModeActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Reads the count text of one row of the chapter list, such as "6题" for six questions.
     */
    private static String rowCount(Activity activity, int row) {
        ViewGroup rows = activity.findViewById(R.id.ly_chapter_rows);
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_row_count)).getText().toString();
    }

    private static void clickRow(Activity activity, int row) {
        ((ViewGroup) activity.findViewById(R.id.ly_chapter_rows)).getChildAt(row).performClick();
    }

    @Test
    public void sequentialPracticeRecordsTheFirstAnswerOnce() {
        Activity practice = start(ExerciseWithModeActivity.class, "sequential");
        assertEquals("1/26", text(practice, R.id.tv_progress));
        // The first question, 10101, has answer A; the later click on B leaves the result
        // unchanged, so only the first answer counts.
        click(practice, R.id.tv_option_a);
        assertEquals("回答正确，正确答案：A", text(practice, R.id.tv_answer_result));
        click(practice, R.id.tv_option_b);
        assertEquals("回答正确，正确答案：A", text(practice, R.id.tv_answer_result));
        // Moving on hides the result; going back shows the first question again.
        click(practice, R.id.tv_next);
        assertEquals("2/26", text(practice, R.id.tv_progress));
        assertEquals(View.GONE, practice.findViewById(R.id.tv_answer_result).getVisibility());
        click(practice, R.id.tv_previous);
        assertEquals("1/26", text(practice, R.id.tv_progress));

        // a second practice answers it wrong: not recorded again, "done" stays within the total
        click(start(ExerciseWithModeActivity.class, "sequential"), R.id.tv_option_b);
        // The second practice answered B wrongly, yet the one record stays, still with state 1
        // from the first answer.
        assertEquals(1, repository.countExerciseRecords(0, 1));
        assertEquals(1, repository.queryExerciseRecords(0, 1, "sequential", -1).get(0).getAnswerState());
    }

    @Test
    public void wrongAnswerIsAMistakeToCountPractiseAndClear() {
        Activity practice = start(ExerciseWithModeActivity.class, "sequential");
        // B is wrong for 10101, which shows the analysis and records a mistake.
        click(practice, R.id.tv_option_b);
        assertTrue(text(practice, R.id.tv_answer_result).startsWith("回答错误"));
        assertEquals(View.VISIBLE, practice.findViewById(R.id.tv_analysis).getVisibility());

        Activity mistakes = start(ExerciseOfChapterActivity.class, "mistake");
        assertEquals("我的错题", text(mistakes, R.id.tv_title));
        // The first two rows count the one mistake and the third none.
        assertEquals("1题", rowCount(mistakes, 0));
        assertEquals("1题", rowCount(mistakes, 1));
        assertEquals("0题", rowCount(mistakes, 2));
        clickRow(mistakes, 0);
        // Row 0 opens practice over the mistaken question alone, 10101.
        Activity again = next(mistakes);
        assertEquals("1/1", text(again, R.id.tv_progress));
        assertEquals(repository.getQuestionsByIds(0, 1, List.of(10101)).get(0).getQuestion(), text(again, R.id.tv_question));

        // The title button with an accepted dialog clears the mistakes, and the row then reads
        // zero.
        click(mistakes, R.id.tv_title_right);
        TestSupport.clickDialogButton(1);
        assertEquals("0题", rowCount(mistakes, 0));
        Activity empty = start(ExerciseWithModeActivity.class, "mistake");
        // With no mistakes left, mistake mode shows its empty view and 0/0 progress.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("0/0", text(empty, R.id.tv_progress));
    }

    @Test
    public void collectAndUncollect() {
        Activity practice = start(ExerciseWithModeActivity.class, "sequential");
        assertEquals("收藏", text(practice, R.id.tv_collect));
        // Collecting stores an entry with mc 1 for 10101 in chapter 101; the second click deletes
        // it.
        click(practice, R.id.tv_collect);
        assertEquals("已收藏", text(practice, R.id.tv_collect));
        assertEquals(1, repository.countMistakes(0, 1, 101, 1, 10101));
        assertEquals("1题", rowCount(start(ExerciseOfChapterActivity.class, "collection"), 0));
        click(practice, R.id.tv_collect);
        assertEquals("收藏", text(practice, R.id.tv_collect));
        assertEquals(0, repository.countMistakes(0, 1, -1, 1, -1));
    }

    @Test
    public void chapterPageCountsAndOpensAChapter() {
        Activity chapters = start(ExerciseOfChapterActivity.class, "chapter");
        // Six rows for small-car subject one with no city saved; row 1 is chapter 102 with its six
        // questions.
        assertEquals(6, ((ViewGroup) chapters.findViewById(R.id.ly_chapter_rows)).getChildCount());
        assertEquals("6题", rowCount(chapters, 1));
        clickRow(chapters, 1);
        Activity chapter = next(chapters);
        assertEquals("道路通行条件及通行规定", text(chapter, R.id.tv_title));
        assertEquals("1/6", text(chapter, R.id.tv_progress));
    }

    @Test
    public void specialPageCountsAndOpensAKind() {
        // Subject 4 makes the page count subject-four classes, the 7, 7, 7, 18, 3, 2 the
        // repository test also finds.
        AppConfig.subjectType = 4;
        Activity special = start(ExerciseOfSpecialActivity.class, null);
        String[] counts = {"7题", "7题", "7题", "18题", "3题", "2题"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(counts[i], rowCount(special, i));
        }
        // The last row holds the two video questions, so practice starts at 1/2 with the video
        // view shown.
        clickRow(special, 5);
        Activity animations = next(special);
        assertEquals("1/2", text(animations, R.id.tv_progress));
        assertEquals(View.VISIBLE, animations.findViewById(R.id.vv_question).getVisibility());
    }

    @Test
    public void multipleChoiceNeedsConfirm() {
        AppConfig.subjectType = 4;
        // Class 1017 opened directly holds multiple-choice questions.
        Activity practice = Robolectric.buildActivity(ExerciseWithModeActivity.class, new Intent(app, ExerciseWithModeActivity.class)
                .putExtra("exercise_type", "special").putExtra("class_id", 1017)).setup().get();
        assertEquals("多选题", text(practice, R.id.tv_question_type));
        // Choosing options only marks them: nothing is recorded and no result shows until confirm,
        // which then hides itself.
        click(practice, R.id.tv_option_a);
        click(practice, R.id.tv_option_c);
        assertEquals(0, repository.getExerciseQuestionIds(0, 4).size());
        assertEquals(View.GONE, practice.findViewById(R.id.tv_answer_result).getVisibility());
        click(practice, R.id.tv_confirm);
        assertEquals(1, repository.getExerciseQuestionIds(0, 4).size());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.tv_answer_result).getVisibility());
        assertEquals(View.GONE, practice.findViewById(R.id.tv_confirm).getVisibility());
    }

    @Test
    public void examIsScoredSavedShownInHistoryAndCleared() {
        // Preparation shows subject one and its 45 minutes.
        Activity preparation = Robolectric.buildActivity(ExamOfPreparationActivity.class).setup().get();
        assertEquals("科目一", text(preparation, R.id.tv_exam_subject));
        assertEquals("45分钟", text(preparation, R.id.tv_exam_time));
        click(preparation, R.id.tv_start_exam);
        Activity exam = next(preparation);
        assertEquals("45:00", text(exam, R.id.tv_countdown));

        // Maps each question text to its answer letter, so the exam can be answered right whatever
        // order it shows questions in.
        Map<String, String> answers = new HashMap<>();
        for (ExamQuestions question : repository.queryQuestions(0, 1, "sequential", -1, -1, null)) {
            answers.put(question.getQuestion(), question.getAnswer());
        }
        // the small bank gives a paper of 23: 21 right, two left unanswered
        for (int i = 0; i < 21; i++) {
            // During the exam an answer shows no result.
            click(exam, OPTIONS["ABCD".indexOf(answers.get(text(exam, R.id.tv_question)))]);
            assertEquals(View.GONE, exam.findViewById(R.id.tv_answer_result).getVisibility());
            click(exam, R.id.tv_next);
        }
        // The title button submits without a dialog; 21 right of 23 gives 21 × 100 / 23 = 91.3,
        // saved and shown as 91, a pass.
        click(exam, R.id.tv_title_right);
        ExamResult result = repository.getRecentExamResults(0, 1).get(0);
        assertEquals(91, result.getScore());
        assertEquals(23, result.getQuesitionids().split(";").length);
        // State 1 marks the right answers and 0 the unanswered ones.
        assertEquals(21, repository.getExamRecordsByState(0, 1, result.getId(), 1).size());
        assertEquals(2, repository.getExamRecordsByState(0, 1, result.getId(), 0).size());
        assertEquals("91分 考试合格", text(exam, R.id.tv_countdown));

        // the time running out submits an unanswered paper
        click(preparation, R.id.tv_start_exam);
        Activity late = next(preparation);
        // 2700 seconds is the full 45 minutes, so the countdown runs out and submits a paper with
        // no answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2700));
        assertEquals("0分 考试不合格", text(late, R.id.tv_countdown));

        Activity history = Robolectric.buildActivity(ExamOfHistoryActivity.class).setup().get();
        ViewGroup rows = history.findViewById(R.id.ly_history_rows);
        // History lists newest first: the failed 0 before the passing 91.
        assertEquals(2, rows.getChildCount());
        assertEquals("0分", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_history_score)).getText().toString());
        assertEquals("合格", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_history_pass)).getText().toString());
        // Clearing through the dialog empties the list on screen and shows the empty view.
        click(history, R.id.tv_title_right);
        TestSupport.clickDialogButton(1);
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_history_empty).getVisibility());
        assertFalse(repository.getRecentExamResults(0, 1).size() > 0);
    }
}
