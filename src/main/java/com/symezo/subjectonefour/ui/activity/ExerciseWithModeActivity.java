/*
 * initData reads the extras and loads the ids already practised. It builds the question list: a
 * random paper for the exam, otherwise queryQuestions filtered by mode. It sizes answers to match
 * and, for an exam, starts the countdown. showQuestion draws questions.get(index) and hands the
 * option colours to refreshAnswer. An option tap goes through onOptionClick either into
 * pendingChoice for multiple choice or straight to commitAnswer. index, answers, pendingChoice and
 * submitted are the shared state every redraw reads. submitExam scores the whole paper once, and
 * later answers are refused.
 */
package com.symezo.subjectonefour.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.config.AppConfig;
import com.symezo.subjectonefour.database.entity.ExamQuestions;
import com.symezo.subjectonefour.database.entity.ExamRecord;
import com.symezo.subjectonefour.database.entity.ExamResult;
import com.symezo.subjectonefour.database.entity.ExerciseRecord;
import com.symezo.subjectonefour.database.entity.MistakeCollection;
import com.symezo.subjectonefour.examdb.ExamRepository;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.common.CommonDialog;
import com.symezo.subjectonefour.ui.widget.common.CommonToast;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;
import com.symezo.subjectonefour.util.AppUtils;
import com.symezo.subjectonefour.util.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * One question at a time, for every practice mode of the "exercise_type" extra and for the mock
 * exam. Practice shows each answer at once and records it; the exam shows nothing until it is
 * submitted or its time runs out, then scores and saves the paper.
 */
