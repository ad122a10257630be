/*
 * Generates greenDAO entity and DAO sources for two separate schemas into the directory named by
 * the first argument. The entity helper creates each entity with the cartype and subject columns
 * that every table shares, and main then adds each table's own columns. The records schema gets
 * four entities that each have an id. The question schema gets one entity without an id. Each
 * schema is written by its own generateAll call, so the two DAO packages stay apart while their
 * entity classes share one package.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * Build step (pom.xml, generate-sources): greenDAO's generator writes the entities of
 * database.entity and the DAOs of the records database (database.gen) and of the question bank
 * (database.question). Tables and columns are lower case, as ExamRepository's raw SQL reads them.
 */
public class GenDao {
    /**
     * Both schemas put their entity classes in this one package, so the records DAOs and the
     * question DAOs work with classes that sit side by side.
     */
    private static final String ENTITY = "com.symezo.subjectonefour.database.entity";

    /**
     * Every entity gets the non-null cartype and subject int columns, so every table can be
     * filtered by car type and subject. When withId is true, greenDAO's id primary key property is
     * added first.
     */
    private static Entity entity(Schema schema, String name, String table, boolean withId) {
        Entity entity = schema.addEntity(name);
        entity.setJavaPackage(ENTITY);
        entity.setDbName(table);
        if (withId) {
            entity.addIdProperty();
        }
        entity.addIntProperty("cartype").columnName("cartype").notNull();
        entity.addIntProperty("subject").columnName("subject").notNull();
        return entity;
    }

    public static void main(String[] args) throws Exception {
        // Creates the output folder before either generator call writes into it. main needs
        // args[0]; if it is missing, the array access throws before anything is generated.
        new java.io.File(args[0]).mkdirs();
        Schema records = new Schema(1, "com.symezo.subjectonefour.database.gen");
        Entity exercise = entity(records, "ExerciseRecord", "exercise_record", true);
        exercise.addIntProperty("questionid").columnName("questionid").notNull();
        // Columns without notNull, such as chapterid and classid here, may hold null in the table.
        exercise.addIntProperty("chapterid").columnName("chapterid");
        exercise.addStringProperty("classid").columnName("classid");
        exercise.addIntProperty("answerState").columnName("answerstate").notNull();
        Entity mistake = entity(records, "MistakeCollection", "mistake_collection", true);
        mistake.addIntProperty("questionid").columnName("questionid").notNull();
        mistake.addIntProperty("chapterid").columnName("chapterid");
        mistake.addIntProperty("mc").columnName("mc").notNull();
        Entity result = entity(records, "ExamResult", "exam_result", true);
        result.addIntProperty("score").columnName("score").notNull();
        result.addLongProperty("time").columnName("time").notNull();
        result.addStringProperty("quesitionids").columnName("quesitionids");
        Entity record = entity(records, "ExamRecord", "exam_record", true);
        record.addLongProperty("resultid").columnName("resultid");
        record.addIntProperty("questionid").columnName("questionid").notNull();
        record.addIntProperty("anserstate").columnName("anserstate").notNull();
        // The records schema is written first. The question schema goes to the same directory but
        // under its own package.
        new DaoGenerator().generateAll(records, args[0]);

        Schema questions = new Schema(1, "com.symezo.subjectonefour.database.question");
        // false leaves the question table without an id property; questionid is a plain non-null
        // column.
        Entity question = entity(questions, "ExamQuestions", "exam_questions", false);
        question.addIntProperty("questionid").columnName("questionid").notNull();
        // The six text columns use the same name for property and column, so one loop adds them
        // all as nullable strings.
        for (String text : new String[]{"question", "optiona", "optionb", "optionc", "optiond", "image"}) {
            question.addStringProperty(text).columnName(text);
        }
        question.addIntProperty("type").columnName("type").notNull();
        question.addStringProperty("answer").columnName("answer");
        question.addIntProperty("chapterid").columnName("chapterid").notNull();
        question.addStringProperty("classid").columnName("classid");
        question.addStringProperty("analysis").columnName("analysis");
        question.addIntProperty("oldid").columnName("oldid");
        new DaoGenerator().generateAll(questions, args[0]);
    }
}
