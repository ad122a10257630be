/*
 * Serves as the single access point for a question database and a record store, both reached
 * through greenDAO sessions from DaoSessionProvider; the record store holds exam records, exam
 * results, exercise records and mistake collections. getInstance builds the one instance, and its
 * constructor copies the bundled question database file into place when the file is missing or its
 * stored version is below 1019, so that step finishes before any query runs. Every method then
 * reads the shared context field, runs greenDAO query builders or hand-built SQL, and maps cursor
 * rows into entity objects. Many queries drop chapters 107 and 108 whenever AppUtils.isShanghai
 * returns false.
 */
package com.symezo.subjectonefour.examdb;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.DriverExamOneApplication;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamQuestions;
import com.symezo.subjectonefour.database.entity.ExamRecord;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.database.entity.ExerciseRecord;
import com.symezo.subjectonefour.database.entity.MistakeCollection;
import com.symezo.subjectonefour.database.gen.ExamRecordDao;
import com.symezo.subjectonefour.database.gen.ExamResultDao;
import com.symezo.subjectonefour.database.gen.ExerciseRecordDao;
import com.symezo.subjectonefour.database.gen.MistakeCollectionDao;
import com.symezo.subjectonefour.database.question.ExamQuestionsDao;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.FileUtils;
import com.symezo.subjectonefour.util.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lazily created singleton with no public constructor, so callers reach every method through
 * getInstance. No method here is synchronized; the only lock is the one taken while the instance
 * is being created.
 */
public class ExamRepository {

    /**
     * Written once, under the class lock in getInstance. Because it is volatile, a thread that
     * reads it without taking the lock sees the fully built object, including the context that
     * initDb set.
     */
    private static volatile ExamRepository instance;

    /**
     * Application context captured in initDb and set again in resetDatabase. Every query passes it
     * to DaoSessionProvider or AppUtils.isShanghai, and the constructor guarantees it is set
     * before any other method can run.
     */
    private Context context;

    /**
     * Private, so the only instance comes from getInstance. The file check and copy in initDb
     * therefore happen once per process, on whichever thread first calls getInstance.
     */
    private ExamRepository() {
        initDb();
    }

    /**
     * Prepares the question database file before any session reads it, deciding by the stored
     * db_version. If the file is missing, it copies the raw resource and stores 1019. If the file
     * exists with version 1015, it copies again and raises AppConfig.dbUpgraded. With version 1017
     * it copies again without the flag. With 1019 or higher it leaves the file alone. A failed
     * copy is only logged, and because the version write comes after the copy inside the same try,
     * the old version stays stored and the next process tries again.
     */
    private void initDb() {
        context = DriverExamOneApplication.getInstance().getApplicationContext();
        // This value is only ever written after a successful copy, so it records the last bundle
        // actually installed on disk.
        int dbVersion = PreferenceUtils.getInt(context, "db_version");

        // resetDatabase builds the identical path, so the directory and file name must change in
        // both places together.
        String dirDb = "/data/data/" + context.getPackageName() + "/databases";
        String df = dirDb + "/km14_exam_questions.db";

        //如果数据库文件不存在，就从资源文件中拷贝到该路径下
        File file = new File(df);
        // When the file is absent, the stored version is ignored entirely: the bundled copy is
        // installed and 1019 is recorded.
        if (!file.exists()) {
            try {
                FileUtils.copyRawToFile(context, df, R.raw.km14_exam_questions);
                // The same 1019 is the threshold in the else-if below and the value that
                // resetDatabase writes. All three must stay equal for a newer bundle to be copied
                // exactly once.
                PreferenceUtils.putInt(context, "db_version", 1019);
            } catch (Exception e) {
                Log.i("jdoe", "copyRawFile error1");
            }
        } else if (dbVersion < 1019) { //保存的数据库版本低于1019时，重新从资源文件拷贝
            // Example: a stored 1012 passes both tests, so the flag is raised and the file is
            // copied again; 1016 skips the flag but is still copied. This method only ever sets
            // AppConfig.dbUpgraded to true and never resets it.
            if (dbVersion <= 1015) {
                AppConfig.dbUpgraded = true;
            }
            try {
                FileUtils.copyRawToFile(context, df, R.raw.km14_exam_questions);
                PreferenceUtils.putInt(context, "db_version", 1019);
            } catch (Exception e) {
                Log.i("jdoe", "copyRawFile error2");
            }
        }

        // Opens the record session at the end of setup, after any copy attempt has finished. A
        // failed copy does not prevent this call.
        DaoSessionProvider.getRecordSession(context);
    }

