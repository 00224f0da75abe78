/*
 * Adapts one quiz question's answers to list rows and colors them once results are shown. getView
 * inflates or reuses a row, resets its colors, and then, after
 * setShouldDisplayAnswerResults(true), colors it by the answer's points and by the index given to
 * setSelectedAnswer. Each bound row is kept in a map by position, which getView(int) and
 * updateColorBackground read and fill, so a row can be recolored without the list rebinding it.
 * When a handler is given, every bind sends it an empty message with what 0.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miteria.hsw.R;
import com.miteria.hsw.model.quiz.QuizQuestion;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.HashMap;
import java.util.List;

public class QuizQuestionAnswerAdapter extends BaseAdapter {

    /**
     * Only the three-argument constructor sets this; when set, getView messages it after each
     * bind.
     */
    private Handler mListViewDidLoadHanlder = null;
    private Context context;
    private List<QuizQuestion.Answer> answerList;
    private final QuizQuestion quizQuestion;
    private boolean shouldDisplayAnswerResults;
    /**
     * Last row bound for each position. Entries are added but never removed, so a recycled row can
     * end up stored under more than one position.
     */
    private HashMap<Integer, View> views;
    /**
     * -1 means no answer is selected, since no position equals it.
     */
    private int selectedAnswer;

    public QuizQuestionAnswerAdapter(Context context, QuizQuestion quizQuestion) {
        this.context = context;
        this.answerList = quizQuestion.getAnswers();
        this.quizQuestion = quizQuestion;
        this.shouldDisplayAnswerResults = false;
        selectedAnswer = -1;
        views = new HashMap<Integer, View>();

        CrashlyticsLogger.logAdapterCreated(getClass().getSimpleName());
    }

    public QuizQuestionAnswerAdapter(FragmentActivity activity,
	    QuizQuestion quizQuestion, Handler hanlder) {
	this(activity, quizQuestion);
	mListViewDidLoadHanlder = hanlder;
    }

    @Override
    public int getCount() {
        return answerList.size();
    }

    @Override
    public QuizQuestion.Answer getItem(int position) {
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater;
        QuizQuestionHolder holder;

        if (convertView == null) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder =  new QuizQuestionHolder();
            convertView = mInflater.inflate(R.layout.answer_list_item, parent,
                    false);
            holder.answer = (TextView) convertView.findViewById(R.id.answer);
            holder.answerDescription = (TextView) convertView.findViewById(R.id.answer_description);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.answer_container);
            holder.answerContainer = convertView.findViewById(R.id.answer_description_container);
            holder.answerContainer.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (QuizQuestionHolder) convertView.getTag();
        }
        // Reset first because a recycled row can still carry another position's result colors.
        holder.container.setBackgroundColor(context.getResources().getColor(R.color.answer_background));
        holder.answer.setTextColor(context.getResources().getColor(R.color.white));
        // Example: points [0, 5, 0] with selectedAnswer 2 give row 0 the wrong background, row 1
        // the base background and row 2 the selected-wrong background with black text.
        if(shouldDisplayAnswerResults){
            if(getItem(position).getPoints() > 0){
                // A correct answer that was not chosen keeps the base background set above.
                if(position == selectedAnswer){
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.selected_correct_answer_background));
                }

            } else {
                if(selectedAnswer == position){
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.selected_wrong_answer_background));
                    holder.answer.setTextColor(context.getResources().getColor(R.color.black));
                } else {
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_background));
                }
            }
        }

        holder.answer.setText(getItem(position).getAnswer());
        holder.answerDescription.setText(quizQuestion.getQuestionAnswerDescription());
        // Stored so getView(int) and updateColorBackground can reach this row later.
        views.put(position, convertView);
	if (mListViewDidLoadHanlder != null) {
	    mListViewDidLoadHanlder.sendEmptyMessage(0);
	}

        return convertView;
    }

    private static class QuizQuestionHolder{
        public TextView answer;
        public TextView answerDescription;
        public RelativeLayout container;
        public View answerContainer;

    }

    public void setShouldDisplayAnswerResults(boolean shouldDisplay){
        shouldDisplayAnswerResults = shouldDisplay;
    }

    /**
     * Returns the cached row for a position, or binds and caches a new one with a null parent when
     * none is stored.
     */
    public View getView(int position){
        if(views.get(position) == null)
            views.put(position, getView(position, null, null));

        return views.get(position);
    }

    /**
     * Recolors every answer row in place, building missing rows first, with the same points and
     * selection rules as getView. It applies the result colors whether or not
     * shouldDisplayAnswerResults is set, and leaves the text color and base background as they
     * were.
     */
    public void updateColorBackground(){
        for(int i = 0; i < answerList.size(); i++){
            if(views.get(i) == null)
                views.put(i, getView(i, null, null));

            QuizQuestionHolder holder = (QuizQuestionHolder) views.get(i).getTag();
            if(getItem(i).getPoints() > 0){
                if(i == selectedAnswer){
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.selected_correct_answer_background));
                }
            } else {
                if(selectedAnswer == i){
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.selected_wrong_answer_background));
                } else {
                    holder.container.setBackgroundColor(context.getResources().getColor(R.color.wrong_answer_background));
                }
            }
        }
    }

    /**
     * Only stores the index; rows change color on the next bind or updateColorBackground call.
     */
    public void setSelectedAnswer(int position){
        selectedAnswer = position;
    }

    public int getSelectedAnswer(){
        return selectedAnswer;
    }
}