public class ExerciseWithModeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option position i maps to LETTERS.charAt(i). Answers are kept as these letters and compared
     * with the question's answer string.
     */
    private static final String LETTERS = "ABCD";
    /**
     * Indexed by question.getType(), so type must be 0, 1 or 2. Type 2 is the one the code treats
     * as multiple choice, with a confirm step.
     */
    private static final String[] TYPE_NAMES = {"判断题", "单选题", "多选题"};

    private CommonTitleBar titleBar;
    private TextView progressText;
    private TextView typeText;
    private TextView countdownText;
    private TextView emptyText;
    private View questionLayout;
    private View bottomLayout;
    private TextView questionText;
    private ImageView questionImage;
    private VideoView questionVideo;
    private TextView[] optionTexts;
    private TextView confirmText;
    private TextView answerResultText;
    private TextView analysisText;
    private TextView collectText;

    private String exerciseType;
    private int chapterId;
    private List<ExamQuestions> questions = new ArrayList<>();
    /**
     * The letters answered per question, null while unanswered. The first answer is final.
     */
    private String[] answers;
    /**
     * Letters chosen for a multiple choice question before it is confirmed, kept in order.
     */
    private final Set<Character> pendingChoice = new TreeSet<>();
    /**
     * Questions that already have an exercise record for this car type and subject.
     */
    private Set<Integer> recordedIds;
    /**
     * Changed only by the previous and next buttons, which keep it within 0 to questions.size() -
     * 1.
     */
    private int index = 0;
    private CountDownTimer examTimer;
    /**
     * Set only by submitExam. After that no option is accepted, and in exam mode every question
     * shows its answer.
     */
    private boolean submitted = false;
    private CommonDialog resultDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_exercise_with_mode);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_exercise);
        progressText = findViewById(R.id.tv_progress);
        typeText = findViewById(R.id.tv_question_type);
        countdownText = findViewById(R.id.tv_countdown);
        emptyText = findViewById(R.id.tv_empty);
        questionLayout = findViewById(R.id.sv_question);
        bottomLayout = findViewById(R.id.ly_exercise_bottom);
        questionText = findViewById(R.id.tv_question);
        questionImage = findViewById(R.id.iv_question);
        questionVideo = findViewById(R.id.vv_question);
        optionTexts = new TextView[]{findViewById(R.id.tv_option_a), findViewById(R.id.tv_option_b),
                findViewById(R.id.tv_option_c), findViewById(R.id.tv_option_d)};
        confirmText = findViewById(R.id.tv_confirm);
        answerResultText = findViewById(R.id.tv_answer_result);
        analysisText = findViewById(R.id.tv_analysis);
        collectText = findViewById(R.id.tv_collect);
    }

    @Override
    protected void initData() {
        exerciseType = getIntent().getStringExtra("exercise_type");
        chapterId = getIntent().getIntExtra("chapter_id", -1);
        int classId = getIntent().getIntExtra("class_id", -1);
        titleBar.setTitle(getModeTitle());
        ExamRepository repository = ExamRepository.getInstance();
        List<Integer> recorded = repository.getExerciseQuestionIds(AppConfig.carType, AppConfig.subjectType);
        // The same list also serves as the "undo" id list below. The set copy lets commitAnswer
        // check and add in one call.
        recordedIds = new HashSet<>(recorded);
        if (isExam()) {
            questions = repository.buildRandomExam(AppConfig.carType, AppConfig.subjectType);
        } else {
            List<Integer> questionIds = null;
            if ("mistake".equals(exerciseType) || "collection".equals(exerciseType)) {
                questionIds = repository.getMistakeQuestionIds(AppConfig.carType, AppConfig.subjectType, chapterId, "collection".equals(exerciseType) ? 1 : 0);
            } else if ("undo".equals(exerciseType)) {
                questionIds = recorded;
            }
            // queryQuestions takes an empty id list as no filter, so no mistakes or collections
            // leave nothing to practise.
            if (questionIds == null || !questionIds.isEmpty() || "undo".equals(exerciseType)) {
                questions = repository.queryQuestions(AppConfig.carType, AppConfig.subjectType, exerciseType, chapterId, classId, questionIds);
            }
        }
        // Sized once the question list is final. Every answers[index] access relies on it matching
        // questions.
        answers = new String[questions.size()];
        // Returns before the timer and showQuestion, since showQuestion would fail on
        // questions.get(0) of an empty list.
        if (questions.isEmpty()) {
            questionLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            progressText.setText("0/0");
            return;
        }
        if (isExam()) {
            titleBar.setTvRight("交卷");
            collectText.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            // The duration is in seconds. Multiplying by 1000L does the math in long milliseconds,
            // and ticks come once a second.
            examTimer = new CountDownTimer(AppUtils.getExamDuration(AppConfig.carType, AppConfig.subjectType) * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up so the display never shows 00:00 while time remains. For example,
                    // 2699400 ms left gives (2699400 + 999) / 1000 = 2700 s, shown as 45:00.
                    long seconds = (millisUntilFinished + 999) / 1000;
                    countdownText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                }

                @Override
                public void onFinish() {
                    // Time running out submits the exam. The submitted guard in submitExam stops a
                    // second submission if the user already handed in.
                    submitExam();
                }
            }.start();
        }
        showQuestion();
    }

    @Override
    protected void initListener() {
        for (TextView optionText : optionTexts) {
            optionText.setOnClickListener(this);
        }
        confirmText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        findViewById(R.id.tv_previous).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right text 交卷 is set only in exam mode (see initData).
                submitExam();
            }
        });
    }

    private boolean isExam() {
        return "exam".equals(exerciseType);
    }

    private String getModeTitle() {
        switch (exerciseType) {
            case "random":
                return "随机练习";
            case "undo":
                return "未做题练习";
            case "chapter":
                return AppUtils.getExamTitle(chapterId);
            case "mistake":
                return "错题练习";
            case "collection":
                return "我的收藏";
            case "special":
                return "专项练习";
            case "exam":
                return "模拟考试";
            default:
                // Any mode not listed, such as plain sequential practice, gets the default title.
                return "顺序练习";
        }
    }

    private void showQuestion() {
        ExamQuestions question = questions.get(index);
        progressText.setText((index + 1) + "/" + questions.size());
        typeText.setText(TYPE_NAMES[question.getType()]);
        questionText.setText(question.getQuestion());
        questionImage.setVisibility(View.GONE);
        questionVideo.setVisibility(View.GONE);
        // Stops the previous question's video before the next one is shown, so it does not keep
        // playing hidden.
        questionVideo.stopPlayback();
        String image = question.getImage();
        if (!TextUtils.isEmpty(image)) {
            // The image field holds either a video name ending in .mp4 or an image name without
            // extension. The image is read from assets as onefour/<name>.webp.
            if (image.endsWith(".mp4")) {
                questionVideo.setVisibility(View.VISIBLE);
                questionVideo.setVideoURI(AppUtils.getVideoUri(context, image));
                questionVideo.start();
            } else {
                questionImage.setImageBitmap(FileUtils.loadAssetBitmap(context, "onefour/" + image + ".webp"));
                questionImage.setVisibility(View.VISIBLE);
            }
        }
        String[] options = {question.getOptiona(), question.getOptionb(), question.getOptionc(), question.getOptiond()};
        for (int i = 0; i < optionTexts.length; i++) {
            // Empty options are hidden, e.g. a true or false question that fills only A and B.
            // Their text is still set.
            optionTexts[i].setVisibility(TextUtils.isEmpty(options[i]) ? View.GONE : View.VISIBLE);
            optionTexts[i].setText(LETTERS.charAt(i) + ". " + options[i]);
        }
        // Unconfirmed multiple choice picks are dropped on every move, so leaving a question
        // before confirming loses them.
        pendingChoice.clear();
        if (!isExam()) {
            // The collect button is refreshed only in practice; exam mode hides it in initData.
            refreshCollect();
        }
        refreshAnswer();
    }

    /**
     * Colours the options: while the answer is hidden, the chosen ones are marked; once it shows,
     * right letters are green and chosen wrong ones red, with the result and the analysis.
     */
    private void refreshAnswer() {
        ExamQuestions question = questions.get(index);
        String answer = answers[index];
        // In an exam, answers appear only after submission. In practice they appear as soon as the
        // question is answered.
        boolean showAnswer = isExam() ? submitted : answer != null;
        String chosen = answer != null ? answer : pendingText();
        for (int i = 0; i < optionTexts.length; i++) {
            String letter = String.valueOf(LETTERS.charAt(i));
            int color = R.color.text_dark;
            // The right-letter check comes first, so a correctly chosen letter turns green. For
            // example, with answer AB and chosen AC: A and B are green, C is red and D stays dark.
            if (showAnswer && question.getAnswer().contains(letter)) {
                color = R.color.statistics_color_right;
            } else if (chosen.contains(letter)) {
                color = showAnswer ? R.color.statistics_color_wrong : R.color.colorPrimary;
            }
            optionTexts[i].setTextColor(ContextCompat.getColor(context, color));
        }
        // The confirm button shows only for an unanswered multiple choice question before
        // submission.
        confirmText.setVisibility(question.getType() == 2 && answer == null && !submitted ? View.VISIBLE : View.GONE);
        answerResultText.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
        analysisText.setVisibility(showAnswer ? View.VISIBLE : View.GONE);
        if (showAnswer) {
            // Exact string equality, so a multiple choice answer must match letter for letter in
            // the same order. An unanswered question after submission shows 未作答.
            String result = answer == null ? "未作答" : answer.equals(question.getAnswer()) ? "回答正确" : "回答错误";
            answerResultText.setText(result + "，正确答案：" + question.getAnswer());
            analysisText.setText("解析：" + question.getAnalysis());
        }
    }

    /**
     * pendingChoice is a TreeSet, so the letters come out in ascending order: tapping C and then A
     * gives "AC".
     */
    private String pendingText() {
        StringBuilder text = new StringBuilder();
        for (Character letter : pendingChoice) {
            text.append(letter);
        }
        return text.toString();
    }

    private void onOptionClick(int option) {
        // The first committed answer is final, and nothing is accepted after submission.
        if (answers[index] != null || submitted) {
            return;
        }
        char letter = LETTERS.charAt(option);
        if (questions.get(index).getType() == 2) {
            // remove returns false when the letter was not chosen, so a second tap on the same
            // option deselects it.
            if (!pendingChoice.remove(letter)) {
                pendingChoice.add(letter);
            }
            refreshAnswer();
        } else {
            commitAnswer(String.valueOf(letter));
        }
    }

    /**
     * In practice the first answer to a question saves its exercise record, and a wrong answer
     * adds it to the mistakes.
     */
    private void commitAnswer(String answer) {
        // Stored before refreshAnswer, which reads answers[index] to decide whether to reveal the
        // result.
        answers[index] = answer;
        if (!isExam()) {
            ExamQuestions question = questions.get(index);
            boolean right = answer.equals(question.getAnswer());
            // add returns false for ids already in the set, which was loaded at start. So only the
            // first answer ever to a question writes a record, with answerState 1 if right and -1
            // if wrong.
            if (recordedIds.add(question.getQuestionid())) {
                ExerciseRecord record = new ExerciseRecord();
                record.setCartype(AppConfig.carType);
                record.setSubject(AppConfig.subjectType);
                record.setQuestionid(question.getQuestionid());
                record.setChapterid(question.getChapterid());
                record.setClassid(question.getClassid());
                record.setAnswerState(right ? 1 : -1);
                ExamRepository.getInstance().saveExerciseRecord(record);
            }
            if (!right) {
                // mc 0 is the mistake list, matching getMc in ExerciseOfChapterActivity. Every
                // wrong practice answer passes through here, not only the first.
                ExamRepository.getInstance().addMistakeIfMissing(newMistake(question, 0));
            }
        }
        refreshAnswer();
    }

    private MistakeCollection newMistake(ExamQuestions question, int mc) {
        MistakeCollection mistake = new MistakeCollection();
        mistake.setCartype(AppConfig.carType);
        mistake.setSubject(AppConfig.subjectType);
        mistake.setQuestionid(question.getQuestionid());
        mistake.setChapterid(question.getChapterid());
        mistake.setMc(mc);
        return mistake;
    }

    private boolean isCollected(ExamQuestions question) {
        // Counts entries with mc 1 for this question in its chapter; any count above 0 means it is
        // collected.
        return ExamRepository.getInstance().countMistakes(AppConfig.carType, AppConfig.subjectType, question.getChapterid(), 1, question.getQuestionid()) > 0;
    }

    private void refreshCollect() {
        collectText.setText(isCollected(questions.get(index)) ? "已收藏" : "收藏");
    }

    private void toggleCollect() {
        ExamQuestions question = questions.get(index);
        if (isCollected(question)) {
            // Deletes by question id with mc 1, so only the collection entry goes and a mistake
            // entry for the same question stays.
            ExamRepository.getInstance().deleteMistakes(AppConfig.carType, AppConfig.subjectType, question.getQuestionid(), 1);
        } else {
            ExamRepository.getInstance().addMistakeIfMissing(newMistake(question, 1));
        }
        refreshCollect();
    }

    /**
     * Scores right answers x 100 / paper size, saves the result and one record per question
     * (1 right, -1 wrong, 0 unanswered), then shows the score and every answer.
     */
    private void submitExam() {
        // Guards against a second submission, such as the timer finishing after a manual hand-in,
        // and against an empty paper, which would divide by zero when scoring.
        if (submitted || questions.isEmpty()) {
            return;
        }
        submitted = true;
        examTimer.cancel();
        int rightCount = 0;
        StringBuilder questionIds = new StringBuilder();
        List<ExamRecord> records = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            ExamQuestions question = questions.get(i);
            // 0 for unanswered, 1 for an exact match and -1 otherwise.
            int state = answers[i] == null ? 0 : answers[i].equals(question.getAnswer()) ? 1 : -1;
            if (state == 1) {
                rightCount++;
            }
            // Ids are joined with semicolons in paper order, e.g. "12;57;3".
            questionIds.append(i > 0 ? ";" : "").append(question.getQuestionid());
            ExamRecord record = new ExamRecord();
            record.setCartype(AppConfig.carType);
            record.setSubject(AppConfig.subjectType);
            record.setQuestionid(question.getQuestionid());
            record.setAnserstate(state);
            records.add(record);
        }
        // Integer division drops fractions. 93 right out of 100 gives 93, 46 out of 50 gives 92,
        // and 2 out of 3 gives 66.
        int score = rightCount * 100 / questions.size();
        ExamResult result = new ExamResult();
        result.setCartype(AppConfig.carType);
        result.setSubject(AppConfig.subjectType);
        result.setScore(score);
        result.setTime(System.currentTimeMillis());
        result.setQuesitionids(questionIds.toString());
        // The result is saved first to get its id, which each record then carries in resultid
        // before the records are saved.
        long resultId = ExamRepository.getInstance().saveExamResult(result);
        for (ExamRecord record : records) {
            record.setResultid(resultId);
        }
        ExamRepository.getInstance().saveExamRecords(records);

        // Same 90-point pass mark as the history page.
        String verdict = score >= 90 ? "考试合格" : "考试不合格";
        countdownText.setText(score + "分 " + verdict);
        // Held in a field so its button listener can dismiss it. Closing the dialog leaves the
        // page on the revealed answers.
        resultDialog = new CommonDialog(context, "考试结束", "本次得分：" + score + "分，" + verdict, new String[]{"查看答案"},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                    }
                }});
        resultDialog.show();
        // With submitted now true, this reveals the current question's answer. The others show
        // theirs as the user moves to them.
        refreshAnswer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_option_a:
                onOptionClick(0);
                break;
            case R.id.tv_option_b:
                onOptionClick(1);
                break;
            case R.id.tv_option_c:
                onOptionClick(2);
                break;
            case R.id.tv_option_d:
                onOptionClick(3);
                break;
            case R.id.tv_confirm:
                // Confirming with nothing picked only shows a toast and commits nothing.
                if (pendingChoice.isEmpty()) {
                    CommonToast.getInstance().showToast(context, "请选择答案");
                } else {
                    commitAnswer(pendingText());
                }
                break;
            case R.id.tv_collect:
                toggleCollect();
                break;
            case R.id.iv_question:
                // The viewer gets the raw name from the image field.
                AppUtils.openPictureViewer(this, questions.get(index).getImage());
                break;
            case R.id.tv_previous:
                if (index > 0) {
                    index--;
                    showQuestion();
                } else {
                    CommonToast.getInstance().showToast(context, "已经是第一题了");
                }
                break;
            case R.id.tv_next:
                if (index < questions.size() - 1) {
                    index++;
                    showQuestion();
                } else {
                    CommonToast.getInstance().showToast(context, "已经是最后一题了");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // examTimer is null in practice or when no questions loaded. Cancelling it stops onFinish
        // from submitting after the page is gone.
        if (examTimer != null) {
            examTimer.cancel();
        }
        super.onDestroy();
    }
}