    /**
     * Double-checked locking. The unsynchronized null test keeps later calls lock-free. The second
     * test inside the lock stops two threads that both saw null from each running the constructor
     * and its file copy.
     */
    public static ExamRepository getInstance() {
        if (instance == null) {
            synchronized (ExamRepository.class) {
                if (instance == null) {
                    instance = new ExamRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Reinstalls the bundled question database unconditionally, whatever version is stored. The
     * file is copied first, then DaoSessionProvider.reset runs, then 1019 is stored. If the copy
     * throws, neither later step runs, so the stored version and the provider state stay as they
     * were. The record session is requested at the end either way.
     */
    public void resetDatabase() {
        context = DriverExamOneApplication.getInstance().getApplicationContext();
        String dirDb = "/data/data/" + context.getPackageName() + "/databases";
        String df = dirDb + "/km14_exam_questions.db";

        //从资源文件中拷贝数据库到data/data/databases/目录下
        try {
            FileUtils.copyRawToFile(context, df, R.raw.km14_exam_questions);
            DaoSessionProvider.reset();
            PreferenceUtils.putInt(context, "db_version", 1019);
        } catch (Exception e) {
            Log.i("jdoe", "reInitDbFile copyRawFile error");
        }

        //重新初始化数据库
        DaoSessionProvider.getRecordSession(context);
    }

    /**
     * Rewrites the chapter id stored on every exercise record and every mistake entry, taking it
     * from the question database. Each half collects question ids, gets a questionid-to-chapterid
     * map from mapQuestionsToChapters in one SQL query, writes the looked-up value onto each
     * entity, and saves the whole list with updateInTx. A record whose question id has no row in
     * exam_questions receives what Map.get returns for a missing key, which is null. The two
     * halves are independent: an empty exercise table still lets the mistake half run.
     */
    public void updateChapterIds() {
        //1. 更新所有的练习记录的章节id
        List<ExerciseRecord> allExerciseRecords = loadAllExerciseRecords();
        // Ids are gathered from every record regardless of cartype or subject, so the lookup spans
        // the whole question table. Duplicate ids are kept and only make the IN list longer.
        List<Integer> exerciseQuestionIds = new ArrayList<>();
        if (allExerciseRecords != null) {
            for (ExerciseRecord exerciseRecord : allExerciseRecords) {
                if (exerciseRecord != null) {
                    exerciseQuestionIds.add(exerciseRecord.getQuestionid());
                }
            }

            // This guard keeps mapQuestionsToChapters from being called with an empty list, for
            // which it returns null instead of a map.
            if (exerciseQuestionIds.size() > 0) {
                //1. 查询这些题的所属章节
                Map<Integer, Integer> questionChapterMap = mapQuestionsToChapters(exerciseQuestionIds);
                if (questionChapterMap != null) {
                    //2. 循环更新每条练习记录的章节id
                    for (ExerciseRecord exerciseRecord : allExerciseRecords) {
                        // Example: with the map {12→102, 40→105}, a record for question 40 gets
                        // 105, while a record for question 77, which is not in the map, gets null.
                        Integer chapterValue = questionChapterMap.get(exerciseRecord.getQuestionid());
                        exerciseRecord.setChapterid(chapterValue);
                    }

                    //3. 并更新到数据库
                    DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().updateInTx(allExerciseRecords);
                }
            }
        }

        //2. 再更新所有的错题记录的章节id
        List<MistakeCollection> allMistakeCollections = loadAllMistakeCollections();
        // Runs the same three steps as the exercise half, against mistake_collection with its own
        // id list and its own map.
        List<Integer> mistakeQuestionIds = new ArrayList<>();
        if (allMistakeCollections != null) {
            for (MistakeCollection mistake : allMistakeCollections) {
                if (mistake != null) {
                    mistakeQuestionIds.add(mistake.getQuestionid());
                }
            }
            if (mistakeQuestionIds.size() > 0) {
                //1. 查询这些题的所属章节
                Map<Integer, Integer> questionChapterMap = mapQuestionsToChapters(mistakeQuestionIds);
                if (questionChapterMap != null) {
                    //2. 循环更新每条错题的章节id
                    for (MistakeCollection mistake : allMistakeCollections) {
                        Integer chapterId = questionChapterMap.get(mistake.getQuestionid());
                        mistake.setChapterid(chapterId);
                    }

                    //3. 并更新到数据库
                    DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().updateInTx(allMistakeCollections);
                }
            }
        }
    }

    /**
     * Deletes every exam record for one cartype and subject in a single DELETE statement.
     * executeDeleteWithoutDetachingEntities removes the rows but does not clear them from
     * greenDAO's identity scope, so ExamRecord objects already cached by the session can still be
     * returned afterwards.
     */
    public void deleteExamRecords(int cartype, int subject) {
        QueryBuilder<ExamRecord> examRecordWhereQueryBuilder = DaoSessionProvider.getRecordSession(context).getExamRecordDao().queryBuilder();
        examRecordWhereQueryBuilder.where(ExamRecordDao.Properties.Cartype.eq(cartype), ExamRecordDao.Properties.Subject.eq(subject));
        examRecordWhereQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Follows the same pattern for exam results; the two conditions in one where call are ANDed.
     * Exam records stored under those results are not touched here, so clearing both requires
     * calling deleteExamRecords as well.
     */
    public void deleteExamResults(int cartype, int subject) {
        QueryBuilder<ExamResult> examResultWhereQueryBuilder = DaoSessionProvider.getRecordSession(context).getExamResultDao().queryBuilder();
        examResultWhereQueryBuilder.where(ExamResultDao.Properties.Cartype.eq(cartype), ExamResultDao.Properties.Subject.eq(subject));
        examResultWhereQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Starts from all exercise records for the cartype and subject and narrows them by model.
     * 'chapter' with a chapterId of 0 or more adds a chapterid match; 'special' with a classId of
     * 0 or more adds a classid match. Any other model, or a negative id, leaves only the cartype
     * and subject conditions, so the call clears every record of that pair; for example
     * ('chapter', -1, 5) deletes them all. exerciseModel must not be null, because switching on a
     * null String throws.
     */
    public void deleteExerciseRecords(int cartype, int subject, String exerciseModel, int chapterId, int classId) {
        QueryBuilder<ExerciseRecord> exerciseRecordWhereQueryBuilder = DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().queryBuilder();
        exerciseRecordWhereQueryBuilder.where(ExerciseRecordDao.Properties.Cartype.eq(cartype), ExerciseRecordDao.Properties.Subject.eq(subject));
        switch (exerciseModel) {
            default:
                break;
            case "chapter":
                if (chapterId >= 0) {
                    exerciseRecordWhereQueryBuilder.where(ExerciseRecordDao.Properties.Chapterid.eq(chapterId));
                }
                break;
            case "special":
                if (classId >= 0) {
                    // classid is compared as text equality. classId 12 therefore matches only a
                    // stored value equal to the string "12", not a longer value that merely
                    // contains it.
                    exerciseRecordWhereQueryBuilder.where(ExerciseRecordDao.Properties.Classid.eq(String.valueOf(classId)));
                }
                break;
        }

        exerciseRecordWhereQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes mistake entries that match cartype, subject and mc. A questionId of 0 or more
     * narrows the delete to that one question; any negative value, such as -1, clears every entry
     * for that combination.
     */
    public void deleteMistakes(int cartype, int subject, int questionId, int mc) {
        QueryBuilder<MistakeCollection> mistakeCollectionWhereQueryBuilder = DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().queryBuilder();
        mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Cartype.eq(cartype), MistakeCollectionDao.Properties.Subject.eq(subject));
        mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Mc.eq(mc));
        if (questionId >= 0) {
            mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Questionid.eq(questionId));
        }
        mistakeCollectionWhereQueryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Inserts the whole list in one transaction instead of one commit per record. No check for
     * existing rows is made here.
     */
    public void saveExamRecords(List<ExamRecord> records) {
        DaoSessionProvider.getRecordSession(context).getExamRecordDao().insertInTx(records);
    }

    /**
     * Returns the row id that greenDAO's insert reports for the new result row.
     */
    public long saveExamResult(ExamResult result) {
        return DaoSessionProvider.getRecordSession(context).getExamResultDao().insert(result);
    }

    /**
     * A plain insert with no duplicate check, so repeated answers to one question add separate
     * rows. getExerciseQuestionIds then returns that question id once for each row.
     */
    public void saveExerciseRecord(ExerciseRecord exerciseRecord) {
        DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().insert(exerciseRecord);
    }

    /**
     * Inserts the entry only when no row already has the same cartype, subject, mc and question
     * id, so repeated calls for one question leave a single row.
     */
    public void addMistakeIfMissing(MistakeCollection mistake) {
        QueryBuilder<MistakeCollection> mistakeCollectionWhereQueryBuilder = DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().queryBuilder();
        mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Cartype.eq(mistake.getCartype()), MistakeCollectionDao.Properties.Subject.eq(mistake.getSubject()));
        mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Mc.eq(mistake.getMc()));
        mistakeCollectionWhereQueryBuilder.where(MistakeCollectionDao.Properties.Questionid.eq(mistake.getQuestionid()));
        // count() runs SELECT COUNT(*) with the four conditions above. Any result above zero, not
        // only exactly one, blocks the insert.
        long mistakeCount = mistakeCollectionWhereQueryBuilder.count();
        if (mistakeCount <= 0) {
            DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().insert(mistake);
        }
    }

    /**
     * Counts mistake entries for cartype, subject and mc. Only a chapterId of exactly -1 drops the
     * chapter condition, and in that case chapters 107 and 108 are excluded when
     * AppUtils.isShanghai returns false. Any other chapterId, including other negatives, becomes
     * an equality test. Example: (0, 1, -1, mc, -1) outside that region counts every chapter
     * except 107 and 108, while (0, 1, 102, mc, 5) counts the rows for question 5 in chapter 102.
     */
    public long countMistakes(int cartype, int subject, int chapterId, int mc, int questionId) {
        QueryBuilder<MistakeCollection> mistakeCollectionCountQuery = DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().queryBuilder();
        mistakeCollectionCountQuery.where(MistakeCollectionDao.Properties.Cartype.eq(cartype), MistakeCollectionDao.Properties.Subject.eq(subject));
        mistakeCollectionCountQuery.where(MistakeCollectionDao.Properties.Mc.eq(mc));
        if (chapterId != -1) {
            mistakeCollectionCountQuery.where(MistakeCollectionDao.Properties.Chapterid.eq(chapterId));
        } else {
            if (!AppUtils.isShanghai(context)) { //非上海地区
                // Under SQL three-valued logic, NOT IN on a NULL chapterid yields NULL, so entries
                // with no chapter are also left out of this count.
                mistakeCollectionCountQuery.where(MistakeCollectionDao.Properties.Chapterid.notIn(107, 108));
            }
        }

        if (questionId >= 0) {
            mistakeCollectionCountQuery.where(MistakeCollectionDao.Properties.Questionid.eq(questionId));
        }
        return mistakeCollectionCountQuery.count();
    }

    /**
     * Returns question ids from mistake_collection in ascending order, using hand-built SQL on the
     * record session's database. A chapterId of 0 or more narrows the result to that chapter; any
     * negative value, not only -1, skips the chapter test, and no region exclusion is applied.
     * Example: cartype 0, subject 1, chapterId -1 and mc 2 produce SELECT questionid FROM
     * mistake_collection WHERE cartype = 0 AND subject = 1 AND mc = 2 order by questionid ASC.
     */
    public List<Integer> getMistakeQuestionIds(int cartype, int subject, int chapterId, int mc) {
        List<Integer> questionIds = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT questionid FROM mistake_collection WHERE cartype = " + cartype + " AND subject = " + subject);
        if (chapterId >= 0) {
            sb.append(" AND chapterid = " + chapterId);
        }
        sb.append(" AND mc = " + mc).append(" order by questionid ASC");

        Cursor cursor = DaoSessionProvider.getRecordSession(context).getDatabase().rawQuery(sb.toString(), null);
        // The cursor is walked with moveToFirst and moveToNext. An empty result skips the loop,
        // and the cursor is closed in both cases.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int questionId = cursor.getInt(cursor.getColumnIndex(MistakeCollectionDao.Properties.Questionid.columnName));
                    questionIds.add(questionId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return questionIds;
    }

    /**
     * Loads the questions whose ids are listed and returns them in the caller's order. cartype 0
     * and 3 match only their own rows; any other cartype also admits cartype 0 rows through IN (0,
     * cartype), so cartype 1 draws from both sets. Ids with no row are dropped and nulls in the
     * list are skipped. The ascending type order from the query only decides which row is met
     * first when one id has several rows; the final order comes from the loop below.
     */
    public List<ExamQuestions> getQuestionsByIds(int cartype, int subject, List<Integer> questionIds) {
        QueryBuilder<ExamQuestions> questionsListQueryBuilder = DaoSessionProvider.getQuestionSession(context).getExamQuestionsDao().queryBuilder();
        if (cartype == 0 || cartype == 3) {
            questionsListQueryBuilder.where(
                    ExamQuestionsDao.Properties.Cartype.eq(cartype),
                    ExamQuestionsDao.Properties.Subject.eq(subject)
            );
        } else {
            questionsListQueryBuilder.where(ExamQuestionsDao.Properties.Subject.eq(subject));
            questionsListQueryBuilder.where(ExamQuestionsDao.Properties.Cartype.in(0, cartype));
        }

        questionsListQueryBuilder.where(ExamQuestionsDao.Properties.Questionid.in(questionIds));
        questionsListQueryBuilder.orderAsc(ExamQuestionsDao.Properties.Type);
        List<ExamQuestions> questions = questionsListQueryBuilder.list();

        //给questions按照传入的顺序进行排序
        List<ExamQuestions> sortedQuestions = new ArrayList<>();
        // Rebuilds the caller's order. Example: ids [7, 3, 9] with rows found only for 3 and 7
        // give [7, 3], and 9 is left out. Each matched row is removed from questions, so an id
        // repeated in the input picks up a second row only if another row with that id exists;
        // otherwise the repeat adds nothing.
        for (Integer item : questionIds) {
            if (item == null) {
                continue;
            }
            for (ExamQuestions questionItem : questions) {
                if (questionItem != null && item.equals(questionItem.getQuestionid())) {
                    sortedQuestions.add(questionItem);
                    // Removing inside a for-each works only because the break right after it
                    // leaves the loop before the iterator is used again. Without the break, a
                    // standard ArrayList would throw ConcurrentModificationException on the next
                    // step.
                    questions.remove(questionItem);
                    break;
                }
            }
        }

        return sortedQuestions;
    }

    /**
     * Lists the distinct chapter ids in the question database for a cartype and subject, in
     * ascending order. The cartype rule matches getQuestionsByIds: 0 and 3 are exact, and others
     * use IN (0, cartype). Chapters 107 and 108 are left out when AppUtils.isShanghai returns
     * false. Example: cartype 2 and subject 1 outside that region build WHERE cartype in(0,2) AND
     * subject =1 AND chapterid not in (107,108) order by chapterid ASC.
     */
    public List<Integer> getChapterIds(int cartype, int subject) {
        List<Integer> chapterIds = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        if (cartype == 0 || cartype == 3) {
            sb.append("SELECT DISTINCT chapterid FROM exam_questions WHERE cartype =").append(cartype).append(" AND subject =").append(subject);
        } else {
            sb.append("SELECT DISTINCT chapterid FROM exam_questions WHERE cartype in(0,").append(cartype).append(") AND subject =").append(subject);
        }

        // Appended after the cartype and subject conditions and before the order clause, which
        // must stay last for the statement to parse.
        if (!AppUtils.isShanghai(context)) { //非上海地区
            sb.append(" AND chapterid not in (107,108)");
        }

        sb.append(" order by chapterid ASC");

        Cursor cursor = DaoSessionProvider.getQuestionSession(context).getDatabase().rawQuery(sb.toString(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int chapterId = cursor.getInt(cursor.getColumnIndex("chapterid"));
                    chapterIds.add(chapterId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return chapterIds;
    }

    /**
     * Builds an exam paper of fixed composition by random draw. For each subject and cartype it
     * runs one statement in which every inner SELECT takes up to n rows from one chapter-and-type
     * pool using ORDER BY random() LIMIT n, and the pools are joined with UNION. The outer ORDER
     * BY type,random() groups the paper by question type and shuffles within each group. Unlike
     * buildRandomExam, it does not avoid questions from earlier papers, and exceptions from the
     * query reach the caller.
     */
    public List<ExamQuestions> getExamQuestions(int cartype, int subject) {
        String sql = "";

        // A statement is assigned only for subject 1 or subject 4 with cartype 0 to 3. Any other
        // combination leaves sql as the empty string, which is then passed to rawQuery.
        if (subject == 1) {
            switch (cartype) {
                case 0: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        // The limits add up to 100: 9+8 from chapter 101, 21+42 from 102, then
                        // 3+3, 2+1, 4+5 and 1+1 from 103 to 106. The paper reaches 100 only when
                        // every pool holds at least its limit; a smaller pool contributes what it
                        // has. The pools differ in chapter or type, so UNION removes no rows here.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 21)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 42)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    } else {
                        // Adds one question of each type from chapters 107 and 108 and takes two
                        // fewer of each type from 102 (19 and 40), keeping the total at 100: 17 +
                        // 59 + 6 + 3 + 9 + 2 + 4.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 19)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 40)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 1: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        // cartype 1 still draws the shared chapters from cartype 0 rows and adds 1
                        // + 2 questions from cartype 1 chapter 111. Chapter 102 drops to 20 and
                        // 40, so the sum stays 100: 17 + 60 + 6 + 3 + 9 + 2 + 3.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 20)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 40)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 1 ORDER BY random() limit 2))" +
                                " ORDER BY type,random()";
                    } else {
                        // Region variant of cartype 1: chapter 102 gives 18 and 38, chapters 107
                        // and 108 add four, and chapter 111 adds three, for 17 + 56 + 6 + 3 + 9 +
                        // 2 + 4 + 3 = 100.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 18)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 38)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 1 ORDER BY random() limit 2))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 2: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        // cartype 2 follows the cartype 1 layout, with chapter 121 of cartype 2
                        // supplying 1 + 1 and chapter 102 set to 20 and 41: 17 + 61 + 6 + 3 + 9 +
                        // 2 + 2 = 100.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 20)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 41)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 1 ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    } else {
                        // Region variant of cartype 2: chapter 102 gives 18 and 39, plus four from
                        // 107 and 108 and two from 121, for 17 + 57 + 6 + 3 + 9 + 2 + 4 + 2 = 100.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 ORDER BY random() limit 18)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 ORDER BY random() limit 39)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 0 ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 1 ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 3: {
                    // cartype 3 uses only its own chapters and is the same in every region,
                    // totalling 50: 4 + 6 + 12 + 22 + 3 + 1 + 2. Chapters 133 and 134 draw type 0
                    // separately but share one pool of two for type 1.
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 3 AND subject = 1 AND chapterid = 131 AND type = 0 ORDER BY random() limit 4)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 131 AND type = 1 ORDER BY random() limit 6)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 132 AND type = 0 ORDER BY random() limit 12)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 132 AND type = 1 ORDER BY random() limit 22)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 133 AND type = 0 ORDER BY random() limit 3)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 134 AND type = 0 ORDER BY random() limit 1)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid in (133,134) AND type = 1 ORDER BY random() limit 2))" +
                            " ORDER BY type,random()";
                    break;
                }
            }
        } else if (subject == 4) {
            switch (cartype) {
                case 0: {
                    // Subject 4 pools by type alone, with no chapter filter: 20 of type 0, 25 of
                    // type 1 and 5 of type 2, 50 in all. The four cartype cases differ only in the
                    // cartype they match, and none depends on region.
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 4 AND type = 0 ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 4 AND type = 1 ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 4 AND type = 2 ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 1: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 1 AND subject = 4 AND type = 0 ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 4 AND type = 1 ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 4 AND type = 2 ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 2: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 2 AND subject = 4 AND type = 0 ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 4 AND type = 1 ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 4 AND type = 2 ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 3: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 3 AND subject = 4 AND type = 0 ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 4 AND type = 1 ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 4 AND type = 2 ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }
            }
        }

        // Rows are mapped by column name below, so the column order of SELECT * does not matter.
        // Every named column must exist, though, because a missing one gives index -1 and the read
        // fails.
        Cursor c = DaoSessionProvider.getQuestionSession(context).getDatabase().rawQuery(sql, null);

        List<ExamQuestions> questionsList = new ArrayList<>();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Each entity is filled by hand from the cursor rather than through the DAO,
                    // so any field not read here keeps the value a new ExamQuestions starts with.
                    ExamQuestions question = new ExamQuestions();

                    int questionid = c.getInt(c.getColumnIndex("questionid"));
                    question.setQuestionid(questionid);

                    String questionValue = c.getString(c.getColumnIndex("question"));
                    question.setQuestion(questionValue);

                    String optiona = c.getString(c.getColumnIndex("optiona"));
                    question.setOptiona(optiona);

                    String optionb = c.getString(c.getColumnIndex("optionb"));
                    question.setOptionb(optionb);

                    String optionc = c.getString(c.getColumnIndex("optionc"));
                    question.setOptionc(optionc);

                    String optiond = c.getString(c.getColumnIndex("optiond"));
                    question.setOptiond(optiond);

                    String image = c.getString(c.getColumnIndex("image"));
                    question.setImage(image);

                    int type = c.getInt(c.getColumnIndex("type"));
                    question.setType(type);

                    String answer = c.getString(c.getColumnIndex("answer"));
                    question.setAnswer(answer);

                    int chapterId = c.getInt(c.getColumnIndex("chapterid"));
                    question.setChapterid(chapterId);

                    String classId = c.getString(c.getColumnIndex("classid"));
                    question.setClassid(classId);

                    int carTypeValue = c.getInt(c.getColumnIndex("cartype"));
                    question.setCartype(carTypeValue);

                    int subjectValue = c.getInt(c.getColumnIndex("subject"));
                    question.setSubject(subjectValue);

                    String analysis = c.getString(c.getColumnIndex("analysis"));
                    question.setAnalysis(analysis);

                    questionsList.add(question);
                } while (c.moveToNext());
            }
            c.close();
        }

        return questionsList;
    }

    /**
     * 随机生成模拟考试试卷
     * 初始化模拟考试卷子
     */
    public List<ExamQuestions> buildRandomExam(int cartype, int subject) {
        //过滤掉最近七次试卷里的题
        List<String> recentQuestionIds = getRecentQuestionIds(cartype, subject);
        // Builds the same papers as getExamQuestions with identical pool limits, but every pool
        // also excludes the question ids used in the most recent papers. append is either an empty
        // string or a clause such as 'and questionid not in (12,34) ' with a trailing space,
        // placed between each pool's conditions and its ORDER BY random(). Excluding ids can empty
        // a pool, so a paper comes out shorter than its total when few unused questions remain.
        String append;
        if (recentQuestionIds != null && recentQuestionIds.size() > 0) {
            StringBuilder recentIds = new StringBuilder();
            // Example: recent ids ["12", "", "34"] skip the empty entry and build "12,34,", and
            // the trailing comma is then removed.
            for (String item : recentQuestionIds) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                recentIds.append(item).append(",");
            }
            // This guard avoids deleteCharAt(-1) when every entry was empty and nothing was
            // appended.
            if (recentIds.length() > 0) {
                recentIds.deleteCharAt(recentIds.length() - 1);
            }
            append = "and questionid not in (" + recentIds.toString() + ") ";
        } else {
            append = "";
        }

        String sql = "";
        // Pool limits in each case are those of getExamQuestions: 100 questions for subject 1 with
        // cartype 0 to 2, and 50 for subject 1 cartype 3 and for subject 4.
        if (subject == 1) {
            switch (cartype) {
                case 0: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        // These are the same twelve pools as the matching branch of
                        // getExamQuestions. append is inserted into every inner SELECT, not into
                        // the outer one, so each pool is filtered before its random limit is
                        // applied.
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 21)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 42)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    } else {
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 19)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 40)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 " + append + "ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 1: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 40)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 1 " + append + "ORDER BY random() limit 2))" +
                                " ORDER BY type,random()";
                    } else {
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 18)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 38)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 1 AND chapterid = 111 AND type = 1 " + append + "ORDER BY random() limit 2))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 2: {
                    if (!AppUtils.isShanghai(context)) { //非上海地区
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 41)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 1 " + append + "ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    } else {
                        sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 0 " + append + "ORDER BY random() limit 9)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 101 AND type = 1 " + append + "ORDER BY random() limit 8)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 0 " + append + "ORDER BY random() limit 18)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 102 AND type = 1 " + append + "ORDER BY random() limit 39)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 103 AND type = 1 " + append + "ORDER BY random() limit 3)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 0 " + append + "ORDER BY random() limit 2)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 104 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 105 AND type = 1 " + append + "ORDER BY random() limit 5)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 106 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 107 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 1 AND chapterid = 108 AND type = 1 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                                " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 1 AND chapterid = 121 AND type = 1 " + append + "ORDER BY random() limit 1))" +
                                " ORDER BY type,random()";
                    }
                    break;
                }

                case 3: {
                    // Written as 'chapterid =133' without a space. SQL accepts both forms, so
                    // these pools match those in getExamQuestions.
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 3 AND subject = 1 AND chapterid = 131 AND type = 0 " + append + "ORDER BY random() limit 4)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 131 AND type = 1 " + append + "ORDER BY random() limit 6)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 132 AND type = 0 " + append + "ORDER BY random() limit 12)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid = 132 AND type = 1 " + append + "ORDER BY random() limit 22)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid =133 AND type = 0 " + append + "ORDER BY random() limit 3)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid =134 AND type = 0 " + append + "ORDER BY random() limit 1)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 1 AND chapterid in (133,134) AND type = 1 " + append + "ORDER BY random() limit 2))" +
                            " ORDER BY type,random()";
                    break;
                }
            }
        } else if (subject == 4) {
            switch (cartype) {
                case 0: {
                    // append applies to all three type pools, so recently used questions are
                    // excluded whatever their type.
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 0 AND subject = 4 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 4 AND type = 1 " + append + "ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 0 AND subject = 4 AND type = 2 " + append + "ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 1: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 1 AND subject = 4 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 4 AND type = 1 " + append + "ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 1 AND subject = 4 AND type = 2 " + append + "ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 2: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 2 AND subject = 4 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 4 AND type = 1 " + append + "ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 2 AND subject = 4 AND type = 2 " + append + "ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }

                case 3: {
                    sql = "select * from(select * from(select * from exam_questions WHERE cartype = 3 AND subject = 4 AND type = 0 " + append + "ORDER BY random() limit 20)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 4 AND type = 1 " + append + "ORDER BY random() limit 25)" +
                            " UNION select * from(select * from exam_questions  WHERE cartype = 3 AND subject = 4 AND type = 2 " + append + "ORDER BY random() limit 5))" +
                            " ORDER BY type,random()";
                    break;
                }
            }
        }

        // Unlike getExamQuestions, the query and the mapping run inside try/catch. Any exception
        // is printed, and the method returns the questions mapped so far, which may be an empty
        // list.
        List<ExamQuestions> questionsList = new ArrayList<>();

        try {
            Cursor c = DaoSessionProvider.getQuestionSession(context).getDatabase().rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ExamQuestions question = new ExamQuestions();

                        int questionid = c.getInt(c.getColumnIndex("questionid"));
                        question.setQuestionid(questionid);

                        String questionValue = c.getString(c.getColumnIndex("question"));
                        question.setQuestion(questionValue);

                        String optiona = c.getString(c.getColumnIndex("optiona"));
                        question.setOptiona(optiona);

                        String optionb = c.getString(c.getColumnIndex("optionb"));
                        question.setOptionb(optionb);

                        String optionc = c.getString(c.getColumnIndex("optionc"));
                        question.setOptionc(optionc);

                        String optiond = c.getString(c.getColumnIndex("optiond"));
                        question.setOptiond(optiond);

                        String image = c.getString(c.getColumnIndex("image"));
                        question.setImage(image);

                        int type = c.getInt(c.getColumnIndex("type"));
                        question.setType(type);

                        String answer = c.getString(c.getColumnIndex("answer"));
                        question.setAnswer(answer);

                        int chapterId = c.getInt(c.getColumnIndex("chapterid"));
                        question.setChapterid(chapterId);

                        String classId = c.getString(c.getColumnIndex("classid"));
                        question.setClassid(classId);

                        int carTypeValue = c.getInt(c.getColumnIndex("cartype"));
                        question.setCartype(carTypeValue);

                        int subjectValue = c.getInt(c.getColumnIndex("subject"));
                        question.setSubject(subjectValue);

                        String analysis = c.getString(c.getColumnIndex("analysis"));
                        question.setAnalysis(analysis);

                        questionsList.add(question);

                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionsList;
    }

    /**
     * Returns the practice question list for one mode. The ids in questionIdsOrderBy are joined
     * into text such as "5,9,13" and are used only by 'collection', 'mistake' and 'undo'; there
     * they filter rows, while the order comes only from the order clause chosen below. Every
     * filter is appended before that order clause, so any new condition must go before it too.
     */
    public List<ExamQuestions> queryQuestions(int cartype, int subject, String model, int chapterId, int classId, List<Integer> questionIdsOrderBy) {
        String idStr = "";
        if (questionIdsOrderBy != null && questionIdsOrderBy.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (Integer item : questionIdsOrderBy) {
                if (item == null) {
                    continue;
                }
                ids.append(item + ",");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            idStr = ids.toString();
        }

        StringBuilder sb = new StringBuilder();
        // Uses the same cartype rule as getQuestionsByIds: cartype 0 and 3 match exactly, and
        // others also admit cartype 0 rows.
        if (cartype == 0 || cartype == 3) {
            sb.append("SELECT * FROM exam_questions WHERE cartype =").append(cartype).append(" AND subject =").append(subject);
        } else {
            sb.append("SELECT * FROM exam_questions WHERE cartype in(0,").append(cartype).append(") AND subject =").append(subject);
        }

        if (!AppUtils.isShanghai(context)) { //非上海地区
            sb.append(" AND chapterid not in (107,108)");
        }

        // model must not be null. This switch sits outside the try below, so the
        // NullPointerException from a null String reaches the caller.
        switch (model) {
            case "sequential": { //顺序练习
                // OLDID serves only as a sort key here and is not mapped onto the returned
                // entities.
                sb.append(" order by CHAPTERID ASC,OLDID ASC");
                break;
            }
            case "random": { //随机练习
                // No extra filter is added. SQLite's random() gives a fresh shuffle on every call.
                sb.append(" order by random()");
                break;
            }
            case "collection": //我的收藏
            // Both modes share this branch. A chapterId of 0 or more adds a chapter filter. With
            // ids supplied, only those questions are returned; with a null or empty list no id
            // filter is added, so the whole set for the cartype, subject and optional chapter
            // comes back. Example: chapterId -1 and ids [5, 9] append AND QUESTIONID in (5,9)
            // followed by the chapter and OLDID order.
            case "mistake": { //错题集
                if (chapterId >= 0) {
                    sb.append(" AND CHAPTERID = " + chapterId);
                }

                if (!TextUtils.isEmpty(idStr)) {
                    sb.append(" AND QUESTIONID in (").append(idStr).append(") ");
                    sb.append(" order by CHAPTERID ASC,OLDID ASC");
                } else {
                    sb.append(" order by CHAPTERID ASC,OLDID ASC");
                }
                break;
            }
            case "chapter": { //章节练习
                // chapterId is used as given, with no check for negatives. Outside the region,
                // asking for chapter 107 or 108 returns nothing, because the exclusion above still
                // applies.
                sb.append(" AND CHAPTERID = " + chapterId);
                sb.append(" order by OLDID ASC");
                break;
            }
            case "undo": { //未做的题
                // The reverse of the collection case: the listed ids are removed from the set.
                // With no ids, every question matching the base conditions is returned.
                if (!TextUtils.isEmpty(idStr)) {
                    sb.append(" AND QUESTIONID not in (").append(idStr).append(") ");
                    sb.append(" order by CHAPTERID ASC,OLDID ASC");
                } else {
                    sb.append(" order by CHAPTERID ASC,OLDID ASC");
                }
                break;
            }
            case "special": { //特殊题
                // With a negative classId nothing is appended, not even an order clause, so rows
                // come back in whatever order SQLite produces.
                if (classId >= 0) {
                    switch (classId) {
                        default: {
                            // A substring match on the classid text. classId 12 matches stored
                            // values such as "12", "3,12" and "112", because LIKE '%12%' ignores
                            // where the digits fall.
                            sb.append(" AND CLASSID LIKE '%" + classId + "%'");
                            break;
                        }
                        // Codes 1015 to 1020 are not matched against classid at all; they become
                        // type or image conditions. countFilteredQuestions maps the same six codes
                        // the same way, so the two switches must stay in step.
                        case 1015: {
                            sb.append(" AND TYPE = 0");
                            break;
                        }

                        case 1016: {
                            sb.append(" AND TYPE = 1");
                            break;
                        }

                        case 1017: {
                            sb.append(" AND TYPE = 2");
                            break;
                        }

                        case 1018: { //不带图
                            // IMAGE IS NULL treats only SQL NULL as having no picture; an empty
                            // string in the image column counts as having one.
                            sb.append(" AND IMAGE IS NULL");
                            break;
                        }

                        case 1019: { //带图
                            sb.append(" AND IMAGE IS NOT NULL");
                            break;
                        }

                        case 1020: { //动画
                            // A suffix match on the file name. SQLite's LIKE ignores ASCII case by
                            // default, so '.MP4' also matches, and these rows also satisfy the
                            // 1019 condition.
                            sb.append(" AND IMAGE Like '%.mp4'");
                            break;
                        }
                    }

                    sb.append(" order by CHAPTERID ASC,OLDID ASC");
                }
                break;
            }
            default:
                break;
        }

        List<ExamQuestions> questionsList = new ArrayList<>();

        // Uses the same by-name cursor mapping as getExamQuestions. An exception from the query or
        // from reading a row is printed, and the rows mapped before it are returned.
        try {
            Cursor c = DaoSessionProvider.getQuestionSession(context).getDatabase().rawQuery(sb.toString(), null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ExamQuestions question = new ExamQuestions();

                        int questionid = c.getInt(c.getColumnIndex("questionid"));
                        question.setQuestionid(questionid);

                        String questionValue = c.getString(c.getColumnIndex("question"));
                        question.setQuestion(questionValue);

                        String optiona = c.getString(c.getColumnIndex("optiona"));
                        question.setOptiona(optiona);

                        String optionb = c.getString(c.getColumnIndex("optionb"));
                        question.setOptionb(optionb);

                        String optionc = c.getString(c.getColumnIndex("optionc"));
                        question.setOptionc(optionc);

                        String optiond = c.getString(c.getColumnIndex("optiond"));
                        question.setOptiond(optiond);

                        String image = c.getString(c.getColumnIndex("image"));
                        question.setImage(image);

                        int type = c.getInt(c.getColumnIndex("type"));
                        question.setType(type);

                        String answer = c.getString(c.getColumnIndex("answer"));
                        question.setAnswer(answer);

                        int chapterIdValue = c.getInt(c.getColumnIndex("chapterid"));
                        question.setChapterid(chapterIdValue);

                        String classIdValue = c.getString(c.getColumnIndex("classid"));
                        question.setClassid(classIdValue);

                        int carTypeValue = c.getInt(c.getColumnIndex("cartype"));
                        question.setCartype(carTypeValue);

                        int subjectValue = c.getInt(c.getColumnIndex("subject"));
                        question.setSubject(subjectValue);

                        String analysis = c.getString(c.getColumnIndex("analysis"));
                        question.setAnalysis(analysis);

                        questionsList.add(question);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return questionsList;
    }

    /**
     * Counts with no special code and an empty region. The empty region makes
     * countFilteredQuestions fall back to AppUtils.isShanghai for the chapter 107/108 rule.
     */
    public long countQuestions(int cartype, int subject, String model, int chapterId) {
        return countFilteredQuestions(cartype, subject, model, chapterId, -1 ,"");
    }


    /**
     * Counts questions with the query builder. It returns -1 instead of a count if anything
     * throws, including a null modelType, because the switch sits inside the try; callers can
     * therefore tell a failure from a real 0.
     */
    public long countFilteredQuestions(int cartype, int subject, String modelType, int chapterId, int specialType, String region) {
        long count = -1;
        try {
            QueryBuilder<ExamQuestions> examQuestionsQueryBuilder = DaoSessionProvider.getQuestionSession(context).getExamQuestionsDao().queryBuilder();
            // An empty region defers to AppUtils.isShanghai. A non-empty region is only checked
            // for the literal text below, so the result follows the region passed in rather than
            // the one isShanghai reports.
            if (TextUtils.isEmpty(region)) {
                if (!AppUtils.isShanghai(context)) { //非上海地区
                    examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Chapterid.notIn(107, 108));
                }
            } else {
                if (!region.contains("上海")) {
                    examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Chapterid.notIn(107, 108));
                }
            }

            // Builder where calls are ANDed together, so splitting the cartype and subject
            // conditions over two calls means the same as one call with both.
            if (cartype == 0 || cartype == 3) {
                examQuestionsQueryBuilder.where(
                        ExamQuestionsDao.Properties.Cartype.eq(cartype),
                        ExamQuestionsDao.Properties.Subject.eq(subject)
                );
            } else {
                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Subject.eq(subject));
                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Cartype.in(0, cartype));
            }

            switch (modelType) {
                // default is placed before 'sequential' and falls into it, so any unlisted mode,
                // including 'collection', 'mistake' and 'undo', counts the whole base set.
                default:
                case "sequential": { //顺序练习
                    break;
                }
                case "random": { //随机练习
                    break;
                }
                case "chapter": { //章节练习
                    // A negative chapterId adds no chapter filter, so the count covers every
                    // chapter left after the region rule.
                    if (chapterId >= 0) {
                        examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Chapterid.eq(chapterId));
                    }
                    break;
                }
                case "special": { //特殊题
                    // countQuestions and countQuestionsByRegion both pass -1 here, so through them
                    // 'special' counts the whole base set. Only direct callers that supply a code
                    // get the classid, type or image filters.
                    if (specialType >= 0) {
                        switch (specialType) {
                            default: {
                                // LIKE '%code%' is a substring test: with code 12, classid values
                                // "12" and "312" both match.
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Classid.like("%" + specialType + "%"));
                                break;
                            }
                            case 1015: {
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Type.eq(0));
                                break;
                            }

                            case 1016: {
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Type.eq(1));
                                break;
                            }

                            case 1017: {
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Type.eq(2));
                                break;
                            }

                            case 1018: { //不带图
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Image.isNull());
                                break;
                            }

                            case 1019: { //带图
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Image.isNotNull());
                                break;
                            }

                            case 1020: { //动画
                                examQuestionsQueryBuilder.where(ExamQuestionsDao.Properties.Image.like("%.mp4"));
                                break;
                            }
                        }
                    }
                    break;
                }
            }

            // count() runs a SELECT COUNT(*) with every condition gathered above, without loading
            // any rows.
            count = examQuestionsQueryBuilder.count();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Works like countQuestions, but with a caller-supplied region string that replaces the
     * AppUtils.isShanghai check when it is non-empty.
     */
    public long countQuestionsByRegion(int cartype, int subject, String model, int chapterId, String region) {
        return countFilteredQuestions(cartype, subject, model, chapterId, -1, region);
    }
    /**
     * Returns the per-question records of one saved exam, selected by cartype, subject and the
     * result id they were stored with. No order is set, so rows come back in whatever order SQLite
     * returns.
     */
    public List<ExamRecord> getExamRecords(int cartype, int subject, Long resultId) {
        QueryBuilder<ExamRecord> examRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExamRecordDao().queryBuilder();
        examRecordQueryBuilder.where(
                ExamRecordDao.Properties.Cartype.eq(cartype),
                ExamRecordDao.Properties.Subject.eq(subject)
        );
        examRecordQueryBuilder.where(ExamRecordDao.Properties.Resultid.eq(resultId));
        return examRecordQueryBuilder.list();
    }

    /**
     * Uses the same selection as getExamRecords plus an equality on Anserstate, which picks out
     * the records of one exam that have a given answer state.
     */
    public List<ExamRecord> getExamRecordsByState(int cartype, int subject, Long resultId, Integer answerState) {
        QueryBuilder<ExamRecord> examRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExamRecordDao().queryBuilder();
        examRecordQueryBuilder.where(
                ExamRecordDao.Properties.Cartype.eq(cartype),
                ExamRecordDao.Properties.Subject.eq(subject)
        );
        examRecordQueryBuilder.where(ExamRecordDao.Properties.Resultid.eq(resultId));
        examRecordQueryBuilder.where(ExamRecordDao.Properties.Anserstate.eq(answerState));
        return examRecordQueryBuilder.list();
    }

    /**
     * Returns the latest 20 results for the pair, newest first. The limit and the order are
     * emitted into one SQL statement, so the limit applies after sorting by time, whatever order
     * the builder calls come in.
     */
    public List<ExamResult> getRecentExamResults(int cartype, int subject) {
        QueryBuilder<ExamResult> examResultQueryBuilder = DaoSessionProvider.getRecordSession(context).getExamResultDao().queryBuilder();
        examResultQueryBuilder.where(
                ExamResultDao.Properties.Cartype.eq(cartype),
                ExamResultDao.Properties.Subject.eq(subject)
        );
        examResultQueryBuilder.limit(20);
        examResultQueryBuilder.orderDesc(ExamResultDao.Properties.Time);
        return examResultQueryBuilder.list();
    }

    /**
     * Loads exercise records for cartype and subject, with chapters 107 and 108 removed when
     * AppUtils.isShanghai returns false. Unknown modes fall through default into 'sequential', and
     * both that and 'random' sort by chapter, then question id. 'chapter' keeps one chapter sorted
     * by question id, and 'special' adds neither a filter nor an order. model must not be null.
     */
    public List<ExerciseRecord> queryExerciseRecords(int cartype, int subject, String model, int chapterId) {
        QueryBuilder<ExerciseRecord> exerciseRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().queryBuilder();
        exerciseRecordQueryBuilder.where(
                ExerciseRecordDao.Properties.Cartype.eq(cartype),
                ExerciseRecordDao.Properties.Subject.eq(subject)
        );

        if (!AppUtils.isShanghai(context)) { //非上海地区
            // As in countMistakes, a NULL chapterid fails NOT IN, so such records are also dropped
            // outside the region.
            exerciseRecordQueryBuilder.where(ExerciseRecordDao.Properties.Chapterid.notIn(107, 108));
        }

        switch (model) {
            default:
            case "sequential": { //顺序练习
                exerciseRecordQueryBuilder.orderAsc(ExerciseRecordDao.Properties.Chapterid, ExerciseRecordDao.Properties.Questionid);
                break;
            }
            case "random": { //随机练习
                exerciseRecordQueryBuilder.orderAsc(ExerciseRecordDao.Properties.Chapterid, ExerciseRecordDao.Properties.Questionid);
                break;
            }
            case "chapter": { //章节练习
                exerciseRecordQueryBuilder.where(ExerciseRecordDao.Properties.Chapterid.eq(chapterId));
                exerciseRecordQueryBuilder.orderAsc(ExerciseRecordDao.Properties.Questionid);
                break;
            }
            case "special": { //特殊题
                break;
            }
        }
        return exerciseRecordQueryBuilder.list();
    }

    /**
     * Returns the question id of every exercise record for the pair, in ascending order. There is
     * no DISTINCT, so an id appears once for each record of that question. The value is read as a
     * long and narrowed to int.
     */
    public List<Integer> getExerciseQuestionIds(int cartype, int subject) {
        List<Integer> exerciseQuestionIds = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ")
                .append(ExerciseRecordDao.Properties.Questionid.columnName)
                .append(" FROM exercise_record WHERE cartype = " + cartype + " AND subject = " + subject)
                .append(" order by "+ExerciseRecordDao.Properties.Questionid.columnName+" ASC");

        Cursor cursor = DaoSessionProvider.getRecordSession(context).getDatabase().rawQuery(sb.toString(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int questionId = (int) cursor.getLong(cursor.getColumnIndex(ExerciseRecordDao.Properties.Questionid.columnName));
                    exerciseQuestionIds.add(questionId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return exerciseQuestionIds;
    }

    /**
     * Counts exercise records, not distinct questions. Both branches build the same base; only the
     * non-region branch adds the chapter 107/108 exclusion, which also drops rows with a NULL
     * chapterid.
     */
    public long countExerciseRecords(int cartype, int subject) {
        QueryBuilder<ExerciseRecord> exerciseRecordQueryBuilder = null;
        if (!AppUtils.isShanghai(context)) { //非上海地区
            exerciseRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().queryBuilder();
            exerciseRecordQueryBuilder.where(
                    ExerciseRecordDao.Properties.Cartype.eq(cartype),
                    ExerciseRecordDao.Properties.Subject.eq(subject),
                    ExerciseRecordDao.Properties.Chapterid.notIn(107, 108)
            );
        } else {
            exerciseRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().queryBuilder();
            exerciseRecordQueryBuilder.where(
                    ExerciseRecordDao.Properties.Cartype.eq(cartype),
                    ExerciseRecordDao.Properties.Subject.eq(subject)
            );
        }
        return exerciseRecordQueryBuilder.count();
    }

    /**
     * Collects, as strings, the question ids of the seven most recent exam results for the pair,
     * for buildRandomExam to exclude. Each result stores its paper as one semicolon-separated text
     * in quesitionids. The results are read newest first, split, and concatenated without removing
     * duplicates.
     */
    private List<String> getRecentQuestionIds(int cartype, int subject) {
        List<String> recentQuestionIds = new ArrayList<>();
        List<String> recentPaperQuestionIds = new ArrayList<>();

        StringBuilder recentResultsSql = new StringBuilder();
        recentResultsSql.append("select quesitionids from exam_result where");
        recentResultsSql.append(" cartype = " + cartype);
        recentResultsSql.append(" and subject = " + subject);
        recentResultsSql.append(" order by time desc");
        recentResultsSql.append(" limit ");
        // Both branches append 7, so every cartype looks back over the same number of papers.
        if (cartype == 3) {
            recentResultsSql.append("7");
        } else {
            recentResultsSql.append("7");
        }

        Cursor cursor = DaoSessionProvider.getRecordSession(context).getDatabase().rawQuery(recentResultsSql.toString(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The index is resolved through the DAO's column name, while the SQL above
                    // names the column literally, so both must refer to the same column for the
                    // read to find it.
                    String paperQuestionIds = cursor.getString(cursor.getColumnIndex(ExamResultDao.Properties.Quesitionids.columnName));
                    recentPaperQuestionIds.add(paperQuestionIds);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        for (String item : recentPaperQuestionIds) {
            // Example: "5;9;13" becomes ["5", "9", "13"]. String.split drops trailing empty
            // strings, so "5;9;" gives two ids, while a leading ";" leaves an empty first entry
            // that buildRandomExam skips.
            String[] ids = item.split(";");
            if (ids != null && ids.length > 0) {
                recentQuestionIds.addAll(Arrays.asList(ids));
            }
        }

        return recentQuestionIds;
    }

    /**
     * Loads every exercise record with no filter, for updateChapterIds to rewrite in place.
     */
    private List<ExerciseRecord> loadAllExerciseRecords() {
        QueryBuilder<ExerciseRecord> exerciseRecordQueryBuilder = DaoSessionProvider.getRecordSession(context).getExerciseRecordDao().queryBuilder();
        return exerciseRecordQueryBuilder.list();
    }

    /**
     * Loads every mistake entry with no filter, for the second half of updateChapterIds.
     */
    private List<MistakeCollection> loadAllMistakeCollections() {
        QueryBuilder<MistakeCollection> mistakeCollectionQueryBuilder = DaoSessionProvider.getRecordSession(context).getMistakeCollectionDao().queryBuilder();
        return mistakeCollectionQueryBuilder.list();
    }

    /**
     * Looks up the chapter of each given question id with one query on the question database and
     * returns a map from questionid to chapterid. Nulls in the list are skipped when building the
     * IN list, and ids with no row in exam_questions are simply absent from the map. If several
     * rows share a question id, the last row read wins, because put overwrites. A null or empty
     * list returns null rather than an empty map.
     */
    private Map<Integer, Integer> mapQuestionsToChapters(List<Integer> questionIds) {
        if (questionIds != null && questionIds.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (Integer item : questionIds) {
                if (item == null) {
                    continue;
                }
                // Example: [12, null, 40] builds "12,40,", and once the trailing comma is cut the
                // condition becomes questionid in (12,40).
                ids.append(item + ",");
            }
            // If every entry was null the builder is empty, and this guard avoids
            // deleteCharAt(-1).
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }

            StringBuilder appendSQL = new StringBuilder();
            appendSQL.append("questionid in (").append(ids.toString()).append(") ");

            String sql = "select questionid,chapterid from exam_questions where " + appendSQL.toString();

            Map<Integer, Integer> questionChapterMap = new HashMap<>();

            Cursor cursor = DaoSessionProvider.getQuestionSession(context).getDatabase().rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int questionId = cursor.getInt(cursor.getColumnIndex("questionid"));
                        int chapterId = cursor.getInt(cursor.getColumnIndex("chapterid"));
                        questionChapterMap.put(questionId, chapterId);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            return questionChapterMap;
        } else {
            return null;
        }
    }
}
