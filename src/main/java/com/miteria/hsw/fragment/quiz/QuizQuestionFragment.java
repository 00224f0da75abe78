/*
 * Shows one quiz question with its answers, reveals the correct answer when the user taps one, and
 * reports the outcome to the host activity. The arguments supply the question JSON, its zero-based
 * index, the total count, the score so far, and whether a previously chosen answer should be shown
 * again. A tap scores the choice, plays a sound and expands the correct answer's description. It
 * then makes the next button follow that row as the list scrolls. The chosen answer is saved to
 * shared preferences in onSaveInstanceState and replayed through mListViewDidLoadHandler, which is
 * handed to the adapter.
 */
package com.miteria.hsw.fragment.quiz;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.QuizQuestionAnswerAdapter;
import com.miteria.hsw.listener.QuizNavigationListener;
import com.miteria.hsw.model.quiz.QuizQuestion;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.ExpandCollapseAnimation;
import com.miteria.hsw.util.SharedPreferenceUtil;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class QuizQuestionFragment extends RoboFragment {
    @InjectView(R.id.answer_list) private ListView answerList;
    @InjectView(R.id.quiz_next_button) private RelativeLayout nextQuestionButton;
    @InjectView(R.id.quiz_next_text) private TextView nextQuestionTv;
    @InjectView(R.id.quiz_score_view) private TextView quizScoreTv;
    @Inject SharedPreferenceUtil sharedPreferenceUtil;
    private QuizQuestion quizQuestion;
    private TextView questionTitle;
    private TextView questionNumberTv;
    private QuizNavigationListener quizNavigationListener;
    private QuizQuestionAnswerAdapter quizQuestionAnswerAdapter;
    private int questionNumber;
    private int totalQuestions;
    private int quizScore;
    /**
     * Stays -1 until an answer is picked, then holds that answer's points. The listener is told
     * the answer was right only when this is exactly 1, while the score label counts any positive
     * value.
     */
    private int score = -1;
    private ViewGroup header;
    /**
     * Adapter index, not list position, of the first answer with positive points; -1 until one is
     * found.
     */
    private int correctAnswerPosition = -1;
    /**
     * Row heights keyed by list position, recorded whenever a row is the first visible one, so
     * getScroll can add up the rows above.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<>();
    private boolean shouldDisplayAnswer;

    /**
     * Replays a saved answer only when restoring (shouldDisplayAnswer), while the click listener
     * is still set (no answer taken yet in this instance), and when the saved value is above 0.
     * The saved value is already a list position, so it goes straight to onItemClick with null
     * parent and view, which the listener does not read.
     */
    private Handler mListViewDidLoadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (shouldDisplayAnswer && answerList.getOnItemClickListener() != null && sharedPreferenceUtil.getLastSelectedAnswer() > 0) {
                answerList.getOnItemClickListener().onItemClick(null, null, sharedPreferenceUtil.getLastSelectedAnswer(), 0);
            }
            return false;
        }
    });

    public static QuizQuestionFragment newInstance() {
        return new QuizQuestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ObjectMapper objectMapper = new ObjectMapper();
        Bundle bundle = getArguments();

        try {
            // If parsing throws, the lines below are skipped, so questionNumber, totalQuestions
            // and quizScore stay 0 and shouldDisplayAnswer stays false.
            quizQuestion = objectMapper.readValue(bundle.getString(Constants.Extra.CONTENT_ITEM_JSON), QuizQuestion.class);
            questionNumber = bundle.getInt(Constants.Extra.QUESTION_NUMBER, 0);
            totalQuestions = bundle.getInt(Constants.Extra.QUIZ_NR_OF_QUESTIONS, 0);
            quizScore = bundle.getInt(Constants.Extra.QUIZ_SCORE, 0);
            shouldDisplayAnswer = bundle.getBoolean(Constants.Extra.SHOULD_SHOW_CORRECT_ANSWER);
        } catch (IOException e) {
            Ln.e(e);
        }

        return inflater.inflate(R.layout.quiz_question, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        CrashlyticsLogger.logFragmentAttached(getClass().getSimpleName());
    }

    private void setupViews() {
        // The adapter gets the handler that triggers the saved-answer replay.
        quizQuestionAnswerAdapter = new QuizQuestionAnswerAdapter(getActivity(), quizQuestion, mListViewDidLoadHandler);
        quizScoreTv.setText(Integer.toString(quizScore));
        // The header is added before setAdapter, which older ListView versions require. With the
        // header at list position 0, answer i sits at list position i + 1.
        setupHeader();
        answerList.setAdapter(quizQuestionAnswerAdapter);
        answerList.setOnItemClickListener(getOnItemClickListener());

        setCorrectAnswerPosition();
        // questionNumber is zero-based. With 5 questions, index 4 gives 4 + 1 == 5, so the button
        // reads as show results instead of next question.
        if (questionNumber + 1 == totalQuestions) {
            nextQuestionTv.setText(getResources().getString(R.string.show_results));
        } else {
            nextQuestionTv.setText(getString(R.string.next_question));
        }

        quizQuestionAnswerAdapter.notifyDataSetChanged();

        nextQuestionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the selection makes a later onSaveInstanceState store -1, so the saved
                // answer is not replayed on the next question.
                quizQuestionAnswerAdapter.setSelectedAnswer(-1);
                if (questionNumber + 1 == totalQuestions) {
                    quizNavigationListener.onLastQuestionReached(score == 1, true);
                } else {
                    quizNavigationListener.onLoadNextQuestion(questionNumber, score == 1);
                }
            }
        });
    }

    public void setupHeader() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        header = (ViewGroup) inflater.inflate(R.layout.quiz_question_header, answerList, false);

        questionNumberTv = (TextView)header.findViewById(R.id.question_number);
        // The format receives a 1-based number and the total; index 2 of 10 gives 3 and 10.
        questionNumberTv.setText(String.format(getResources().getString(R.string.question_number), questionNumber + 1, totalQuestions));

        questionTitle = (TextView)header.findViewById(R.id.question_title);
        questionTitle.setText(quizQuestion.getQuestionString());

        answerList.addHeaderView(header);
    }

    // OnItemClickListener for listView
    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Position 0 is the header and is ignored. Other positions are shifted down by one
                // to get the adapter index, so tapping position 3 selects answer 2.
                if (position != 0) {
                    quizQuestionAnswerAdapter.setSelectedAnswer(position - 1);
                    quizQuestionAnswerAdapter.setShouldDisplayAnswerResults(true);

                    score =  quizQuestionAnswerAdapter.getItem(position - 1).getPoints();
                    if (score > 0) {
                        // Only the label shows the increased score; quizScore itself is left as
                        // passed in.
                        quizScoreTv.setText(Integer.toString(quizScore + 1));
                    }

                    try {
                        // create may return null, and any playback error is swallowed so sound
                        // never blocks the answer display. The player is released once played.
                        MediaPlayer mp = MediaPlayer.create(getActivity(), score > 0 ? R.raw.correct_answer : R.raw.wrong_answer);
                        if (mp != null) {
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    player.release();
                                }
                            });
                            mp.start();
                        }
                    } catch (Exception ignore) { }


                    // Searches again if setupViews found no answer with positive points.
                    if (correctAnswerPosition == -1) {
                        setCorrectAnswerPosition();
                    }

                    // The correct answer's description is what expands, whichever answer was
                    // tapped. Its wrap-content height is measured first so the footer and the
                    // scroll target can use it.
                    View answerDetailsContainer = quizQuestionAnswerAdapter.getView(correctAnswerPosition).findViewById(R.id.answer_description_container);
                    final int answerDetailsHeight = ExpandCollapseAnimation.setHeightForWrapContent(getActivity(), answerDetailsContainer);

                    ExpandCollapseAnimation expandAni = new ExpandCollapseAnimation(
                            answerDetailsContainer,
                            300);

                    expandAni.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            CrashlyticsLogger.logCustomMessage("onAnimationStart");
                            LinearLayout footer = new LinearLayout(getActivity());
                            // A blank footer as tall as the description adds that much room at the
                            // end of the list.
                            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, answerDetailsHeight);
                            footer.setLayoutParams(layoutParams);
                            footer.setOnClickListener(null);
                            answerList.addFooterView(footer);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            CrashlyticsLogger.logCustomMessage("onAnimationEnd");
                            // Content offset to the bottom of the correct answer's container:
                            // header height plus the container heights of answers 0 through
                            // correctAnswerPosition. With a 200 px header, 100 px answers and
                            // correct index 1, this is 200 + 100 + 100 = 400.
                            int listViewHeight = answerList.getHeight();
                            int amountOfScrollY = header.getHeight();

                            for(int i = 0; i <= correctAnswerPosition; i++) {
                                amountOfScrollY += quizQuestionAnswerAdapter.getView(i).findViewById(R.id.answer_container).getHeight();
                            }

                            // The list position is the index + 1 because of the header. Its top is
                            // placed at half the list height minus the description and button
                            // heights, scrolling over 150 ms.
                            answerList.smoothScrollToPositionFromTop(correctAnswerPosition + 1, listViewHeight / 2 - answerDetailsHeight - nextQuestionButton.getHeight(), 150);

                            final int finalAmountOfScrollY = amountOfScrollY;
                            AbsListView.OnScrollListener onScrollListener =  new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    CrashlyticsLogger.logCustomMessage("onScroll");
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextQuestionButton.getLayoutParams();
                                    // Keeps the button centred on the offset computed above as the
                                    // list scrolls. With offset 400, scroll 150 and height 80, the
                                    // margin is 400 - 150 - 40 = 210.
                                    params.topMargin = (finalAmountOfScrollY - getScroll()) - (params.height / 2);
                                    nextQuestionButton.setLayoutParams(params);
                                }
                            };

                            answerList.setOnScrollListener(onScrollListener);

                            // Fades the button from 0.1 to 0.95 alpha over 1000 ms after 10 ms,
                            // and fillAfter holds it at 0.95.
                            nextQuestionButton.setVisibility(View.VISIBLE);
                            AlphaAnimation anim = new AlphaAnimation(0.1f, 0.95f);
                            anim.setDuration(1000);
                            anim.setStartOffset(10);
                            anim.setFillAfter(true);
                            nextQuestionButton.startAnimation(anim);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });

                    quizQuestionAnswerAdapter.updateColorBackground();
                    answerDetailsContainer.setAnimation(expandAni);
                    answerDetailsContainer.animate();
                    // Removing the listener makes only the first tap count. It also disables the
                    // handler replay, which checks that a listener is set.
                    answerList.setOnItemClickListener(null);
                }
            }
        };
    }

    /**
     * Keeps the first answer with positive points; if none has any, correctAnswerPosition keeps
     * its previous value.
     */
    private void setCorrectAnswerPosition() {
        for(int i = 0; i < quizQuestion.getAnswers().size(); i++) {
            if(quizQuestion.getAnswers().get(i).getPoints() > 0) {
                correctAnswerPosition = i;
                break;
            }
        }
        CrashlyticsLogger.logCustomMessage("correctAnswerPosition " + correctAnswerPosition);
    }

    /**
     * Estimates vertical scroll as the first visible child's offset above the top plus the cached
     * heights of every earlier position. Positions never cached add nothing, so the estimate can
     * fall short until those rows have been first visible.
     */
    private int getScroll() {
        View firstChild = answerList.getChildAt(0);
        int scroll = -firstChild.getTop();
        listViewItemHeights.put(answerList.getFirstVisiblePosition(), firstChild.getHeight());
        for(int i = 0; i < answerList.getFirstVisiblePosition(); ++i) {
            if(listViewItemHeights.get(i) != null) {
                scroll += listViewItemHeights.get(i);
            }
        }
        return scroll;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof QuizNavigationListener) {
            quizNavigationListener = (QuizNavigationListener) activity;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the adapter index + 1, the list position including the header, so the handler can
        // pass it straight to onItemClick. Answer 0 is stored as 1, which passes the handler's > 0
        // check; with no selection, -1 is stored.
        if (quizQuestionAnswerAdapter.getSelectedAnswer() >= 0) {
            sharedPreferenceUtil.saveLastSelectedAnswer(quizQuestionAnswerAdapter.getSelectedAnswer() + 1, correctAnswerPosition);
        } else {
            sharedPreferenceUtil.saveLastSelectedAnswer(-1, -1);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped after destruction so the fragment no longer references the activity.
        quizNavigationListener = null;
    }
}
