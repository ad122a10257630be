/*
 * Exercises ExamRepository against the sample question bank that a first start copies into place,
 * checking counts, queries, saved answers, mistakes, collections, exam papers and bank upgrades by
 * the numbers that bank gives. Before each test TestSupport.firstStart deletes the copied bank
 * file and clears the repository and DAO-session singletons, so getInstance sets everything up
 * again and no test sees another test's rows. Helpers build entities with cartype 0 and subject 1
 * or 4, and ids reduces question lists to their ids in returned order so that results compare
 * directly with expected lists.
 */
package com.symezo.subjectonefour.examdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.symezo.subjectonefour.TestSupport.examResult;
import static com.symezo.subjectonefour.TestSupport.exercise;

import android.content.Context;

import com.symezo.subjectonefour.TestSupport;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamQuestions;
import com.symezo.subjectonefour.database.entity.ExamRecord;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.database.entity.MistakeCollection;
import com.symezo.subjectonefour.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data layer as the app uses it: ExamRepository.getInstance() on the shipped sample bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamRepositoryTest {
    private Context app;
    private ExamRepository repository;

    @Before
    public void setUp() {
        // Must run before getInstance: it drops the cached repository, so the call below copies
        // the bank anew instead of reusing the previous test's database.
        TestSupport.firstStart();
        app = RuntimeEnvironment.getApplication();
        repository = ExamRepository.getInstance();
    }

    private static List<Integer> ids(List<ExamQuestions> questions) {
        List<Integer> ids = new ArrayList<>();
        for (ExamQuestions question : questions) {
            ids.add(question.getQuestionid());
        }
        return ids;
    }

    @Test
    public void firstStartCopiesTheBankAndCountsQuestions() {
        // The copy happens inside getInstance in setUp, so the file existing proves that call
        // wrote it, and the copy leaves db_version 1019 in preferences.
        assertTrue(TestSupport.QUESTION_FILE.exists());
        assertEquals(1019, PreferenceUtils.getInt(app, "db_version"));
        // cartype 0 and 3 stand alone; lorry and bus add the small-car questions
        assertEquals(26, repository.countQuestions(0, 1, "sequential", 0));
        // 30 for cartype 1 is the 26 small-car questions plus four of its own.
        assertEquals(30, repository.countQuestions(1, 1, "sequential", 0));
        assertEquals(16, repository.countQuestions(3, 1, "sequential", 0));
        assertEquals(21, repository.countQuestions(0, 4, "sequential", 0));
        assertEquals(6, repository.countQuestions(0, 1, "chapter", 102));
        // Counts class ids 1015 to 1020 in subject 4, with chapter -1 and an empty string as the
        // other filters; the special practice page shows the same six numbers as row counts.
        long[] special = new long[6];
        for (int i = 0; i < 6; i++) {
            special[i] = repository.countFilteredQuestions(0, 4, "special", -1, 1015 + i, "");
        }
        assertEquals("[7, 7, 7, 18, 3, 2]", Arrays.toString(special));
    }

    @Test
    public void shanghaiAloneCountsChapters107And108() {
        // With no saved city the chapter list lacks 107 and 108, and chapter 107 counts nothing.
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 111), repository.getChapterIds(1, 1));
        assertEquals(0, repository.countQuestions(0, 1, "chapter", 107));
        PreferenceUtils.putString(app, "city_name", "上海市");
        // 34 is 26 plus eight: the four of chapter 107 asserted next and four more of chapter 108.
        assertEquals(34, repository.countQuestions(0, 1, "sequential", 0));
        assertEquals(4, repository.countQuestions(0, 1, "chapter", 107));
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108), repository.getChapterIds(0, 1));
        // a given region decides instead of the saved city
        assertEquals(26, repository.countQuestionsByRegion(0, 1, "sequential", 0, "北京市"));
    }

    @Test
    public void queryQuestionsByMode() {
        // -1 stands for no chapter and no class, null for no picked ids.
        List<ExamQuestions> sequential = repository.queryQuestions(0, 1, "sequential", -1, -1, null);
        assertEquals(26, sequential.size());
        assertEquals(Arrays.asList(10101, 10102, 10103, 10104, 10201), ids(sequential).subList(0, 5));
        assertEquals(Arrays.asList(10201, 10202, 10203, 10204, 10205, 10206), ids(repository.queryQuestions(0, 1, "chapter", 102, -1, null)));
        List<Integer> picked = Arrays.asList(10204, 10101);
        // Mistake mode returns the picked ids in bank order, not in the order given, unlike
        // getQuestionsByIds below.
        assertEquals(Arrays.asList(10101, 10204), ids(repository.queryQuestions(0, 1, "mistake", -1, -1, picked)));
        // Collection mode applies the chapter filter on top of the picked ids, so only 10204 of
        // chapter 102 remains.
        assertEquals(Arrays.asList(10204), ids(repository.queryQuestions(0, 1, "collection", 102, -1, picked)));
        List<Integer> undone = ids(repository.queryQuestions(0, 1, "undo", -1, -1, picked));
        // Undo mode is the complement of the picked ids: 26 minus two leaves 24.
        assertEquals(24, undone.size());
        assertFalse(undone.contains(10101) || undone.contains(10204));
        List<ExamQuestions> animations = repository.queryQuestions(0, 4, "special", -1, 1020, null);
        assertEquals(2, animations.size());
        // Class 1020 holds the two questions whose media is a video file.
        assertTrue(animations.get(0).getImage().endsWith(".mp4"));
        assertEquals(7, repository.queryQuestions(0, 4, "special", -1, 1017, null).size());
        // Random mode keeps the whole set of 26.
        assertEquals(26, repository.queryQuestions(0, 1, "random", -1, -1, null).size());
    }

    @Test
    public void getQuestionsByIdsKeepsTheCallersOrder() {
        // Mixes chapter 111, present for cartype 1, into an unsorted list; the result must match
        // element for element.
        List<Integer> order = Arrays.asList(10204, 10101, 11101, 10103);
        assertEquals(order, ids(repository.getQuestionsByIds(1, 1, order)));
    }

    @Test
    public void randomExamLeavesOutTheLastSevenPapers() {
        // 7 + 7 + 5: five multiple choices at most
        List<Integer> paper = ids(repository.buildRandomExam(0, 4));
        // The first paper, with no history saved, has 19 questions.
        assertEquals(19, paper.size());
        // the oldest of eight papers falls out of the window
        repository.saveExamResult(examResult(4, 1000, "40101;40102", 90));
        for (int i = 0; i < 7; i++) {
            // i % 3 + 1 cycles 1, 2, 3, so the seven newer papers name the six ids 40201 to 40203
            // and 40301 to 40303 between them, and the loop below checks each is left out.
            repository.saveExamResult(examResult(4, 2000 + i, "4020" + (i % 3 + 1) + ";4030" + (i % 3 + 1), 80));
        }
        List<Integer> next = ids(repository.buildRandomExam(0, 4));
        assertEquals(15, next.size());
        // The paper at time 1000 is the eighth newest and outside the window, so its two ids are
        // drawn again.
        assertTrue(next.containsAll(Arrays.asList(40101, 40102)));
        for (int id : new int[]{40201, 40202, 40203, 40301, 40302, 40303}) {
            assertFalse(next.contains(id));
        }
    }

    @Test
    public void exerciseRecordsAreSavedCountedListedAndDeleted() {
        // The first record has class 1016 and answer state -1; the other three have class 1015 and
        // state 1.
        repository.saveExerciseRecord(exercise(10201, 102, "1016", -1));
        repository.saveExerciseRecord(exercise(10101, 101, "1015", 1));
        repository.saveExerciseRecord(exercise(10102, 101, "1015", 1));
        repository.saveExerciseRecord(exercise(10701, 107, "1015", 1));
        // chapter 107 counts in Shanghai only
        assertEquals(3, repository.countExerciseRecords(0, 1));
        // The id list, unlike the count, includes the chapter-107 record, and comes back sorted.
        assertEquals(Arrays.asList(10101, 10102, 10201, 10701), repository.getExerciseQuestionIds(0, 1));
        assertEquals(2, repository.queryExerciseRecords(0, 1, "chapter", 101).size());
        assertEquals(3, repository.queryExerciseRecords(0, 1, "sequential", -1).size());

        // Deleting special class 1016 removes only 10201, leaving a count of 2.
        repository.deleteExerciseRecords(0, 1, "special", -1, 1016);
        assertEquals(2, repository.countExerciseRecords(0, 1));
        // Chapter 101 deletion removes 10101 and 10102; 10701 stays in the table but is not
        // counted outside Shanghai.
        repository.deleteExerciseRecords(0, 1, "chapter", 101, -1);
        assertEquals(0, repository.countExerciseRecords(0, 1));
        assertEquals(Arrays.asList(10701), repository.getExerciseQuestionIds(0, 1));
        // An empty type with -1 for chapter and class deletes every record of cartype 0, subject
        // 1.
        repository.deleteExerciseRecords(0, 1, "", -1, -1);
        assertEquals(0, repository.getExerciseQuestionIds(0, 1).size());
    }

    /**
     * mc 0 marks a mistake and mc 1 a collected question; the tests pass it as the fourth argument
     * of countMistakes and getMistakeQuestionIds.
     */
    private static MistakeCollection mistake(int questionId, int chapterId, int mc) {
        MistakeCollection mistake = new MistakeCollection();
        mistake.setCartype(0);
        mistake.setSubject(1);
        mistake.setQuestionid(questionId);
        mistake.setChapterid(chapterId);
        mistake.setMc(mc);
        return mistake;
    }

    @Test
    public void mistakesAndCollectionsAreAddedOnceCountedListedAndDeleted() {
        repository.addMistakeIfMissing(mistake(10201, 102, 0));
        // The repeat of the same question and mc is dropped, while the same question with mc 1
        // below becomes a separate entry.
        repository.addMistakeIfMissing(mistake(10201, 102, 0));
        repository.addMistakeIfMissing(mistake(10101, 101, 0));
        repository.addMistakeIfMissing(mistake(10201, 102, 1));
        // Arguments are cartype, subject, chapter, mc and question id, with -1 meaning any chapter
        // or any question.
        assertEquals(2, repository.countMistakes(0, 1, -1, 0, -1));
        assertEquals(1, repository.countMistakes(0, 1, 102, 0, -1));
        assertEquals(1, repository.countMistakes(0, 1, -1, 1, 10201));
        assertEquals(Arrays.asList(10101, 10201), repository.getMistakeQuestionIds(0, 1, -1, 0));
        assertEquals(Arrays.asList(10201), repository.getMistakeQuestionIds(0, 1, 102, 1));

        // Deleting by question id with mc 0 leaves the collected entry of 10201, as the count of 1
        // below shows.
        repository.deleteMistakes(0, 1, 10201, 0);
        assertEquals(Arrays.asList(10101), repository.getMistakeQuestionIds(0, 1, -1, 0));
        assertEquals(1, repository.countMistakes(0, 1, -1, 1, -1));
        // -1 as question id deletes every collected entry and leaves the mistake of 10101.
        repository.deleteMistakes(0, 1, -1, 1);
        assertEquals(0, repository.countMistakes(0, 1, -1, 1, -1));
        assertEquals(1, repository.countMistakes(0, 1, -1, 0, -1));
    }

    /**
     * Answer states used in these tests are 1 right, -1 wrong and 0 unanswered.
     */
    private static ExamRecord examRecord(long resultId, int questionId, int state) {
        ExamRecord record = new ExamRecord();
        record.setCartype(0);
        record.setSubject(4);
        record.setResultid(resultId);
        record.setQuestionid(questionId);
        record.setAnserstate(state);
        return record;
    }

    @Test
    public void examResultsAndRecordsAreSavedListedByStateAndDeleted() {
        // saveExamResult returns the new row's id, which links each exam record to its result.
        long older = repository.saveExamResult(examResult(4, 1000, "40101;40102", 50));
        long newer = repository.saveExamResult(examResult(4, 5000, "40201", 100));
        repository.saveExamRecords(Arrays.asList(examRecord(older, 40101, 1), examRecord(older, 40102, -1), examRecord(newer, 40201, 1)));

        // Newest first by time: the result saved at 5000 with score 100 comes before the one at
        // 1000.
        List<ExamResult> results = repository.getRecentExamResults(0, 4);
        assertEquals(2, results.size());
        assertEquals(100, results.get(0).getScore());
        assertEquals(2, repository.getExamRecords(0, 4, older).size());
        List<ExamRecord> wrong = repository.getExamRecordsByState(0, 4, older, -1);
        assertEquals(1, wrong.size());
        assertEquals(40102, wrong.get(0).getQuestionid());

        // Results and records are deleted by separate calls, so both are cleared and each is
        // checked.
        repository.deleteExamResults(0, 4);
        repository.deleteExamRecords(0, 4);
        assertEquals(0, repository.getRecentExamResults(0, 4).size());
        assertEquals(0, repository.getExamRecords(0, 4, newer).size());
    }

    @Test
    public void resetDatabaseCopiesTheBankAgain() {
        // Deleting chapter 101 straight in the question database leaves 22, so that chapter holds
        // four questions.
        DaoSessionProvider.getQuestionSession(app).getDatabase().execSQL("DELETE FROM exam_questions WHERE chapterid = 101");
        assertEquals(22, repository.countQuestions(0, 1, "sequential", 0));
        // The version is lowered to 1000 so the assertion below shows that resetDatabase stores
        // 1019 again along with the full 26 questions.
        PreferenceUtils.putInt(app, "db_version", 1000);
        repository.resetDatabase();
        assertEquals(26, repository.countQuestions(0, 1, "sequential", 0));
        assertEquals(1019, PreferenceUtils.getInt(app, "db_version"));
    }

    @Test
    public void startAfterAnOldBankRewritesChapterIds() {
        // Both rows get chapter 999 instead of the chapter their questions have in the bank (102
        // for 10204, 103 for 10301), so the rewrite becomes visible.
        repository.saveExerciseRecord(exercise(10204, 999, "", 1));
        repository.addMistakeIfMissing(mistake(10301, 999, 0));
        // the next start finds a bank of version 1015
        PreferenceUtils.putInt(app, "db_version", 1015);
        // restart keeps files and preferences but drops the singletons, so the next getInstance
        // reads the stored 1015 against the bank's 1019 and the test expects it to set dbUpgraded.
        TestSupport.restart();
        repository = ExamRepository.getInstance();
        assertTrue(AppConfig.dbUpgraded);

        // Called by the test after the upgrade flag is set; each record's chapter then matches its
        // question's chapter.
        repository.updateChapterIds();
        assertEquals(1, repository.queryExerciseRecords(0, 1, "chapter", 102).size());
        assertEquals(1, repository.countMistakes(0, 1, 103, 0, 10301));
    }
}
