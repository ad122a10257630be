package com.symezo.subjectonefour;

import android.view.ViewGroup;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.database.entity.ExerciseRecord;
import com.symezo.subjectonefour.examdb.DaoSessionProvider;
import com.symezo.subjectonefour.examdb.ExamRepository;

import org.greenrobot.greendao.AbstractDaoSession;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application while ExamRepository, DaoSessionProvider and
 * AppConfig keep static state: each test starts as a first start of the app, with the question
 * file copied afresh.
 */
public final class TestSupport {
    public static final File QUESTION_FILE = new File("/data/data/com.cai.subjectfournew/databases/km14_exam_questions.db");

    public static void firstStart() {
        QUESTION_FILE.delete();
        restart();
        AppConfig.dbUpgraded = false;
        AppConfig.adRotationCounter = 0;
    }

    /**
     * Forgets the singletons, as a new start of the app does; the files stay.
     */
    public static void restart() {
        setStatic(ExamRepository.class, "instance", null);
        close(setStatic(DaoSessionProvider.class, "recordSession", null));
        close(setStatic(DaoSessionProvider.class, "questionSession", null));
    }

    private static void close(Object session) {
        if (session instanceof AbstractDaoSession) {
            ((AbstractDaoSession) session).getDatabase().close();
        }
    }

    /** An answer of small-car subject one, as practice saves it. */
    public static ExerciseRecord exercise(int questionId, Integer chapterId, String classId, int state) {
        ExerciseRecord record = new ExerciseRecord();
        record.setCartype(0);
        record.setSubject(1);
        record.setQuestionid(questionId);
        record.setChapterid(chapterId);
        record.setClassid(classId);
        record.setAnswerState(state);
        return record;
    }

    /** Clicks a button of the dialog shown last: 0 cancel or decline, 1 ok or accept. */
    public static void clickDialogButton(int index) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ly_dialog_buttons)).getChildAt(index).performClick();
    }

    /** A small-car exam result, as the mock exam saves it. */
    public static ExamResult examResult(int subject, long time, String questionIds, int score) {
        ExamResult result = new ExamResult();
        result.setCartype(0);
        result.setSubject(subject);
        result.setTime(time);
        result.setScore(score);
        result.setQuesitionids(questionIds);
        return result;
    }

    /** Returns the value it replaces. */
    private static Object setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            Object old = field.get(null);
            field.set(null, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
