package com.symezo.subjectonefour.examdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symezo.subjectonefour.database.gen.DaoMaster;
import com.symezo.subjectonefour.database.gen.DaoSession;

/**
 * Holds one session on the records database (created with its tables on first use) and one on
 * the question file that ExamRepository copies into the databases folder.
 */
public class DaoSessionProvider {

    private static DaoSession recordSession;
    private static com.symezo.subjectonefour.database.question.DaoSession questionSession;

    public static synchronized DaoSession getRecordSession(Context context) {
        if (recordSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "km14_exam_records.db");
            recordSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return recordSession;
    }

    /**
     * Opens the very file that ExamRepository writes, "/data/data/<package>/databases/km14_exam_questions.db".
     */
    public static synchronized com.symezo.subjectonefour.database.question.DaoSession getQuestionSession(Context context) {
        if (questionSession == null) {
            String path = "/data/data/" + context.getPackageName() + "/databases/km14_exam_questions.db";
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            questionSession = new com.symezo.subjectonefour.database.question.DaoMaster(db).newSession();
        }
        return questionSession;
    }

    /**
     * Forgets the question session, so that the next call opens the newly copied file.
     */
    public static synchronized void reset() {
        questionSession = null;
    }
}
