/*
 * Runs a quiz for a content item passed as JSON. It loads the quiz, then swaps a home page, one
 * question page per question, and finally a result page through a single fragment container.
 * Fragments drive the flow through the QuizNavigationListener callbacks: starting, answering a
 * question, and reaching the last question. Progress lives in the fields (question index, restored
 * score, answer correctness, last-question flag) and is written to saved state. On recreation the
 * quiz is loaded again, and resumeQuiz re-adds the saved score and shows the saved page without
 * animation.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.android.volley.VolleyError;
import com.miteria.hsw.R;
import com.miteria.hsw.fragment.quiz.QuizHomeFragment;
import com.miteria.hsw.fragment.quiz.QuizQuestionFragment;
import com.miteria.hsw.fragment.quiz.QuizResultFragment;
import com.miteria.hsw.listener.QuizNavigationListener;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.quiz.Quiz;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.QuizzesService;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.view.HSWLoadingView;

import java.io.IOException;

import javax.inject.Inject;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class QuizPageActivity extends HSWBaseActivity implements QuizNavigationListener {

  /**
   * Required extra. onCreate parses it on every creation, whether or not state was restored.
   */
  @InjectExtra(Constants.Extra.CONTENT_ITEM_JSON) private String contentItemJson;
  @InjectView(R.id.loading_view) private HSWLoadingView loadingView;
  @Inject QuizzesService quizzesService;
  @InjectView(R.id.tool_bar) Toolbar toolbar;

  private ContentItem contentItem;
  private Quiz quiz;
  /**
   * -1 means the quiz has not started. From onQuizStart on, it is an index into the page-0
   * question list.
   */
  private int questionNumber;
  /**
   * Holds only the score read from saved state. It is added once to the freshly loaded quiz in
   * resumeQuiz.
   */
  private int questionScore;
  private boolean currentAnswerIsCorrect;
  private boolean lastQuestionReached;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.quiz_activity);

    ObjectMapper objectMapper = new ObjectMapper();
    try {
      // Progress fields are restored only when saved state contains this key, which
      // onSaveInstanceState writes only once questionNumber is 0 or more.
      if(savedInstanceState != null && savedInstanceState.getString(Constants.Extra.CONTENT_ITEM_JSON) != null) {
        contentItem= objectMapper.readValue(savedInstanceState.getString(Constants.Extra.CONTENT_ITEM_JSON), ContentItem.class);
        questionNumber = savedInstanceState.getInt(Constants.Extra.QUESTION_NUMBER);
        questionScore = savedInstanceState.getInt(Constants.Extra.QUIZ_SCORE);
        currentAnswerIsCorrect = savedInstanceState.getBoolean(Constants.Extra.CURRENT_ANSWER_IS_CORRECT);
        lastQuestionReached = savedInstanceState.getBoolean(Constants.Extra.LAST_QUESTION_REACHED);
      } else {
        questionNumber = -1; //no saved instance so we are just starting
      }
      // In both branches contentItem ends up taken from the intent extra.
      contentItem = objectMapper.readValue(contentItemJson, ContentItem.class);
      } catch (IOException e) {
          e.printStackTrace();
          // Every later step reads contentItem, so without it the activity finishes here.
          finish();
          return;
    }

    initToolBar();
    initActionBar();
    loadData();

    CrashlyticsLogger.logActivityCreated(getClass().getName());
  }

  protected void initToolBar() {
    setSupportActionBar(toolbar);
    initActionBar();
  }

  private void initActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(contentItem.getCategory());
    }
  }

  private void loadData() {
    // Both callbacks stop the loading view. On failure the container stays empty.
    loadingView.startLoading();

    quizzesService.getQuizDetails(contentItem, new HSWCallback<Quiz>() {
      @Override
      public void onSuccess(Quiz result, HSWNetworkResponse networkResponse) {
        quiz = result;
        CrashlyticsLogger.logDataLoaded(quiz.getSummary().getTitle());
        loadingView.stopLoading();
        // Not started shows the home page; otherwise the restored position is shown again.
        if(questionNumber == -1) {
          displayQuizHome();
        } else {
          resumeQuiz();
        }
      }

      @Override
      public void onFailure(String errorMessage, VolleyError error) {
        loadingView.stopLoading();
      }
    });
  }


  private void resumeQuiz() {
    // The new quiz starts from zero, so the saved total is added back. For example, a saved score
    // of 3 gives getTotalPoints() of 3 before the page is shown.
    quiz.addPoints(questionScore);
    if(lastQuestionReached) {
      onLastQuestionReached(currentAnswerIsCorrect, false);
    } else {
      // A restored question is shown with its correct answer revealed and no animation.
      nextQuestion(questionNumber, true, false);
    }

  }

  private void displayQuizHome(){
    ObjectMapper mapper = new ObjectMapper();
    try {
      // Summary and details are serialized into the fragment's arguments. If serialization fails,
      // the error is only printed and no home page appears.
      String quizSummaryValue = mapper.writeValueAsString(quiz.getSummary());
      String quizDetailsValue = mapper.writeValueAsString(quiz.getQuizDetails());
      Bundle quizHomePageBundle = new Bundle();
      quizHomePageBundle.putString(Constants.Extra.CONTENT_ITEM_JSON, quizSummaryValue);
      quizHomePageBundle.putString(Constants.Extra.QUIZ_DETAILS_JSON, quizDetailsValue);
      QuizHomeFragment quizHomeFragment = QuizHomeFragment.newInstance();
      quizHomeFragment.setArguments(quizHomePageBundle);
      // Replaces the home page that a recreated activity gets back from its saved state.
      getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragment_container, quizHomeFragment).commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Progress keys exist only after onQuizStart. The correctness flag is saved in every case. While
   * a restored quiz is still loading, the progress it was restored with is saved again.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    try {
      // With the quiz loaded, saveCurrentInstance writes the current question's JSON under the
      // content-item key. While still loading, the original intent JSON and the restored fields
      // are written instead.
      if(questionNumber >= 0 && quiz != null) {
        saveCurrentInstance(outState);
      } else if(questionNumber >= 0) {
        outState.putString(Constants.Extra.CONTENT_ITEM_JSON, contentItemJson);
        outState.putInt(Constants.Extra.QUESTION_NUMBER, questionNumber);
        outState.putInt(Constants.Extra.QUIZ_SCORE, questionScore);
        outState.putBoolean(Constants.Extra.LAST_QUESTION_REACHED, lastQuestionReached);
      }
      outState.putBoolean(Constants.Extra.CURRENT_ANSWER_IS_CORRECT, currentAnswerIsCorrect);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Called after the custom keys are put, on every path, including after an IOException.
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onLoadNextQuestion(int currentQuestionNumber, boolean currentAnswerIsCorrect) {
    // The point is added before moving on. For example, answering question 2 correctly raises the
    // total by 1 and then shows question 3.
    if(currentAnswerIsCorrect) {
      quiz.addPoints(1);
    }
    this.currentAnswerIsCorrect = currentAnswerIsCorrect;
    // Advances with animation and without revealing the answer. The callback's argument, not the
    // field, supplies the index.
    nextQuestion(currentQuestionNumber + 1, false, true);

  }

  @Override
  public void onQuizStart() {
    questionNumber = 0;
    nextQuestion(questionNumber, false, true);

  }

  /**
   * The live path (shouldAnimate true) adds a point for a correct last answer. Resume passes false
   * so the restored score is not raised again.
   */
  @Override
  public void onLastQuestionReached(boolean currentAnswerIsCorrect, boolean shouldAnimate) {

    ObjectMapper mapper = new ObjectMapper();
    lastQuestionReached = true;
    // For example, a live correct last answer turns a total of 4 into 5. A wrong answer or a
    // resume adds 0.
    quiz.addPoints(shouldAnimate && currentAnswerIsCorrect ? 1 : 0);
    try {
      String quizSummaryValue = mapper.writeValueAsString(quiz.getSummary());
      Bundle quizResultBundle = new Bundle();
      quizResultBundle.putString(Constants.Extra.CONTENT_ITEM_JSON, quizSummaryValue);
      // The question count is the size of the page-0 question list, the same list the question
      // pages index into.
      quizResultBundle.putInt(Constants.Extra.QUIZ_NR_OF_QUESTIONS,
          quiz.getQuizDetails().getQuestionsForPage(0).size());
      quizResultBundle.putInt(Constants.Extra.QUIZ_SCORE, quiz.getTotalPoints());
      QuizResultFragment quizResultFragment = QuizResultFragment.newInstance();
      quizResultFragment.setArguments(quizResultBundle);
      if(shouldAnimate) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left,
            android.R.anim.fade_out).replace(R.id.quiz_fragment_container, quizResultFragment).commit();
      } else {
        getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragment_container, quizResultFragment).commit();
      }
          } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void nextQuestion(int questionNumber, boolean shouldShowCorrectAnswer, boolean shouldAnimate) {
    // The field is set first because saveCurrentInstance reads this.questionNumber to pick the
    // question.
    this.questionNumber = questionNumber;
    try {

      Bundle quizQuestionBundle = new Bundle();
      // The fragment's arguments use the same keys and values as saved state, plus the show-answer
      // flag.
      saveCurrentInstance(quizQuestionBundle);
      QuizQuestionFragment quizQuestionFragment = QuizQuestionFragment.newInstance();
      quizQuestionBundle.putBoolean(Constants.Extra.SHOULD_SHOW_CORRECT_ANSWER,
          shouldShowCorrectAnswer);
      quizQuestionFragment.setArguments(quizQuestionBundle);
      if(shouldAnimate) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left,
            android.R.anim.fade_out).replace(R.id.quiz_fragment_container, quizQuestionFragment).commit(); } else {
        getSupportFragmentManager().beginTransaction().replace(R.id.quiz_fragment_container, quizQuestionFragment).commit();
      }

    } catch (IOException e) {
      // On a serialization failure the page is not replaced, but questionNumber has already moved
      // to the new index.
      Ln.e(e);
    }
  }

  public void saveCurrentInstance(Bundle quizQuestionBundle) throws IOException {
    ObjectMapper mapper = new ObjectMapper();
    // Requires a loaded quiz and 0 <= questionNumber < the page-0 list size; get() throws for an
    // index outside that range.
    String questionValue = mapper.writeValueAsString(quiz.getQuizDetails().getQuestionsForPage(0).get(questionNumber));
    quizQuestionBundle.putString(Constants.Extra.CONTENT_ITEM_JSON, questionValue);
    quizQuestionBundle.putInt(Constants.Extra.QUESTION_NUMBER, questionNumber);
    quizQuestionBundle.putBoolean(Constants.Extra.LAST_QUESTION_REACHED, lastQuestionReached);
    quizQuestionBundle.putInt(Constants.Extra.QUIZ_SCORE, quiz.getTotalPoints());
    quizQuestionBundle.putInt(Constants.Extra.QUIZ_NR_OF_QUESTIONS,
        quiz.getQuizDetails().getQuestionsForPage(0).size());
  }

  @Override public boolean onSupportNavigateUp() {
    // Up simply finishes, dropping any quiz progress.
    finish();
    return true;
  }
}
